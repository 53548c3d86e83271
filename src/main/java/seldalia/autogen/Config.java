/*
 * Static export settings: whether back-side faces are exported, and a path to an OBJ viewer.
 */
package seldalia.autogen;

public class Config {
	public static boolean B_EXPORT_BACKSIDE_FACE = false;
	public static String OBJ_VIEWER_PATH = "";
}
