/*
 * The 3D window: draws doc.model with Java2D as filled faces shaded by their normals, farthest
 * first, seen from a fixed tilted angle.
 */
package privoza;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import model3d.Face;
import model3d.Vertex;

public class GLFrame extends JFrame {

    public GLFrame() {
        super("3D");
        add(new GLScreen());
        // Below the crease pattern window, at the same x and size.
        setBounds(680, 500, 480, 480);
    }

    /**
     * A face as drawn: its shade, its mean depth and its outline on the screen.
     */
    private static class Polygon {
        /**
         * Float because Color takes float channels; shades lie between 0.3 and 1.
         */
        float shade;
        double depth;
        /**
         * Outline already projected into screen pixels.
         */
        Path2D path;

        Polygon(double shade, double depth, Path2D path) {
            this.shade = (float) shade;
            this.depth = depth;
            this.path = path;
        }
    }

    private static class GLScreen extends JPanel {
        /**
         * Orthographic view: a turn of 20 degrees about y, then a tilt of -25 degrees about x.
         */
        private final Matrix3d rotation = new Matrix3d();

        GLScreen() {
            setBackground(Color.WHITE);
            Matrix3d tilt = new Matrix3d();
            tilt.rotX(Math.toRadians(-25));
            rotation.rotY(Math.toRadians(20));
            // mul(tilt, rotation) stores tilt times the y-turn, so a transformed point is turned
            // first and tilted second.
            rotation.mul(tilt, rotation);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Without a model only the background is painted.
            if (PRIVOZA.doc.model == null) {
                return;
            }
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Model units to pixels: a coordinate of 1 lands 0.6 of the panel's shorter side from
            // its centre.
            double scale = 0.6 * Math.min(getWidth(), getHeight());

            ArrayList<Polygon> polygons = new ArrayList<Polygon>();
            for (Face f : PRIVOZA.doc.model.faces) {
                Path2D.Double path = new Path2D.Double();
                double depth = 0;
                for (Vertex v : f.vertices) {
                    // Copied since transform works in place and the model's own vertices must not
                    // move.
                    Vector3d p = new Vector3d(v.p);
                    rotation.transform(p);
                    double x = getWidth() / 2.0 + p.x * scale;
                    // Screen y grows downward, so model y is negated to keep up upward; z only
                    // feeds the depth.
                    double y = getHeight() / 2.0 - p.y * scale;
                    // No current point yet means this is the face's first vertex, which starts the
                    // outline.
                    if (path.getCurrentPoint() == null) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                    depth += p.z;
                }
                path.closePath();
                // Copied and rotated like the vertices; the shade uses only how far the normal
                // faces the viewer, sign dropped so both sides of a face shade alike, e.g. n.z =
                // 0.5 gives 0.3 + 0.35 = 0.65.
                Vector3d n = new Vector3d(f.normal);
                rotation.transform(n);
                // a face whose normal can't be had gets a middle shade
                double shade = Double.isNaN(n.z) ? 0.5 : 0.3 + 0.7 * Math.abs(n.z);
                // The depth key is the mean rotated z of the face's vertices.
                polygons.add(new Polygon(shade, depth / f.vertices.size(), path));
            }
            // the viewer looks down -z, so the smallest z is the farthest
            Collections.sort(polygons, new Comparator<Polygon>() {
                public int compare(Polygon a, Polygon b) {
                    // Ascending depth puts far faces first so nearer ones are painted over them.
                    return Double.compare(a.depth, b.depth);
                }
            });
            for (Polygon polygon : polygons) {
                // Blue is scaled by 0.9 for a slightly warm tint.
                g2.setColor(new Color(polygon.shade, polygon.shade, 0.9f * polygon.shade));
                g2.fill(polygon.path);
                // The grey outline goes over the fill, so edges between faces of the same shade
                // stay visible.
                g2.setColor(Color.GRAY);
                g2.draw(polygon.path);
            }
        }
    }
}
