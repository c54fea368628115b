/*
 * Wraps a PlotPanel in a fixed internal frame and keeps the shared Properties strip in step with
 * it. Opening the frame registers its panel with SerialPortData.plotRefresh, and activating it
 * rebuilds the strip with Max Hold and Average controls. Closing the frame while it is selected
 * empties the strip, and once it is closed it asks MainFrame to drop it from the layout. The
 * strip's controls take their starting state from the PlotPanel, so switching between frames shows
 * each plot's current settings.
 */
package frames;

import data_processing.SerialPortData;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JInternalFrame;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Class covers 2D plot graph.
 * Set PlotPanel object and construct 2D plot graph.
 *
 */
public class Plot2DFrame extends JInternalFrame {

    private static final long serialVersionUID = -4623182820877342082L;
    ///< Object of 2D plot panel
    private PlotPanel plot2dPanel;
    /**
     * This is the properties frame owned by MainFrame and shared by every plot frame; whichever
     * frame is activated replaces its whole content.
     */
    private JInternalFrame mPropertiesFrame;

    //Construct 2D plot frame
    public Plot2DFrame(JInternalFrame propertiesFrame, final MainFrame frame) {
        setTitle("Plot 2D");
        setClosable(true);

        mPropertiesFrame = propertiesFrame;

        plot2dPanel = new PlotPanel();
        setContentPane(plot2dPanel);

        // The fixed drag mode keeps this frame in place on the desktop.
        putClientProperty("dragMode", "fixed");

        ///< Add properties to panel in properties frame
        addProperties();

        addInternalFrameListener(new InternalFrameListener() {

            @Override
            public void internalFrameOpened(InternalFrameEvent e) {
                // Registering here rather than in the constructor ties the panel to plotRefresh
                // only once the frame is actually shown.
                SerialPortData.plotRefresh.addPlotPanel(plot2dPanel);
            }

            @Override
            public void internalFrameIconified(InternalFrameEvent e) {
            }

            @Override
            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e) {
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                //If a frame was deleted we also need to remove its properties if it is selected
                if (isSelected()) {
                    // removeAll alone does not update the screen; revalidate and repaint lay out
                    // and draw the strip, which is now empty.
                    mPropertiesFrame.getContentPane().removeAll();
                    mPropertiesFrame.getContentPane().revalidate();
                    mPropertiesFrame.getContentPane().repaint();
                }
            }

            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                // This runs after the frame has closed, so MainFrame drops it from openedFrameList
                // and rebuilds; a later addPlot2d then sees isClosed and creates a new frame.
                frame.deleteFrame(Plot2DFrame.this);
            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                // Each activation rebuilds the strip from scratch, discarding whatever controls
                // another frame put there.
                addProperties();
            }
        });
        // Shown once the listener is in place, so internalFrameOpened registers the panel.
        setVisible(true);
    }

    public void setVisible() {
        setVisible(true);
        SerialPortData.plotRefresh.addPlotPanel(plot2dPanel);
    }

    ///< Add properties to properties frame panel, it will make when plot 2D panel was active
    private void addProperties() {
        //Add Max Hold (toggle) and configuration panel depend on it
        final JToggleButton toggleMaxHold = new JToggleButton("Max Hold");
        // A new MaxHoldPanel is made on every rebuild; only its visibility follows the plot's
        // state.
        final MaxHoldPanel maxHoldPanel = new MaxHoldPanel();

        mPropertiesFrame.getContentPane().removeAll();
        mPropertiesFrame.setTitle("Properties - Plot 2D");
        // The selection is set before the listener is attached, so restoring the state fires no
        // event and addMaxLine is not called again.
        toggleMaxHold.setSelected(plot2dPanel.isMaxVisible());
        toggleMaxHold.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    plot2dPanel.addMaxLine();
                    maxHoldPanel.setVisible(true);
                    // maxHoldClear is called each time Max Hold is switched on.
                    maxHoldPanel.maxHoldClear();
                    mPropertiesFrame.revalidate();
                    mPropertiesFrame.repaint();
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    plot2dPanel.removeMaxLine();
                    maxHoldPanel.setVisible(false);
                    mPropertiesFrame.revalidate();
                    mPropertiesFrame.repaint();
                }
            }
        });

        mPropertiesFrame.getContentPane().add(toggleMaxHold);

        //Add Average (toggle) and set JSpinner (choose the number of samples)
        final JToggleButton toggleAverage = new JToggleButton("Average");

        toggleAverage.setSelected(plot2dPanel.isAvgVisible());
        toggleAverage.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    plot2dPanel.addAvgLine();
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    plot2dPanel.removeAvgLine();
                }
            }
        });

        final JSpinner avgSpinner = new JSpinner();
        // The spinner starts at the plot's current sample count and is bounded from 1 to
        // SerialPortData.getSampleMaxNumber in steps of 1; SpinnerNumberModel throws
        // IllegalArgumentException if the current count lies outside that range.
        avgSpinner.setModel(new SpinnerNumberModel(plot2dPanel.getAvgSamplesNumber(), 1, SerialPortData.getSampleMaxNumber(), 1));
        // Capping the size keeps the BoxLayout from stretching the spinner across the strip.
        avgSpinner.setMaximumSize(new Dimension(100, 100));
        avgSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                // All four model arguments are ints, so the model holds Integer values and the
                // cast holds.
                plot2dPanel.setAvgSamplesNumber((Integer) avgSpinner.getValue());
            }
        });
        mPropertiesFrame.getContentPane().add(toggleAverage);

        mPropertiesFrame.getContentPane().add(Box.createRigidArea(new Dimension(7, 10)));
        mPropertiesFrame.getContentPane().add(toggleAverage);
        mPropertiesFrame.getContentPane().add(Box.createRigidArea(new Dimension(7, 10)));
        mPropertiesFrame.getContentPane().add(avgSpinner);

        //Add space filler and Max Hold panel
        maxHoldPanel.setVisible(plot2dPanel.isMaxVisible());
        mPropertiesFrame.getContentPane().add(Box.createRigidArea(new Dimension(7, 10)));
        mPropertiesFrame.getContentPane().add(maxHoldPanel);

        // The filler can grow to unlimited width and takes up the leftover space, which keeps the
        // controls packed at the left.
        mPropertiesFrame.getContentPane().add(new Box.Filler(
                new Dimension(70, 10), new Dimension(700, 10),
                new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE)));
        mPropertiesFrame.getContentPane().revalidate();
        mPropertiesFrame.getContentPane().repaint();
    }

}
