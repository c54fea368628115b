import data_processing.SerialPortData;

import frames.MainFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import jssc.SerialPortException;

/**
 * Main class, needed for building and launching GUI,
 * SerialPortData object and set WindowClosing listener.
 *
 */
public class MainTask {

    public static SerialPortData serialPortData;
    public static MainFrame mainWindow;

    public static void main(String[] args) {
        //Create SerialPortData object
        serialPortData = new SerialPortData();
        //Running GUI
        mainWindow = new MainFrame();
        // The path is relative, so it is resolved against the working directory the program is
        // started from.
        final ImageIcon img = new ImageIcon("res/nordic_n_logo.png");
        mainWindow.setIconImage(img.getImage());
        mainWindow.pack();
        mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainWindow.setVisible(true);
        //set listener to handle closing and after close, close SerialPort
        mainWindow.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                try {
                    // Window listeners run before the frame's default close operation, so the
                    // serial port is closed here before the process exits.
                    SerialPortData.closeSerialPort();
                } catch (SerialPortException e) {
                    e.printStackTrace();
                }
                System.out.println("Exit program");
                System.exit(0);
            }
        });
    }

}
