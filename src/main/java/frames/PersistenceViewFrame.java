/*
 * Paints a black area where each channel in the chosen range gets a column of 1 dB cells from 0 to
 * -120 dBm. Each cell is coloured by how many of that channel's kept samples fell on its level:
 * rare levels are dark blue and frequent ones bright red.
 */
package frames;

import data_processing.SerialPortData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JInternalFrame;

/**
 * Class covers persistence view: for each channel and dBm level, how many of the kept samples
 * fell there, the more often the brighter.
 */
public class PersistenceViewFrame extends PlotFrame {

    private static final long serialVersionUID = -2384462119562092717L;

    public PersistenceViewFrame(JInternalFrame propertiesFrame, MainFrame frame) {
        super("Persistence View", propertiesFrame, frame);
    }

    ///< Redraw the plot at the frame's new size
    public void properRepaint() {
        getContentPane().repaint();
    }

    @Override
    protected void paintPlot(Graphics g, Rectangle area) {
        g.setColor(Color.BLACK);
        g.fillRect(area.x, area.y, area.width, area.height);
        PlotPanel.drawDbmAxis(g, area);
        PlotPanel.drawChannelAxis(g, area);
        int first = SerialPortData.getFirstChannel();
        int last = SerialPortData.getLastChannel();
        // The +1 covers integer rounding so neighbouring cells leave no gap. For example, a width
        // of 310 over 81 channels gives 310 / 81 + 1 = 4 pixels.
        int width = area.width / (last - first + 1) + 1;
        int height = area.height / -PlotPanel.MIN_DBM + 1;
        for (int channel = first; channel <= last; channel++) {
            int[] counts = new int[1 - PlotPanel.MIN_DBM];
            for (Integer sample : SerialPortData.getSamples(channel)) {
                // The index is the level's magnitude in dB. readSamples stores only 0 to -254, so
                // the index is never negative, and anything below -120 dBm lands in the last cell,
                // index 120.
                counts[Math.min(-sample, -PlotPanel.MIN_DBM)]++;
            }
            for (int level = 0; level < counts.length; level++) {
                if (counts[level] > 0) {
                    // The share is taken against SAMPLE_MAX_NUMBER rather than the samples kept so
                    // far. For example, 10 of 100 gives hue 0.66 × 0.9 = 0.594 and brightness 0.4
                    // + 0.06 = 0.46.
                    float share = (float) counts[level] / SerialPortData.getSampleMaxNumber();
                    g.setColor(Color.getHSBColor(0.66f * (1 - share), 1f, 0.4f + 0.6f * share));
                    // Each cell is centred on the channel's x and on the level's y.
                    g.fillRect(PlotPanel.x(area, channel) - width / 2, PlotPanel.y(area, -level) - height / 2, width, height);
                }
            }
        }
    }
}
