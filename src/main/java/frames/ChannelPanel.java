/*
 * Shows two spinners for the first and last swept channel and sends each new range to
 * SerialPortData.setChannels, which stores it and writes it to the dongle when the port is open.
 * One listener serves both spinners and keeps each spinner bounding the other.
 */
package frames;

import data_processing.SerialPortData;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jssc.SerialPortException;

/**
 * Class contains Channels panel in main frame: the first and the last channel swept.
 */
public class ChannelPanel extends JPanel {

    private static final long serialVersionUID = -1409263870127561235L;

    public ChannelPanel() {
        this.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.GRAY, 1, true), "Channels", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        final SpinnerNumberModel firstModel = new SpinnerNumberModel(SerialPortData.getFirstChannel(), 0, SerialPortData.getLastChannel(), 1);
        // The last spinner's upper limit is the last channel at construction time, 80 by default,
        // and the listener never raises it.
        final SpinnerNumberModel lastModel = new SpinnerNumberModel(SerialPortData.getLastChannel(), SerialPortData.getFirstChannel(), SerialPortData.getLastChannel(), 1);
        ChangeListener listener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                int first = (Integer) firstModel.getValue();
                int last = (Integer) lastModel.getValue();
                // Each spinner bounds the other, so a first channel past the last is refused.
                // A new bound calls this listener again, so only a new range is sent.
                firstModel.setMaximum(last);
                lastModel.setMinimum(first);
                // For example, moving first from 0 to 10 with last at 80 sends "channels 10 80"
                // once.
                if (first != SerialPortData.getFirstChannel() || last != SerialPortData.getLastChannel()) {
                    try {
                        SerialPortData.setChannels(first, last);
                    } catch (SerialPortException e1) {
                        // A failed write is only printed. setChannels has already stored the new
                        // range by then, so the panel and SerialPortData still agree.
                        System.out.println(e1);
                    }
                }
            }
        };
        firstModel.addChangeListener(listener);
        lastModel.addChangeListener(listener);
        add(new JLabel("First "));
        add(new JSpinner(firstModel));
        add(new JLabel(" Last "));
        add(new JSpinner(lastModel));
        // BoxLayout on X_AXIS puts the labels and spinners in one row, in the order they were
        // added.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }
}
