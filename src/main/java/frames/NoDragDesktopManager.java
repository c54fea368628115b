package frames;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;

/**
 * Desktop manager under which dragging a frame does nothing, so the frames stay where
 * MainFrame's layout puts them.
 */
public class NoDragDesktopManager extends DefaultDesktopManager {

    private static final long serialVersionUID = 2950126473712532217L;

    /**
     * The frame stays where it is, whatever drag position the desktop reports.
     */
    @Override
    public void dragFrame(JComponent f, int newX, int newY) {
    }
}
