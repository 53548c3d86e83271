/*
 * The crease pattern window.
 */
package privoza;

import javax.swing.JFrame;

public class CreasePatternFrame extends JFrame {
    public CreasePatternScreen screen = new CreasePatternScreen();

    public CreasePatternFrame() {
        super("Crease Pattern");
        add(screen);
        // Sits right of the main window, whose bounds end at x 680.
        setBounds(680, 0, 480, 480);
    }
}
