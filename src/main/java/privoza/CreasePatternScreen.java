/*
 * Draws doc.lines, a colour per line type, with the extent taken by resetView() fitted to the view.
 */
package privoza;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

import seldalia.geom.OriLine;

public class CreasePatternScreen extends JPanel {
    /**
     * Pixels kept free between the fitted extent and each side of the panel.
     */
    private static final int MARGIN = 20;

    // extent of the lines, in doc coordinates, that is fitted to the view
    private double minX = -200, minY = -200, maxX = 200, maxY = 200;

    public CreasePatternScreen() {
        setBackground(Color.WHITE);
    }

    /**
     * Takes the extent as the bounding box of every line endpoint; with no lines the previous
     * extent stays. It only sets fields, so the new fit shows at the next paint.
     */
    public void resetView() {
        if (PRIVOZA.doc.lines.isEmpty()) {
            return;
        }
        // Seeded with opposite extremes so the first endpoint replaces them, whatever its sign.
        minX = minY = Double.MAX_VALUE;
        maxX = maxY = -Double.MAX_VALUE;
        for (OriLine l : PRIVOZA.doc.lines) {
            minX = Math.min(minX, Math.min(l.p0.x, l.p1.x));
            minY = Math.min(minY, Math.min(l.p0.y, l.p1.y));
            maxX = Math.max(maxX, Math.max(l.p0.x, l.p1.x));
            maxY = Math.max(maxY, Math.max(l.p0.y, l.p1.y));
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A zero width or height, as for a single vertical or horizontal line, is floored to keep
        // the division finite; that axis's scale then comes out huge and the other axis wins the
        // min.
        double w = Math.max(maxX - minX, 1e-6);
        double h = Math.max(maxY - minY, 1e-6);
        // One scale for both axes keeps shapes undistorted; e.g. a 440x440 panel and a 400 by 200
        // extent give min(400/400, 400/200) = 1.
        double scale = Math.min((getWidth() - 2 * MARGIN) / w, (getHeight() - 2 * MARGIN) / h);
        // Applied to points right to left: the extent's centre moves to the origin, is scaled,
        // then lands on the panel centre. y is not flipped, so a larger doc y is drawn lower.
        AffineTransform at = new AffineTransform();
        at.translate(getWidth() / 2.0, getHeight() / 2.0);
        at.scale(scale, scale);
        at.translate(-(minX + maxX) / 2, -(minY + maxY) / 2);

        for (OriLine l : PRIVOZA.doc.lines) {
            // Cuts are black, ridges red, and any other type, valley included, blue.
            if (l.type == OriLine.TYPE_CUT) {
                g2.setColor(Color.BLACK);
            } else if (l.type == OriLine.TYPE_RIDGE) {
                g2.setColor(Color.RED);
            } else {
                g2.setColor(Color.BLUE);
            }
            // The line is transformed rather than the Graphics, so the stroke stays one pixel wide
            // at any scale.
            g2.draw(at.createTransformedShape(new Line2D.Double(l.p0.x, l.p0.y, l.p1.x, l.p1.y)));
        }
    }
}
