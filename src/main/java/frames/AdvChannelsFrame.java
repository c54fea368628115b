/*
 * Plots the kept samples of channels 2, 26 and 80 over time, one coloured line each, over the
 * fixed dBm scale, with a legend across the top. PlotFrame calls paintPlot on each repaint of its
 * panel.
 */
package frames;

import data_processing.SerialPortData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JInternalFrame;

/**
 * Class covers advertising channels plot: the kept samples of the BLE advertising channels
 * 37, 38 and 39 over time.
 */
public class AdvChannelsFrame extends PlotFrame {

    private static final long serialVersionUID = 6969285315240651520L;
    ///< Channels of 2402, 2426 and 2480 MHz
    private static final int[] ADV_CHANNELS = {2, 26, 80};
    /**
     * Colour i belongs to ADV_CHANNELS[i], so both arrays must keep the same length and order.
     */
    private static final Color[] COLORS = {Color.RED, new Color(0, 150, 0), Color.BLUE};

    public AdvChannelsFrame(JInternalFrame propertiesFrame, MainFrame frame) {
        super("Adv Channels", propertiesFrame, frame);
    }

    @Override
    protected void paintPlot(Graphics g, Rectangle area) {
        PlotPanel.drawDbmAxis(g, area);
        for (int i = 0; i < ADV_CHANNELS.length; i++) {
            g.setColor(COLORS[i]);
            PlotPanel.drawLine(g, area, SerialPortData.getSamples(ADV_CHANNELS[i]));
            // The legend number is 37 + i; for example, i = 1 gives "38: 2426 MHz" at x 95.
            // Entries sit 90 pixels apart at baseline 15.
            g.drawString((37 + i) + ": " + (2400 + ADV_CHANNELS[i]) + " MHz", 5 + 90 * i, 15);
        }
    }
}
