/*
 * Repaints every panel added through addPlotPanel every 50 ms, but only while the serial port is
 * open, so the plots follow arriving samples. Plot frames register their panels here when they are
 * built.
 */
package data_processing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Class repaints the plot panels of the plot frames while samples arrive.
 */
public class PlotRefresh {

    ///< Time between two repaints in milliseconds
    private static final int REFRESH_TIME = 50;
    /**
     * Iteration runs over a snapshot, so a panel added during a repaint pass does not disturb the
     * loop.
     */
    private final List<JPanel> plotPanels = new CopyOnWriteArrayList<>();

    public PlotRefresh() {
        // A javax.swing.Timer fires on the event dispatch thread, so the repaint calls run there;
        // the timer starts at once and no reference to it is kept.
        new Timer(REFRESH_TIME, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With the port closed no sample can arrive, so the timer skips the pass; panels
                // still repaint on their own Swing events.
                if (SerialPortData.isSerialPortOpened()) {
                    for (JPanel plotPanel : plotPanels) {
                        plotPanel.repaint();
                    }
                }
            }
        }).start();
    }

    public void addPlotPanel(JPanel plotPanel) {
        plotPanels.add(plotPanel);
    }
}
