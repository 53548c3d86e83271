/*
 * Static settings shared by the control panel, the views and the generators.
 */
package privoza;

public class Globals {
    public static double flapMargin = 0.5;
    public static boolean b_rotate_drawHline = true;
    public static int rotate_divNum = 6;
    public static int gridDivNum = 8;
    public static boolean dispVertex = true;
    public static boolean bShowHelp = false;
}
