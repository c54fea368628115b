/*
 * Toolbar panel for choosing a serial port and connecting to it. Port names are read once, when
 * the panel is built. The button then either opens the selected port or closes the open one
 * through SerialPortData's static methods, and it changes its label only after that call succeeds.
 */
package frames;

import data_processing.SerialPortData;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jssc.SerialPortException;
import jssc.SerialPortList;

/**
 * Class contain UART port panel in main frame.
 * There are connect button and a list of serial ports
 * If there are no opened list of serial ports, connect button is disabled.
 */
public class PortPanel extends JPanel {

    private static final long serialVersionUID = -2848379513684723263L;
    ///< Connect Button
    private JButton connectButton;
    private JComboBox<String> portList;

    public PortPanel() {

        this.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.GRAY, 1, true), "UART Port", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        // The list is never refreshed, so a port attached later only appears in a newly built
        // panel.
        String[] portNames = SerialPortList.getPortNames();
        connectButton = new JButton("Connect");
        connectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The open state is read from SerialPortData on each click rather than tracked
                // here.
                if (SerialPortData.isSerialPortOpened()) {
                    try {
                        SerialPortData.closeSerialPort();
                        connectButton.setText("Connect");
                    } catch (SerialPortException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        // The port name is set before opening so that openSerialPort uses the
                        // current selection; if opening fails the error is printed and the label
                        // stays Connect.
                        SerialPortData.changePortName((String) portList.getSelectedItem());
                        SerialPortData.openSerialPort();
                        connectButton.setText("Disconnect");
                    } catch (SerialPortException e1) {
                        System.out.println(e1);
                    }
                }
            }
        });
        add(connectButton);

        for (int i = 0; i < portNames.length; i++) {
            System.out.println("Detected device at: " + portNames[i]);
        }

        portList = new JComboBox<>(portNames);
        add(portList);

        // With no ports, a warning dialog is shown and the button is disabled, so no click can
        // read a selection from the empty list.
        if (portNames.length <= 0) {
            JOptionPane.showMessageDialog(null, "No COM ports found on this computer.", "nrf51822_rssi", JOptionPane.WARNING_MESSAGE);
            connectButton.setEnabled(false);
        } else {
            portList.setSelectedIndex(0);
        }
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }
}
