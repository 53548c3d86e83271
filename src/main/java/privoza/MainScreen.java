/*
 * The profile view: the profile curve, the axis x = 0, the vertices, the grid and the manual. A
 * left click appends a vertex to the profile, on the nearest grid crossing while the grid shows.
 */
package privoza;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.vecmath.Vector2d;

public class MainScreen extends JPanel {
    /**
     * Drawn top-left, one string per row 16 pixels apart, while Globals.bShowHelp is set.
     */
    private static final String[] MANUAL = {
            "Left click: add a profile vertex (on the grid while it shows)",
            "Reset: a new empty profile",
            "Load: a preset profile",
            "Type, Divsion Number, BladeSize: the folding",
            "Draw Horizontal Line: horizontal creases on/off",
            "Suvdiv: halve every profile segment",
            "Grid: Show Grid, x2, x1/2, Resolution Set (3-127)"
    };

    /**
     * Doc-to-screen transform; null until the first paint or after a reset, when it is fitted to
     * the view again.
     */
    private AffineTransform affineTransform = null;
    /**
     * Shows the grid and, in addVertex, turns on snapping to it.
     */
    private boolean dispGrid = false;

    public MainScreen() {
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only left clicks add vertices; other buttons are ignored.
                if (SwingUtilities.isLeftMouseButton(e)) {
                    addVertex(e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * The next paint or click then refits the transform to the current panel size and doc.size.
     */
    public void resetAffineTransform() {
        affineTransform = null;
    }

    public void setDispGrid(boolean dispGrid) {
        this.dispGrid = dispGrid;
        // Repaints at once, since the grid flag is only read while painting.
        repaint();
    }

    /**
     * Built lazily and cached: doc.size units span the shorter panel side, the doc origin sits at
     * the panel centre and y grows downward as on screen. E.g. size 400 in a 500x480 panel gives
     * scale 1.2 and the origin at pixel (250, 240). A resize keeps the cached fit until
     * resetAffineTransform.
     */
    private AffineTransform getAffineTransform() {
        if (affineTransform == null) {
            double scale = Math.min(getWidth(), getHeight()) / (double) PRIVOZA.doc.size;
            affineTransform = new AffineTransform();
            affineTransform.translate(getWidth() / 2.0, getHeight() / 2.0);
            affineTransform.scale(scale, scale);
        }
        return affineTransform;
    }

    private void addVertex(int screenX, int screenY) {
        Point2D p;
        try {
            // Maps the pixel back to doc coordinates with the same transform the paint uses, so
            // the vertex lands under the cursor.
            p = getAffineTransform().inverseTransform(new Point2D.Double(screenX, screenY), null);
        } catch (NoninvertibleTransformException e) {
            return;
        }
        double x = p.getX();
        double y = p.getY();
        // Rounds to the nearest crossing counted from the square's corner at -half; e.g. size 400
        // and 8 divisions give step 50, so x = 104 becomes round(304/50) * 50 - 200 = 100.
        if (dispGrid) {
            double half = PRIVOZA.doc.size / 2.0;
            double step = PRIVOZA.doc.size / (double) Globals.gridDivNum;
            x = Math.round((x + half) / step) * step - half;
            y = Math.round((y + half) / step) * step - half;
        }
        // Appended at the end: profile order is click order, and consecutive vertices form the
        // segments.
        PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
        // The control panel's rebuildModel gets the changed profile before this view repaints.
        PRIVOZA.mainFrame.uiPanel.rebuildModel();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        AffineTransform at = getAffineTransform();
        double half = PRIVOZA.doc.size / 2.0;

        if (dispGrid) {
            g2.setColor(Color.LIGHT_GRAY);
            double step = PRIVOZA.doc.size / (double) Globals.gridDivNum;
            // gridDivNum + 1 lines each way, so both borders of the square are drawn; each pass
            // draws one vertical and one horizontal.
            for (int i = 0; i <= Globals.gridDivNum; i++) {
                double d = -half + step * i;
                drawLine(g2, at, d, -half, d, half);
                drawLine(g2, at, -half, d, half, d);
            }
        }

        // axis
        g2.setColor(Color.BLUE);
        // Spans the square's full height at x = 0, the profile axis that RotateGenBudCylindrical
        // turns the profile about.
        drawLine(g2, at, 0, -half, 0, half);

        g2.setColor(Color.BLACK);
        // The 2-pixel stroke is meant for the profile and stays set for the rest of this paint.
        g2.setStroke(new BasicStroke(2));
        // Each vertex is joined to the one before it; a single vertex draws no segment.
        Vector2d pre = null;
        for (Vector2d v : PRIVOZA.doc.rotateVertices) {
            if (pre != null) {
                drawLine(g2, at, pre.x, pre.y, v.x, v.y);
            }
            pre = v;
        }

        if (Globals.dispVertex) {
            g2.setColor(Color.RED);
            for (Vector2d v : PRIVOZA.doc.rotateVertices) {
                Point2D p = at.transform(new Point2D.Double(v.x, v.y), null);
                // A 7x7 square centred on the vertex's pixel, reaching 3 pixels to each side.
                g2.fillRect((int) p.getX() - 3, (int) p.getY() - 3, 7, 7);
            }
        }

        if (Globals.bShowHelp) {
            g2.setColor(Color.DARK_GRAY);
            for (int i = 0; i < MANUAL.length; i++) {
                // Baselines fall at 20, 36, 52 and so on.
                g2.drawString(MANUAL[i], 10, 20 + 16 * i);
            }
        }
    }

    /**
     * The shape is transformed instead of the Graphics, so stroke widths stay in pixels at any
     * scale.
     */
    private void drawLine(Graphics2D g2, AffineTransform at, double x0, double y0, double x1, double y1) {
        g2.draw(at.createTransformedShape(new Line2D.Double(x0, y0, x1, y1)));
    }
}
