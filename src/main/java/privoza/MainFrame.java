/*
 * The main window: the profile view beside the control panel.
 */
package privoza;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class MainFrame extends JFrame {
    public MainScreen mainScreen = new MainScreen();
    public UIPanel uiPanel = new UIPanel(mainScreen);

    public MainFrame() {
        super("Profile");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        add(mainScreen, BorderLayout.CENTER);
        add(uiPanel, BorderLayout.EAST);
        setBounds(0, 0, 680, 540);
    }
}
