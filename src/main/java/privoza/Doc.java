/*
 * The document: the profile curve, the crease pattern computed from it and the folded model.
 */
package privoza;

import java.util.Vector;

import javax.vecmath.Vector2d;

import model3d.Model;
import seldalia.geom.OriLine;

public class Doc {
    /**
     * Side of the square, centred on the origin, that the profile is drawn in.
     */
    public int size;
    public Vector<Vector2d> rotateVertices = new Vector<Vector2d>();
    public Vector<OriLine> lines = new Vector<OriLine>();
    public Model model = null;

    public Doc(int size) {
        this.size = size;
    }

    /**
     * Inserts the midpoint of every profile segment, so n vertices become 2n-1.
     */
    public void subdiv() {
        for (int i = rotateVertices.size() - 1; i > 0; i--) {
            Vector2d mid = new Vector2d(rotateVertices.get(i - 1));
            mid.interpolate(rotateVertices.get(i), 0.5);
            rotateVertices.add(i, mid);
        }
    }
}
