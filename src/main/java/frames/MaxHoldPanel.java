package frames;

import data_processing.SerialPortData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Class contains the Max Hold settings that Plot2DFrame shows while Max Hold is on.
 */
public class MaxHoldPanel extends JPanel {

    private static final long serialVersionUID = -6160745381405376394L;

    public MaxHoldPanel() {
        JButton clearButton = new JButton("Clear");
        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                maxHoldClear();
            }
        });
        add(clearButton);
    }

    ///< Start the held maxima afresh
    public void maxHoldClear() {
        // The held maxima are static in SerialPortData, so every view of them starts afresh.
        SerialPortData.maxHoldClear();
    }
}
