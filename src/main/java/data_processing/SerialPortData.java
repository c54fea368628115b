package data_processing;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

/**
 * Class owns the serial port of the dongle and the samples it sends.
 * The dongle sends each measured channel as three bytes: 0xFF, the channel and the RSSI's
 * magnitude. It takes the ASCII lines "channels FROM TO" and "sweep MS".
 */
public class SerialPortData {

    ///< Number of channels, 2400 + n MHz
    private static final int CHANNEL_NUMBER = 81;
    ///< Number of samples kept for each channel
    private static final int SAMPLE_MAX_NUMBER = 100;
    ///< Repaints the plot panels
    public static PlotRefresh plotRefresh;
    private static SerialPort serialPort;
    private static String portName;
    ///< Last samples of each channel, oldest first
    private static final List<LinkedList<Integer>> samples = new ArrayList<>();
    ///< Highest sample of each channel since the last max hold clear, null when none
    private static final Integer[] maxSamples = new Integer[CHANNEL_NUMBER];
    private static int firstChannel = 0;
    private static int lastChannel = CHANNEL_NUMBER - 1;
    ///< Time of one sweep in milliseconds
    private static int sweepTime = 100;
    ///< Byte of the packet read next: 0 waits for 0xFF, 1 for the channel, 2 for the RSSI
    private static int packetPosition = 0;
    /**
     * Channel byte of the packet in progress, used when its RSSI byte arrives.
     */
    private static int packetChannel;

    static {
        // One list per channel 0 to 80, so a channel byte indexes samples directly.
        for (int i = 0; i < CHANNEL_NUMBER; i++) {
            samples.add(new LinkedList<Integer>());
        }
    }

    /**
     * Every PlotFrame registers with plotRefresh, so this must be constructed before the first
     * plot frame.
     */
    public SerialPortData() {
        plotRefresh = new PlotRefresh();
    }

    public static void changePortName(String name) {
        portName = name;
    }

    public static void openSerialPort() throws SerialPortException {
        serialPort = new SerialPort(portName);
        serialPort.openPort();
        // A pseudo-terminal answers false here, as it has no modem lines, while its bytes still flow.
        serialPort.setParams(SerialPort.BAUDRATE_115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
        // A partial packet from an earlier session must not pair with the first bytes of this one.
        packetPosition = 0;
        serialPort.addEventListener(new SerialPortEventListener() {
            @Override
            public void serialEvent(SerialPortEvent event) {
                try {
                    // The event value of a receive event is the count of bytes waiting, so all of
                    // them are read at once.
                    readSamples(serialPort.readBytes(event.getEventValue()));
                } catch (SerialPortException e) {
                    System.out.println(e);
                }
            }
        }, SerialPort.MASK_RXCHAR);
        // Settings changed while the port was closed go out now, channels before sweep.
        setChannels(firstChannel, lastChannel);
        setSweepTime(sweepTime);
    }

    public static void closeSerialPort() throws SerialPortException {
        if (isSerialPortOpened()) {
            serialPort.closePort();
        }
    }

    public static boolean isSerialPortOpened() {
        return serialPort != null && serialPort.isOpened();
    }

    ///< Read received bytes; a reader that lost its place waits for the next 0xFF
    static synchronized void readSamples(byte[] data) {
        for (byte b : data) {
            // Masks the sign so that bytes read as 0 to 255.
            int value = b & 0xFF;
            // Since 0xFF always restarts a packet, a channel or RSSI byte can never be 0xFF.
            // Example: FF 0C 50 adds -80 dBm to channel 12.
            if (value == 0xFF) {
                packetPosition = 1;
            } else if (packetPosition == 1) {
                packetChannel = value;
                packetPosition = 2;
            } else if (packetPosition == 2) {
                packetPosition = 0;
                // Channel bytes of 81 and above are dropped, but the packet still ends.
                if (packetChannel < CHANNEL_NUMBER) {
                    addSample(packetChannel, -value);
                }
            }
        }
    }

    /**
     * Called only from readSamples, under its lock.
     */
    private static void addSample(int channel, int rssi) {
        LinkedList<Integer> channelSamples = samples.get(channel);
        channelSamples.add(rssi);
        // Keeps at most 100 samples, dropping the oldest.
        if (channelSamples.size() > SAMPLE_MAX_NUMBER) {
            channelSamples.removeFirst();
        }
        // Samples are negative dBm, so the higher value is the stronger signal: -40 replaces a
        // held -80.
        if (maxSamples[channel] == null || rssi > maxSamples[channel]) {
            maxSamples[channel] = rssi;
        }
    }

    ///< Kept samples of a channel in dBm, oldest first
    public static synchronized Integer[] getSamples(int channel) {
        // Returns a copy, so a painter reads it without holding the lock.
        return samples.get(channel).toArray(new Integer[0]);
    }

    public static synchronized Integer getMaxSample(int channel) {
        return maxSamples[channel];
    }

    public static synchronized void maxHoldClear() {
        for (int i = 0; i < CHANNEL_NUMBER; i++) {
            maxSamples[i] = null;
        }
    }

    public static int getSampleMaxNumber() {
        return SAMPLE_MAX_NUMBER;
    }

    public static int getFirstChannel() {
        return firstChannel;
    }

    public static int getLastChannel() {
        return lastChannel;
    }

    public static int getSweepTime() {
        return sweepTime;
    }

    ///< Set the swept channels and tell the dongle when the port is open
    public static void setChannels(int first, int last) throws SerialPortException {
        // There is no range check here; ChannelPanel keeps first at or below last. The values are
        // kept even when nothing is sent, so openSerialPort can send them.
        firstChannel = first;
        lastChannel = last;
        sendCommand("channels " + first + " " + last);
    }

    ///< Set the time of one sweep in milliseconds and tell the dongle when the port is open
    public static void setSweepTime(int time) throws SerialPortException {
        // Stored before sending, so a failed write still leaves the value for the next open.
        sweepTime = time;
        sendCommand("sweep " + time);
    }

    private static void sendCommand(String command) throws SerialPortException {
        if (isSerialPortOpened()) {
            serialPort.writeString(command + "\n");
        }
    }
}
