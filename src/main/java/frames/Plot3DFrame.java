package frames;

import data_processing.SerialPortData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JInternalFrame;

/**
 * Class covers 3D plot graph: the kept sweeps as a waterfall, older sweeps further back and
 * higher up.
 */
public class Plot3DFrame extends PlotFrame {

    private static final long serialVersionUID = 5291546893012187467L;

    public Plot3DFrame(JInternalFrame propertiesFrame, MainFrame frame) {
        super("Plot 3D", propertiesFrame, frame);
    }

    ///< Redraw the plot at the frame's new size
    public void properRepaint() {
        getContentPane().repaint();
    }

    @Override
    protected void paintPlot(Graphics g, Rectangle area) {
        // The newest sweep is drawn in the front plane, a third of the area is left for the depth.
        Rectangle front = new Rectangle(area.x, area.y + area.height / 3, area.width * 2 / 3, area.height * 2 / 3);
        PlotPanel.drawDbmAxis(g, front);
        PlotPanel.drawChannelAxis(g, front);
        int first = SerialPortData.getFirstChannel();
        // Each channel is copied once, so every sweep reads the same snapshot of it.
        Integer[][] samples = new Integer[SerialPortData.getLastChannel() - first + 1][];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = SerialPortData.getSamples(first + i);
        }
        int sweeps = SerialPortData.getSampleMaxNumber();
        // From the oldest to the newest, so newer sweeps cover older ones.
        for (int age = sweeps - 1; age >= 0; age--) {
            Integer[] sweep = new Integer[samples.length];
            for (int i = 0; i < samples.length; i++) {
                if (samples[i].length > age) {
                    // Age 0 is the newest sample. A channel with too few samples stays null and
                    // leaves a gap.
                    sweep[i] = samples[i][samples[i].length - 1 - age];
                }
            }
            // Shifts into the free third. With an area 300 wide the front is 200, and age 50 of
            // 100 moves right by 50.
            int dx = (area.width - front.width) * age / sweeps;
            int dy = (front.y - area.y) * age / sweeps;
            // Hue runs from red for the newest sweep toward blue for the oldest.
            g.setColor(Color.getHSBColor(0.66f * age / sweeps, 1f, 1f));
            g.translate(dx, -dy);
            PlotPanel.drawLine(g, front, sweep);
            // Undone so the next sweep and later painting start unshifted.
            g.translate(-dx, dy);
        }
    }
}
