/*
 * Checks that the static reader parses packets of 0xFF, channel and value, stores each value
 * negated per channel, carries a packet split across calls, and keeps only the newest samples plus
 * a clearable maximum.
 */
package data_processing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Rules of the sample reader.
 */
public class SerialPortDataTest {

    private static Integer newest(int channel) {
        Integer[] samples = SerialPortData.getSamples(channel);
        // Returns null for a channel with no samples, so before and after values can be compared
        // even when a channel is empty.
        return samples.length == 0 ? null : samples[samples.length - 1];
    }

    @Test
    public void lostPlaceIsFoundAtNextPacketStart() {
        Integer channel5 = newest(5);
        Integer channel7 = newest(7);
        // Bytes out of place, a packet cut short after its channel, then a whole packet.
        SerialPortData.readSamples(new byte[]{7, 42, (byte) 0xFF, 5, (byte) 0xFF, 6, 48});
        // The second 0xFF restarts the packet, so only channel 6 gets a sample: 48 stored as -48.
        assertEquals(Integer.valueOf(-48), newest(6));
        assertEquals(channel5, newest(5));
        assertEquals(channel7, newest(7));
        // The stray 12 is skipped, and the packet left open here is finished by the next call.
        SerialPortData.readSamples(new byte[]{12, (byte) 0xFF, 5});
        SerialPortData.readSamples(new byte[]{33});
        assertEquals(Integer.valueOf(-33), newest(5));
    }

    @Test
    public void onlyLastSamplesAreKept() {
        int number = SerialPortData.getSampleMaxNumber() + 20;
        byte[] data = new byte[3 * number];
        Integer[] expected = new Integer[SerialPortData.getSampleMaxNumber()];
        for (int i = 0; i < number; i++) {
            data[3 * i] = (byte) 0xFF;
            data[3 * i + 1] = 40;
            // Keeping values below 127 stops a value from being read as a 0xFF start marker.
            data[3 * i + 2] = (byte) (i % 127);
            if (i >= 20) {
                expected[i - 20] = -(i % 127);
            }
        }
        SerialPortData.readSamples(data);
        assertArrayEquals(expected, SerialPortData.getSamples(40));
        // Every stored value is zero or negative, and packet 0 sends 0, so the maximum is 0.
        assertEquals(Integer.valueOf(0), SerialPortData.getMaxSample(40));
        SerialPortData.maxHoldClear();
        assertNull(SerialPortData.getMaxSample(40));
    }
}
