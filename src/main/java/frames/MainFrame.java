/*
 * Builds the application window as three stacked rows: a toolbar, a middle row that holds the open
 * plot frames, and a bottom Properties strip that the plot frames fill with their own controls.
 * Each add method creates at most one frame of its kind, appends it to openedFrameList and calls
 * repaintFrames, which empties the middle row and rebuilds it from the list. deleteFrame takes a
 * closed frame out of the list and rebuilds in the same way. The order of openedFrameList is the
 * order in which the frames appear from left to right.
 */
package frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * This class construct the main frame and GUI of application,
 * create objects of any of the graphs: Plot2dFrame, Plot3dFrame,
 * PersistenceViewFrame, AdvChannels.
 *
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = -3874579282896707825L;

    ///< Main frame
    private JDesktopPane mainPanel = new JDesktopPane();
    ///< 2D plot
    private static Plot2DFrame plot2dFrame = null;
    ///< 3D
    private static Plot3DFrame plot3dFrame = null;
    ///< PersistenceViewFrame
    private static PersistenceViewFrame persistenceView = null;
    ///< Object of Advanced Channels panel
    private AdvChannelsFrame advChannelsFrame = null;
    ///< Constraints
    private GridBagConstraints gbcPlotsPanel;
    ///< Properties of any panel
    public JInternalFrame propertiesFrame;
    ///< Main split panel
    private JSplitPane splitPanel;
    ///< Support split panels
    private JSplitPane splitPaneLeft, splitPaneRight;
    ///< Toolbar
    private JToolBar menuBar;
    ///< Array of all opened frames in application
    private ArrayList<JInternalFrame> openedFrameList;

    //Construct application's GUI
    public MainFrame() {
        setTitle("RSSI Viewer");
        // The frame does nothing on the close button by itself; any closing behaviour has to be
        // set by the code that creates it.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        //Maximize window
        setExtendedState(JFrame.MAXIMIZED_BOTH);

		//Define array of all opened (active) frames
        openedFrameList = new ArrayList<>();

        //Construct main frame
        setContentPane(mainPanel);
        // This GridLayout is replaced by gblMainPanel a few steps later, before any child is
        // added, so the layout actually in use is the grid bag.
        getContentPane().setLayout(new GridLayout());
        splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPaneLeft = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPaneRight = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        // One column that takes all the width, and three rows where only the middle row (weight
        // 1.0) gets spare height, so the toolbar in row 0 and the properties strip in row 2 keep
        // their preferred heights.
        GridBagLayout gblMainPanel = new GridBagLayout();
        gblMainPanel.columnWeights = new double[]{1.0};
        GridBagConstraints gbcMainPanel = new GridBagConstraints();
        gbcMainPanel.fill = GridBagConstraints.BOTH;
        gblMainPanel.rowWeights = new double[]{Double.MIN_VALUE, 1.0, Double.MIN_VALUE};

        mainPanel.setLayout(gblMainPanel);
        mainPanel.setBackground(new Color(238, 238, 238));

        menuBar = new JToolBar("Menu", SwingConstants.HORIZONTAL);
        ///< Set color of toolbar
        menuBar.setBackground(new Color(238, 238, 238));

        // Anchored WEST with no fill, so the toolbar keeps its preferred width and sits at the
        // left of row 0.
        GridBagConstraints gbc_MenuBar = new GridBagConstraints();
        gbc_MenuBar.anchor = GridBagConstraints.WEST;
        gbc_MenuBar.gridx = 0;
        gbc_MenuBar.gridy = 0;
        mainPanel.add(menuBar, gbc_MenuBar);

        // Only a title is shown: the four false flags turn off resizing, closing, maximizing and
        // iconifying, so the strip stays put while plot frames replace its contents.
        propertiesFrame = new JInternalFrame("Properties", false, false, false, false);
        propertiesFrame.setVisible(true);
        ///< Border needed for makes the propertiesPanel smaller
        Border padding = BorderFactory.createEmptyBorder(5, 20, 5, 20);
        ((JPanel) propertiesFrame.getContentPane()).setBorder(padding);
        // An empty border keeps no per-component state, so the same instance serves both the
        // properties content and the toolbar.
        menuBar.setBorder(padding);

        // Kept as a field because repaintFrames uses these constraints to re-add either a single
        // frame or splitPanel to the middle row on every rebuild.
        gbcPlotsPanel = new GridBagConstraints();
        gbcPlotsPanel.fill = GridBagConstraints.BOTH;
        gbcPlotsPanel.gridx = 0;
        gbcPlotsPanel.gridy = 1;

        GridBagConstraints gbcPropertiesFrame = new GridBagConstraints();
        gbcPropertiesFrame.fill = GridBagConstraints.BOTH;
        gbcPropertiesFrame.gridx = 0;
        gbcPropertiesFrame.gridy = 2;

        buildNawigationPanel();
        ///> Disable drag plots
        mainPanel.setDesktopManager(new NoDragDesktopManager());
        ///> Default set plot 2D
        addPlot2d();
        // The properties frame is added after addPlot2d, and by then the 2D frame has already
        // written its controls into it through addProperties, so they show from the start.
        mainPanel.add(propertiesFrame, gbcPropertiesFrame);
        propertiesFrame.putClientProperty("dragMode", "fixed");
        propertiesFrame.getContentPane().setLayout(new BoxLayout(propertiesFrame.getContentPane(), BoxLayout.X_AXIS));
        propertiesFrame.setMinimumSize(new Dimension(100, 80));
        // The maximum caps only the height at 80 and leaves the width unbounded.
        propertiesFrame.setMaximumSize(new Dimension(Integer.MAX_VALUE, 80));
    }

    ///< Creating panels to main navigation
    public void buildNawigationPanel() {
        // The four panels are laid out in a single row, in the order they are added.
        menuBar.setLayout(new BoxLayout(menuBar, BoxLayout.X_AXIS));
        // FunctionsPanel is the only panel here that is given a reference to this frame.
        FunctionsPanel panelFunctions = new FunctionsPanel(this);
        menuBar.add(panelFunctions);

        PortPanel panelUARTPort = new PortPanel();
        menuBar.add(panelUARTPort);

        ChannelPanel channelPanel = new ChannelPanel();
        menuBar.add(channelPanel);

        SweepTimePanel sweepTimePanel = new SweepTimePanel();
        menuBar.add(sweepTimePanel);
    }

    ///< Clear frame before refreshing plots
    private void clearSplitPanes() {
        // Detaches every frame from the three split panes, so that a pane the next layout does not
        // use (for example splitPaneLeft when going from four frames to three) does not keep
        // holding a frame.
        splitPaneRight.setRightComponent(null);
        splitPaneRight.setLeftComponent(null);

        splitPaneLeft.setRightComponent(null);
        splitPaneLeft.setLeftComponent(null);

        splitPanel.setRightComponent(null);
        splitPanel.setLeftComponent(null);
    }

    ///< Remove plot graphs before refreshing
    private void removeFrames() {
        // Container.remove does nothing for a component that is not a child, so each frame can be
        // removed whether or not it is on the desktop; the null checks only cover types that were
        // never created.
        if (plot2dFrame != null) {
            mainPanel.remove(plot2dFrame);
        }

        if (plot3dFrame != null) {
            mainPanel.remove(plot3dFrame);
        }

        if (persistenceView != null) {
            mainPanel.remove(persistenceView);
        }

        if (advChannelsFrame != null) {
            mainPanel.remove(advChannelsFrame);
        }

        // splitPanel is removed as well, because with a single frame that frame goes straight into
        // the middle row and the split pane must not remain there.
        mainPanel.remove(splitPanel);
    }

    ///< Repaint opened graphs depending on a quality plot panels
    public void repaintFrames() {
        // Everything is detached first so that each call starts from an empty middle row; the
        // switch below then rebuilds it purely from openedFrameList.
        removeFrames();
        clearSplitPanes();
        //Set proper sizes of plots and bounds
        for (int i = 0; i < openedFrameList.size(); i++) {
            // Only the 3D and persistence frames get properRepaint before being placed again; the
            // other frames are placed as they are.
            if (openedFrameList.get(i).equals(plot3dFrame)) {
                ((Plot3DFrame) openedFrameList.get(i)).properRepaint();
            } else if (openedFrameList.get(i).equals(persistenceView)) {
                ((PersistenceViewFrame) openedFrameList.get(i)).properRepaint();
            }
        }
        //splitPanes structure depend on number of opened plot panels
        switch (openedFrameList.size()) {
            // A single frame fills the middle row directly, with no split pane.
            case 1:
                mainPanel.add(openedFrameList.get(0), gbcPlotsPanel);
                break;

            case 2:
                setMainSplitPanels(openedFrameList.get(0), openedFrameList.get(1));
                splitPanel.setResizeWeight(0.5);
                break;

            // With three frames, for example [2D, 3D, Persistence], 2D takes the left half and the
            // right half is split again between 3D and Persistence.
            case 3:
                splitPaneRight.setRightComponent(openedFrameList.get(2));
                splitPaneRight.setLeftComponent(openedFrameList.get(1));
                setMainSplitPanels(openedFrameList.get(0), splitPaneRight);
                splitPanel.setResizeWeight(0.5);
                mainPanel.revalidate();
                mainPanel.repaint();
                splitPaneRight.setResizeWeight(0.5);
                break;

            // Four frames give two halves, each split in two; resize weights of 0.5 share extra
            // width equally at every split.
            case 4:
                splitPaneRight.setRightComponent(openedFrameList.get(3));
                splitPaneRight.setLeftComponent(openedFrameList.get(2));
                splitPaneLeft.setRightComponent(openedFrameList.get(1));
                splitPaneLeft.setLeftComponent(openedFrameList.get(0));
                setMainSplitPanels(splitPaneLeft, splitPaneRight);
                splitPanel.setResizeWeight(0.5);
                splitPaneLeft.setResizeWeight(0.5);
                splitPaneRight.setResizeWeight(0.5);
                break;
        }
        // With zero frames, or any count the switch does not handle, the middle row stays empty;
        // revalidate and repaint are needed because children were removed and added after the
        // window was laid out.
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    ///< Add new Plot 2D panel
    public synchronized void addPlot2d() {
        // A new frame is made only when none exists or the last one was closed, so at most one 2D
        // plot is open; the field is static and shared by every MainFrame.
        if (plot2dFrame == null || plot2dFrame.isClosed()) {
            plot2dFrame = new Plot2DFrame(propertiesFrame, this);
            openedFrameList.add(plot2dFrame);
            repaintFrames();
        }
    }

    ///< Closing active window
    public void deleteFrame(JInternalFrame frame) {
        // Matching uses equals, which JInternalFrame inherits from Object as identity, so only
        // this exact frame instance is dropped before the rebuild.
        for (int i = 0; i < openedFrameList.size(); i++) {
            if (openedFrameList.get(i).equals(frame)) {
                openedFrameList.remove(i);
            }
        }
        repaintFrames();
    }

    ///< Add new Plot 3D panel
    public synchronized void addPlot3d() {
        if (plot3dFrame == null || plot3dFrame.isClosed()) {
            plot3dFrame = new Plot3DFrame(propertiesFrame, this);
            openedFrameList.add(plot3dFrame);
            repaintFrames();
        }
    }

    ///< Set proper location of plots
    public void setMainSplitPanels(Component l, Component r) {
        // Places both components in splitPanel and puts splitPanel in the middle row;
        // repaintFrames removes splitPanel before calling this, so it is added afresh on each
        // rebuild.
        splitPanel.setLeftComponent(l);
        splitPanel.setRightComponent(r);
        mainPanel.add(splitPanel, gbcPlotsPanel);
    }

    ///< Add new PersistenceViewFrame panel
    public synchronized void addPersistenceViewPlot() {
        if (persistenceView == null || persistenceView.isClosed()) {
            persistenceView = new PersistenceViewFrame(propertiesFrame, this);
            openedFrameList.add(persistenceView);
            repaintFrames();
        }
    }

    ///< Add new Advanced Channels panel
    public synchronized void addAdvChannelsPlot() {
        // Unlike the three other plot fields, advChannelsFrame is an instance field, not a static
        // one.
        if (advChannelsFrame == null || advChannelsFrame.isClosed()) {
            advChannelsFrame = new AdvChannelsFrame(propertiesFrame, this);
            openedFrameList.add(advChannelsFrame);
            repaintFrames();
        }
    }
}
