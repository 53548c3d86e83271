/*
 * Starts the program: a new document and its three windows, the main window (profile view and
 * control panel), the crease pattern window and the 3D window.
 */
package privoza;

import javax.swing.SwingUtilities;

public class PRIVOZA {
    public static Doc doc;
    public static MainFrame mainFrame;
    public static CreasePatternFrame creasePatternFrame;
    public static GLFrame glFrame;

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                doc = new Doc(400);
                mainFrame = new MainFrame();
                creasePatternFrame = new CreasePatternFrame();
                glFrame = new GLFrame();
                mainFrame.setVisible(true);
                creasePatternFrame.setVisible(true);
                glFrame.setVisible(true);
            }
        });
    }
}
