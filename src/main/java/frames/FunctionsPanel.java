/*
 * Shows four buttons in one row, each opening a plot frame through MainFrame. A single listener
 * dispatches on the action command, which is the button's label text because no other command is
 * set.
 */
package frames;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Class contains Functions panel in main frame: a button to open each plot frame.
 */
public class FunctionsPanel extends JPanel {

    private static final long serialVersionUID = 7517913522781625046L;

    public FunctionsPanel(final MainFrame frame) {
        this.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.GRAY, 1, true), "Functions", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                switch (e.getActionCommand()) {
                    case "Plot 2D":
                        frame.addPlot2d();
                        break;
                    case "Plot 3D":
                        frame.addPlot3d();
                        break;
                    case "Persistence View":
                        frame.addPersistenceViewPlot();
                        break;
                    // Any label not matched above falls here. This includes "Adv Channels", and
                    // also any label added to the array below without its own case.
                    default:
                        frame.addAdvChannelsPlot();
                }
            }
        };
        // These labels must match the case strings exactly. A renamed label would fall to the
        // default branch and open the Adv Channels plot.
        for (String name : new String[]{"Plot 2D", "Plot 3D", "Persistence View", "Adv Channels"}) {
            JButton button = new JButton(name);
            button.addActionListener(listener);
            add(button);
        }
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }
}
