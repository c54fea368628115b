/*
 * Drives the whole application through its Swing components. Before all tests it starts a python3
 * dongle script on a pseudo-terminal, queues each line the script prints (including the commands
 * it receives) and launches MainTask. Tests click buttons, set spinners, read SerialPortData
 * directly and paint panels into images to count coloured pixels. All tests share one window, one
 * port and one process, so each calls connect() or disconnect() as it needs and several restore
 * the 0 to 80 range.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import data_processing.SerialPortData;

import frames.AdvChannelsFrame;
import frames.ChannelPanel;
import frames.FunctionsPanel;
import frames.MaxHoldPanel;
import frames.PersistenceViewFrame;
import frames.Plot2DFrame;
import frames.Plot3DFrame;
import frames.PlotPanel;
import frames.PortPanel;
import frames.SweepTimePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the running window as a user would, with the stand-in dongle on its pseudo-terminal.
 */
public class WindowTest {

    private static final String PORT = "/dev/ttyUSB9";
    private static Process dongle;
    /**
     * A daemon thread fills this with every line the process prints after the first. awaitLine
     * consumes lines, so a line skipped in one test is gone for later ones.
     */
    private static final BlockingQueue<String> dongleLines = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void start() throws Exception {
        // Stderr is merged into stdout, so a script error also shows up among the queued lines and
        // cannot block the process on a full pipe.
        dongle = new ProcessBuilder("python3", "stubs/rssi_dongle.py", PORT).redirectErrorStream(true).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(dongle.getInputStream()));
        // readLine blocks until the script prints the port name as its first line, before the
        // window is started.
        assertEquals(PORT, reader.readLine());
        // The thread is a daemon so that its endless read does not keep the JVM alive after the
        // tests.
        Thread thread = new Thread(() -> reader.lines().forEach(dongleLines::add));
        thread.setDaemon(true);
        thread.start();
        MainTask.main(new String[0]);
    }

    @AfterClass
    public static void stop() throws Exception {
        // The port is closed before the process on its other end is destroyed.
        SerialPortData.closeSerialPort();
        dongle.destroy();
        dongle.waitFor();
    }

    @Test
    public void windowStarts() throws Exception {
        assertEquals("RSSI Viewer", MainTask.mainWindow.getTitle());
        for (Class<? extends Component> panel : List.of(FunctionsPanel.class, PortPanel.class, ChannelPanel.class, SweepTimePanel.class, Plot2DFrame.class)) {
            // Each of these types must appear exactly once anywhere in the window's component
            // tree.
            assertEquals(1, find(panel).size());
        }
        assertTrue(MainTask.mainWindow.propertiesFrame.isShowing());
        JComboBox<?> portList = find(JComboBox.class).get(0);
        onEdt(() -> portList.setSelectedItem(PORT));
        assertEquals(PORT, portList.getSelectedItem());
    }

    @Test
    public void connectAndDisconnect() throws Exception {
        connect();
        button("Disconnect");
        // While the port is still open, at least one channel must get new samples within 300 ms,
        // after the 200 ms wait inside changedChannels.
        assertFalse(changedChannels(300).isEmpty());
        disconnect();
        assertFalse(SerialPortData.isSerialPortOpened());
        // After disconnecting, the toggle reads Connect again; button() asserts that exactly one
        // showing button has that text.
        button("Connect");
    }

    @Test
    public void channelsGoToTheDongle() throws Exception {
        disconnect();
        // With the port closed, only SerialPortData's fields change and nothing is written to the
        // dongle.
        setChannels(10, 30);
        // Connect sends the range set while the port was closed.
        connect();
        // Only channels 10 to 30 get samples, which shows the dongle applied the range sent at
        // connect.
        assertEquals(channels(10, 30), changedChannels(400));
        setChannels(40, 60);
        // awaitLine skips older lines until this one, so the new range must reach the dongle
        // within 5 seconds.
        awaitLine("channels 40 60");
        assertEquals(channels(40, 60), changedChannels(400));
        setChannels(0, 80);
        awaitLine("channels 0 80");
    }

    @Test
    public void firstChannelPastLastIsRefused() throws Exception {
        setChannels(0, 30);
        JSpinner first = find(find(ChannelPanel.class).get(0), JSpinner.class).get(0);
        JFormattedTextField field = ((JSpinner.DefaultEditor) first.getEditor()).getTextField();
        onEdt(() -> {
            field.setText("50");
            try {
                // With last at 30 the first spinner's maximum is 30, so commitEdit throws
                // ParseException and the spinner keeps its value.
                field.commitEdit();
                fail("a first channel past the last was taken");
            } catch (ParseException refused) {
            }
        });
        assertEquals(0, first.getValue());
        // The refused edit never reached the listener, so SerialPortData still holds 0 to 30.
        assertEquals(0, SerialPortData.getFirstChannel());
        assertEquals(30, SerialPortData.getLastChannel());
        setChannels(0, 80);
    }

    @Test
    public void sweepTimeGoesToTheDongle() throws Exception {
        connect();
        JSpinner sweep = find(find(SweepTimePanel.class).get(0), JSpinner.class).get(0);
        // setValue fires the spinner's listener, which sends the sweep command to the open port.
        onEdt(() -> sweep.setValue(500));
        awaitLine("sweep 500");
        // This gives the dongle time to switch to the slower sweep before counting.
        Thread.sleep(200);
        // At 500 ms a sweep, fewer than all 81 channels are measured in 250 ms.
        int changed = changedChannels(250).size();
        onEdt(() -> sweep.setValue(100));
        awaitLine("sweep 100");
        // The check runs after restoring 100 ms, so a failed assertion still leaves the sweep time
        // reset for later tests.
        assertTrue(changed + " channels changed", changed > 0 && changed < 70);
        assertEquals(81, changedChannels(300).size());
    }

    @Test
    public void plot2dFollowsSamples() throws Exception {
        connect();
        PlotPanel panel = find(PlotPanel.class).get(0);
        Robot robot = new Robot();
        Rectangle bounds = new Rectangle(panel.getLocationOnScreen(), panel.getSize());
        // Two screen captures 300 ms apart must differ. The window is not touched in between, so
        // this shows the plot redraws as samples arrive.
        BufferedImage before = robot.createScreenCapture(bounds);
        Thread.sleep(300);
        assertFalse("the plot does not follow the samples", Arrays.equals(rgb(before), rgb(robot.createScreenCapture(bounds))));
        BufferedImage image = paint(panel);
        int[] pixels = rgb(image);
        // Higher dBm is drawn nearer the top, so the first blue pixel in row-major order is the
        // current line's peak, and top % width is its column.
        int top = IntStream.range(0, pixels.length).filter(i -> pixels[i] == Color.BLUE.getRGB()).findFirst().orElse(-1);
        // The stand-in's strongest transmitter is around 2412 MHz, in the left part of 2400 to 2480.
        assertTrue("no current line peak at the left", top >= 0 && top % image.getWidth() < image.getWidth() / 3);
    }

    @Test
    public void maxHoldAndClear() throws Exception {
        connect();
        PlotPanel panel = find(PlotPanel.class).get(0);
        select(find(Plot2DFrame.class).get(0));
        click("Max Hold");
        Thread.sleep(300);
        // After the Max Hold toggle turns on, the red max line must appear within 300 ms.
        assertTrue(pixels(paint(panel), Color.RED) > 0);
        disconnect();
        click("Clear");
        // With the port closed no sample can refill the cleared maxima, so getMaxSample returns
        // null everywhere and drawLine leaves only gaps.
        assertEquals(0, pixels(paint(panel), Color.RED));

        // Another frame takes the strip; the 2D frame gets its controls back as they were.
        click("Plot 3D");
        select(find(Plot3DFrame.class).get(0));
        assertEquals("Properties - Plot 3D", MainTask.mainWindow.propertiesFrame.getTitle());
        // A frame with no controls of its own empties the properties strip.
        assertEquals(0, MainTask.mainWindow.propertiesFrame.getContentPane().getComponentCount());
        select(find(Plot2DFrame.class).get(0));
        // Selecting the 2D frame again must restore its toggle state and show the Max Hold panel.
        assertTrue(button("Max Hold").isSelected());
        assertTrue(find(MaxHoldPanel.class).get(0).isVisible());

        click("Max Hold");
        assertFalse(find(MaxHoldPanel.class).get(0).isVisible());
        connect();
        Thread.sleep(300);
        // With Max Hold off, new samples raise the maxima but no red line is drawn.
        assertEquals(0, pixels(paint(panel), Color.RED));
    }

    @Test
    public void averageOverSamples() throws Exception {
        connect();
        Thread.sleep(300);
        disconnect();
        PlotPanel panel = find(PlotPanel.class).get(0);
        select(find(Plot2DFrame.class).get(0));
        JSpinner samples = find(MainTask.mainWindow.propertiesFrame, JSpinner.class).get(0);
        onEdt(() -> samples.setValue(1));
        click("Average");
        // The mean of the last sample alone covers the current line.
        BufferedImage image = paint(panel);
        assertTrue(pixels(image, new Color(0, 150, 0)) > 0);
        // Zero blue pixels means the green line, drawn after the blue one, covers it point for
        // point.
        assertEquals(0, pixels(image, Color.BLUE));
        // An average over up to 100 samples moves the green line away from the newest values, so
        // blue shows again.
        onEdt(() -> samples.setValue(SerialPortData.getSampleMaxNumber()));
        assertTrue(pixels(paint(panel), Color.BLUE) > 0);
        // This turns Average off again for later tests.
        click("Average");
    }

    @Test
    public void plot3dShowsSweeps() throws Exception {
        assertTrue(dataPixels("Plot 3D", Plot3DFrame.class) > 0);
    }

    @Test
    public void persistenceViewShowsLevels() throws Exception {
        assertTrue(dataPixels("Persistence View", PersistenceViewFrame.class) > 0);
    }

    @Test
    public void advChannelsShowSamples() throws Exception {
        assertTrue(dataPixels("Adv Channels", AdvChannelsFrame.class) > 0);
    }

    @Test
    public void layoutPlacesFramesSideBySide() throws Exception {
        // Each type is clicked and Plot 2D twice, yet only four frames may show, so a second click
        // on a type's button does not add a second frame.
        for (String name : List.of("Plot 2D", "Plot 3D", "Persistence View", "Adv Channels", "Plot 2D")) {
            click(name);
        }
        assertSideBySide(4);
        JInternalFrame adv = find(AdvChannelsFrame.class).get(0);
        // internalFrameClosed asks MainFrame to remove the frame, and the remaining three must
        // still stand side by side.
        onEdt(adv::doDefaultCloseAction);
        assertFalse(assertSideBySide(3).contains(adv));
        click("Adv Channels");

        // Dragging a frame by its title bar leaves it where it is.
        JInternalFrame frame = assertSideBySide(4).get(1);
        Point start = frame.getLocationOnScreen();
        Robot robot = new Robot();
        // The delay between robot events lets Swing handle the press, move and release as separate
        // events.
        robot.setAutoDelay(50);
        // The press lands 8 pixels below the frame's top edge, on its title bar, before the mouse
        // moves 60 pixels right and 32 down.
        robot.mouseMove(start.x + frame.getWidth() / 2, start.y + 8);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseMove(start.x + frame.getWidth() / 2 + 60, start.y + 40);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        // The frame's screen location must be unchanged after the drag.
        assertEquals(start, frame.getLocationOnScreen());
    }

    ///< Pixels of the data colours in the plot area of the frame opened by its button
    private static int dataPixels(String buttonName, Class<? extends JInternalFrame> type) throws Exception {
        connect();
        click(buttonName);
        Thread.sleep(200);
        BufferedImage image = paint((JComponent) find(type).get(0).getContentPane());
        // Below the legend, only the data is drawn in colour.
        int[] pixels = rgb(image);
        // The first 25 rows are skipped; this is the legend band above the plot area's top margin.
        // A pixel counts only when its red, green and blue bytes differ, which drops black, white
        // and grey axes and labels.
        return (int) Arrays.stream(pixels, 25 * image.getWidth(), pixels.length)
                .filter(p -> (p & 0xFF) != (p >> 8 & 0xFF) || (p >> 8 & 0xFF) != (p >> 16 & 0xFF)).count();
    }

    ///< The open plot frames, checked to stand side by side, from left to right
    private static List<JInternalFrame> assertSideBySide(int count) throws Exception {
        List<JInternalFrame> frames = new ArrayList<>();
        onEdt(() -> {
            for (JInternalFrame frame : find(JInternalFrame.class)) {
                if (frame != MainTask.mainWindow.propertiesFrame && frame.isShowing()) {
                    frames.add(frame);
                }
            }
            // Locations are read and sorted on the event thread, left to right by screen x.
            frames.sort(Comparator.comparingInt(f -> f.getLocationOnScreen().x));
        });
        assertEquals(count, frames.size());
        for (int i = 1; i < count; i++) {
            // Each frame must have the same top edge within 2 pixels and start at or right of the
            // previous frame's right edge, so none overlap.
            assertEquals(frames.get(0).getLocationOnScreen().y, frames.get(i).getLocationOnScreen().y, 2);
            assertTrue(frames.get(i).getLocationOnScreen().x >= frames.get(i - 1).getLocationOnScreen().x + frames.get(i - 1).getWidth());
        }
        return frames;
    }

    private static void connect() throws Exception {
        // The port is opened only when it is closed, so tests may call this in any order. The two
        // awaitLine calls check that opening sent the current range and sweep time.
        if (!SerialPortData.isSerialPortOpened()) {
            onEdt(() -> find(JComboBox.class).get(0).setSelectedItem(PORT));
            click("Connect");
            assertTrue(SerialPortData.isSerialPortOpened());
            awaitLine("channels " + SerialPortData.getFirstChannel() + " " + SerialPortData.getLastChannel());
            awaitLine("sweep " + SerialPortData.getSweepTime());
        }
    }

    private static void disconnect() throws Exception {
        if (SerialPortData.isSerialPortOpened()) {
            click("Disconnect");
        }
    }

    private static void setChannels(int first, int last) throws Exception {
        List<JSpinner> spinners = find(find(ChannelPanel.class).get(0), JSpinner.class);
        onEdt(() -> {
            // The steps are ordered so each value stays within the bounds the other spinner's
            // listener has set. For example, from 10 to 30 towards 40 to 60: first stays 10, last
            // becomes 60, then first becomes 40.
            spinners.get(0).setValue(Math.min(first, (Integer) spinners.get(0).getValue()));
            spinners.get(1).setValue(last);
            spinners.get(0).setValue(first);
        });
    }

    private static Set<Integer> channels(int first, int last) {
        Set<Integer> channels = new TreeSet<>();
        for (int channel = first; channel <= last; channel++) {
            channels.add(channel);
        }
        return channels;
    }

    ///< Channels whose kept samples change within the given time
    private static Set<Integer> changedChannels(int millis) throws Exception {
        // This wait lets a command sent just before take effect before the snapshot.
        Thread.sleep(200);
        Integer[][] before = new Integer[81][];
        for (int channel = 0; channel < 81; channel++) {
            before[channel] = SerialPortData.getSamples(channel);
        }
        Thread.sleep(millis);
        Set<Integer> changed = new TreeSet<>();
        for (int channel = 0; channel < 81; channel++) {
            // Any new sample changes the array, even once it holds 100 samples and the oldest is
            // dropped.
            if (!Arrays.equals(before[channel], SerialPortData.getSamples(channel))) {
                changed.add(channel);
            }
        }
        return changed;
    }

    private static void awaitLine(String expected) throws Exception {
        String line;
        do {
            // Lines before the expected one are discarded, and a null after 5 seconds with no line
            // fails the test.
            line = dongleLines.poll(5, TimeUnit.SECONDS);
            assertTrue("the stand-in did not get: " + expected, line != null);
        } while (!line.equals(expected));
    }

    private static void select(JInternalFrame frame) throws Exception {
        onEdt(() -> {
            try {
                frame.setSelected(true);
            } catch (java.beans.PropertyVetoException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static AbstractButton button(String text) throws Exception {
        List<AbstractButton> buttons = new ArrayList<>();
        // Only showing buttons count, so controls in hidden panels are ignored; the search runs on
        // the event thread.
        onEdt(() -> find(AbstractButton.class).stream().filter(b -> text.equals(b.getText()) && b.isShowing()).forEach(buttons::add));
        assertEquals(text, 1, buttons.size());
        return buttons.get(0);
    }

    private static void click(String text) throws Exception {
        AbstractButton button = button(text);
        onEdt(button::doClick);
    }

    private static <T> List<T> find(Class<T> type) {
        return find(MainTask.mainWindow, type);
    }

    ///< Components of a type inside a container, in the order they were added
    private static <T> List<T> find(Container container, Class<T> type) {
        // The search is pre-order: each match comes before the matches nested inside it.
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    private static BufferedImage paint(JComponent component) throws Exception {
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting into an image captures the component's own drawing, whatever covers it on
        // screen.
        onEdt(() -> component.paint(image.getGraphics()));
        return image;
    }

    private static int pixels(BufferedImage image, Color color) {
        return (int) Arrays.stream(rgb(image)).filter(p -> p == color.getRGB()).count();
    }

    private static int[] rgb(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    private static void onEdt(Runnable runnable) throws Exception {
        // invokeAndWait blocks until the runnable has run, so assertions after it see its effects.
        // It throws if called from the event thread itself.
        SwingUtilities.invokeAndWait(runnable);
    }
}
