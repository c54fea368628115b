/*
 * Shows a spinner for the sweep time, from 10 to 10000 ms in steps of 10, starting at
 * SerialPortData's current value. Each change goes to setSweepTime, which stores it and writes
 * "sweep MS" to the dongle when the port is open.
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
 * Class contains Sweep Time panel in main frame: the time of one sweep in milliseconds.
 */
public class SweepTimePanel extends JPanel {

    private static final long serialVersionUID = 3326645064371218750L;

    public SweepTimePanel() {
        this.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.GRAY, 1, true), "Sweep Time", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        final JSpinner sweepSpinner = new JSpinner(new SpinnerNumberModel(SerialPortData.getSweepTime(), 10, 10000, 10));
        sweepSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                try {
                    // A value chosen while the port is closed is only stored, and openSerialPort
                    // sends the stored time on the next connect.
                    SerialPortData.setSweepTime((Integer) sweepSpinner.getValue());
                } catch (SerialPortException e1) {
                    // A failed write is printed only, and the stored sweep time keeps the new
                    // value.
                    System.out.println(e1);
                }
            }
        });
        add(sweepSpinner);
        add(new JLabel(" ms"));
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }
}
