package frames;

import data_processing.SerialPortData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Class draws the 2D plot: the newest sample of each channel in the chosen range, and the max
 * and average lines when they are on. Its static methods draw the axes of the other plots too.
 */
public class PlotPanel extends JPanel {

    private static final long serialVersionUID = 4113456219046328734L;
    ///< Lowest dBm of the fixed scale, 0 dBm is the highest
    static final int MIN_DBM = -120;
    private boolean maxVisible = false;
    private boolean avgVisible = false;
    ///< Number of the last samples averaged
    private int avgSamplesNumber = 10;

    public PlotPanel() {
        // The size the plot takes when the main window is not maximized.
        setPreferredSize(new Dimension(400, 300));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle area = area(this);
        drawDbmAxis(g, area);
        drawChannelAxis(g, area);
        int first = SerialPortData.getFirstChannel();
        // One entry per channel in the range. A channel without samples stays null and leaves a
        // gap in every line.
        Integer[] current = new Integer[SerialPortData.getLastChannel() - first + 1];
        Integer[] max = new Integer[current.length];
        Integer[] avg = new Integer[current.length];
        for (int i = 0; i < current.length; i++) {
            Integer[] samples = SerialPortData.getSamples(first + i);
            // Averages the last avgSamplesNumber samples, or all of them if fewer: -70, -71 and
            // -72 give -71. The newest sample is set only when this count is above zero too.
            int number = Math.min(avgSamplesNumber, samples.length);
            if (number > 0) {
                current[i] = samples[samples.length - 1];
                int sum = 0;
                for (int j = samples.length - number; j < samples.length; j++) {
                    sum += samples[j];
                }
                avg[i] = Math.round((float) sum / number);
            }
            // Max is null after a clear until a new sample arrives.
            max[i] = SerialPortData.getMaxSample(first + i);
        }
        // Drawn in this order, so the average covers the current line and the max covers both.
        g.setColor(Color.BLUE);
        drawLine(g, area, current);
        if (avgVisible) {
            g.setColor(new Color(0, 150, 0));
            drawLine(g, area, avg);
        }
        if (maxVisible) {
            g.setColor(Color.RED);
            drawLine(g, area, max);
        }
    }

    ///< Area of the plot inside a panel, the margins hold the labels
    static Rectangle area(Component panel) {
        // Margins are 70 left for dBm labels, 25 top, 20 right and 25 bottom for MHz labels. A 400
        // by 300 panel gives 70, 25, 310, 250.
        return new Rectangle(70, 25, panel.getWidth() - 90, panel.getHeight() - 50);
    }

    static int x(Rectangle area, int channel) {
        int first = SerialPortData.getFirstChannel();
        // At least 1, so a single-channel range does not divide by zero and sits at area.x. With 0
        // to 80 and width 310, channel 40 is at 225.
        return area.x + area.width * (channel - first) / Math.max(1, SerialPortData.getLastChannel() - first);
    }

    static int y(Rectangle area, int dbm) {
        // 0 dBm maps to the top and -120 to the bottom; -60 at height 250 gives 150. Weaker values
        // fall below the area, since nothing clamps them.
        return area.y + area.height * dbm / MIN_DBM;
    }

    ///< Frame of the area with dBm labels
    static void drawDbmAxis(Graphics g, Rectangle area) {
        g.setColor(Color.BLACK);
        g.drawRect(area.x, area.y, area.width, area.height);
        // Seven labels, one every 20 dB; +5 puts the middle of the text near its level.
        for (int dbm = 0; dbm >= MIN_DBM; dbm -= 20) {
            g.drawString(dbm + " dBm", 5, y(area, dbm) + 5);
        }
    }

    ///< MHz labels of the channel range below the area
    static void drawChannelAxis(Graphics g, Rectangle area) {
        g.setColor(Color.BLACK);
        int first = SerialPortData.getFirstChannel();
        int last = SerialPortData.getLastChannel();
        // A label about every 60 pixels, at a step of 1, 2 or a multiple of 5 channels
        int step = Math.max(1, (last - first) / Math.max(1, area.width / 60));
        step = step > 2 ? (step + 4) / 5 * 5 : step;
        for (int channel = first; channel <= last; channel += step) {
            g.drawString(String.valueOf(2400 + channel), x(area, channel) - 12, area.y + area.height + 15);
        }
        g.drawString("MHz", 5, area.y + area.height + 15);
    }

    ///< Line of values spread evenly across the area; a null value leaves a gap
    static void drawLine(Graphics g, Rectangle area, Integer[] values) {
        // Point i sits at i/(n-1) of the width, the same x as x(area, first + i) for a channel
        // range. Fewer than two values draw nothing.
        for (int i = 1; i < values.length; i++) {
            if (values[i - 1] != null && values[i] != null) {
                g.drawLine(area.x + area.width * (i - 1) / (values.length - 1), y(area, values[i - 1]),
                        area.x + area.width * i / (values.length - 1), y(area, values[i]));
            }
        }
    }

    public void addMaxLine() {
        maxVisible = true;
        repaint();
    }

    public void removeMaxLine() {
        maxVisible = false;
        repaint();
    }

    public boolean isMaxVisible() {
        return maxVisible;
    }

    public void addAvgLine() {
        avgVisible = true;
        repaint();
    }

    public void removeAvgLine() {
        avgVisible = false;
        repaint();
    }

    public boolean isAvgVisible() {
        return avgVisible;
    }

    public int getAvgSamplesNumber() {
        return avgSamplesNumber;
    }

    public void setAvgSamplesNumber(int number) {
        avgSamplesNumber = number;
        repaint();
    }
}
