package frames;

import data_processing.SerialPortData;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Class covers a plot frame with no controls of its own, made like Plot2DFrame:
 * Plot3DFrame, PersistenceViewFrame and AdvChannelsFrame.
 */
public abstract class PlotFrame extends JInternalFrame {

    private static final long serialVersionUID = -8420637785218604751L;

    public PlotFrame(final String title, final JInternalFrame propertiesFrame, final MainFrame frame) {
        setTitle(title);
        setClosable(true);
        setVisible(true);

        JPanel plotPanel = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // super clears the background first. The area follows the panel's current size, so
                // a resize rescales the plot.
                paintPlot(g, PlotPanel.area(this));
            }
        };
        plotPanel.setPreferredSize(new Dimension(400, 300));
        setContentPane(plotPanel);
        putClientProperty("dragMode", "fixed");
        // SerialPortData must be constructed first, otherwise plotRefresh is null here.
        SerialPortData.plotRefresh.addPlotPanel(plotPanel);

        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                frame.deleteFrame(PlotFrame.this);
            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                // The strip may hold another frame's controls; this frame has none.
                propertiesFrame.setTitle("Properties - " + title);
                // removeAll alone leaves the old controls painted. revalidate and repaint lay out
                // and redraw the empty strip.
                propertiesFrame.getContentPane().removeAll();
                propertiesFrame.getContentPane().revalidate();
                propertiesFrame.getContentPane().repaint();
            }
        });
    }

    ///< Draw the plot into the area of the plot panel
    protected abstract void paintPlot(Graphics g, Rectangle area);
}
