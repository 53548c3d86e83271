/*
 * Drives the whole program through its Swing controls and checks the document, the generated lines
 * and model, and pixels of rendered views. PRIVOZA.main runs once for all tests, so every test
 * shares one doc and one set of windows and sets up the type, division number, BladeSize and
 * toggles it relies on itself, since JUnit promises no order of tests. Each UI action runs on the
 * event thread through onEdt, which rethrows the job's exception on the test thread; render paints
 * a component into an image and count tallies pixels of one exact colour.
 */
package privoza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.vecmath.Vector2d;

import org.junit.BeforeClass;
import org.junit.Test;

import model3d.Face;
import model3d.Vertex;
import seldalia.autogen.KamonGen;
import seldalia.geom.OriLine;

/**
 * The jobs of the program, run through PRIVOZA.main and the controls of its UIPanel, on the event
 * thread.
 */
public class JobsTest {
    /**
     * Names of the Load combo's preset items.
     */
    static final String[] PRESETS = { "Sphere1", "Sphere2", "Egg", "Hyperboloid", "HalfSphere", "HalfSphere2",
            "SphereForBud", "3Circles" };

    @BeforeClass
    public static void start() throws Exception {
        // main uses invokeAndWait, so the windows exist when it returns.
        PRIVOZA.main(new String[0]);
    }

    /**
     * Runs the job synchronously on the event thread. An Exception from the job is stored and
     * rethrown here unchanged; an Error escapes invokeAndWait wrapped in an
     * InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> job) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(job.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /**
     * Wraps a Runnable for onEdt, discarding the null result.
     */
    static void run(Runnable job) throws Exception {
        onEdt(() -> {
            job.run();
            return null;
        });
    }

    static UIPanel ui() {
        return PRIVOZA.mainFrame.uiPanel;
    }

    /** Selects a Load item so that it fires even when it is already selected. */
    static void load(String name) throws Exception {
        run(() -> {
            // Picking another item first makes the second selection a real change: load("Egg")
            // goes through " ", load(" ") through "Egg".
            ui().preDefinedCombo.setSelectedItem(name.equals(" ") ? "Egg" : " ");
            ui().preDefinedCombo.setSelectedItem(name);
        });
    }

    /**
     * index picks an entry of rotateTypeCombo; bladeSize is the scroll bar's value, which the
     * tests expect as the flap margin times 100, so 50 means 0.5 and 120 means 1.2.
     */
    static void setType(int index, int divNum, int bladeSize) throws Exception {
        run(() -> {
            ui().rotateDivNumCombo.setSelectedItem(String.valueOf(divNum));
            ui().scrollBarFlapMargin.setValue(bladeSize);
            ui().rotateTypeCombo.setSelectedIndex(index);
        });
    }

    /**
     * Paints synchronously at the component's current size, which must be above zero or
     * BufferedImage refuses it.
     */
    static BufferedImage render(JComponent c) throws Exception {
        return onEdt(() -> {
            BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            c.paint(g);
            g.dispose();
            return image;
        });
    }

    /**
     * Exact RGB matches only; antialiased edge pixels in between shades don't count.
     */
    static int count(BufferedImage image, Color color) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Needs a built model; it fails when doc.model is null.
     */
    static int faces() {
        return PRIVOZA.doc.model.faces.size();
    }

    @Test
    public void startOpensTheThreeWindowsOnANewDoc() throws Exception {
        assertTrue(onEdt(() -> PRIVOZA.mainFrame.isShowing() && PRIVOZA.creasePatternFrame.isShowing()
                && PRIVOZA.glFrame.isShowing()));
        assertTrue(PRIVOZA.mainFrame.mainScreen.isShowing() && ui().preDefinedCombo.isShowing());
        // The control panel must act on the same MainScreen the main window shows.
        assertTrue(ui().screen == PRIVOZA.mainFrame.mainScreen);
        assertEquals(400, PRIVOZA.doc.size);
    }

    @Test
    public void everyPresetFillsTheProfileAndRebuilds() throws Exception {
        // Type 0 and division 6 are expected to give 2 faces per segment per strip, checked below
        // as 2 * 6 * (vNum - 1).
        setType(0, 6, 50);
        for (String preset : PRESETS) {
            load(preset);
            assertTrue(preset, PRIVOZA.doc.rotateVertices.size() > 2);
            assertFalse(preset, PRIVOZA.doc.lines.isEmpty());
            assertEquals(preset, 2 * 6 * (PRIVOZA.doc.rotateVertices.size() - 1), faces());
        }
    }

    /** Records the components and windows that are asked to repaint. */
    static class RepaintRecorder extends RepaintManager {
        Set<Component> dirty = new HashSet<Component>();

        @Override
        public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
            // Records the component and still passes it on, so repainting works as usual.
            dirty.add(c);
            super.addDirtyRegion(c, x, y, w, h);
        }

        @Override
        public void addDirtyRegion(Window window, int x, int y, int w, int h) {
            // Windows come through this overload, which is how the 3D frame is caught below.
            dirty.add(window);
            super.addDirtyRegion(window, x, y, w, h);
        }
    }

    @Test
    public void blankLoadItemClearsToANewDocWithTheGrid() throws Exception {
        // Grid turned off first, so the checks below show the blank item turns it back on.
        run(() -> ui().dispGridCheckBox.setSelected(false));
        load("Egg");
        Doc egg = PRIVOZA.doc;
        RepaintRecorder recorder = new RepaintRecorder();
        run(() -> {
            // The recorder is installed only around the selection, and the old manager restored so
            // later tests repaint normally.
            RepaintManager manager = RepaintManager.currentManager(ui());
            RepaintManager.setCurrentManager(recorder);
            ui().preDefinedCombo.setSelectedItem(" ");
            RepaintManager.setCurrentManager(manager);
        });
        // the crease pattern and 3D windows are repainted empty
        assertTrue(recorder.dirty.contains(PRIVOZA.creasePatternFrame.screen));
        assertTrue(recorder.dirty.contains(PRIVOZA.glFrame));
        // Doc has no equals of its own, so this checks that a new Doc object replaced the old one.
        assertNotEquals(egg, PRIVOZA.doc);
        assertTrue(PRIVOZA.doc.rotateVertices.isEmpty());
        assertNull(PRIVOZA.doc.model);
        assertTrue(ui().dispGridCheckBox.isSelected());
        // Light grey pixels come only from the grid lines.
        assertTrue(count(render(PRIVOZA.mainFrame.mainScreen), Color.LIGHT_GRAY) > 0);
    }

    @Test
    public void eachTypeComputesItsOwnPatternAndModel() throws Exception {
        load("Hyperboloid");
        int eNum = PRIVOZA.doc.rotateVertices.size() - 1;
        // Faces per segment per strip for each type; types 2 and 3 add gussets.
        int[] facesPerSegment = { 2, 2, 4, 4 };
        Set<Integer> lineCounts = new HashSet<Integer>();
        for (int type = 0; type < 4; type++) {
            setType(type, 6, 50);
            assertEquals(facesPerSegment[type] * 6 * eNum, faces());
            lineCounts.add(PRIVOZA.doc.lines.size());
        }
        // The four types are expected to give four different line counts.
        assertEquals(4, lineCounts.size());
    }

    /** Width and height of the cut lines' extent, the sheet of the cylinder types. */
    static double[] sheet() {
        // Width from the cut lines' x extent; height is just maxY because the sheet starts at y 0.
        double minX = 1e9, maxX = -1e9, maxY = -1e9;
        for (OriLine l : PRIVOZA.doc.lines) {
            if (l.type == OriLine.TYPE_CUT) {
                minX = Math.min(minX, Math.min(l.p0.x, l.p1.x));
                maxX = Math.max(maxX, Math.max(l.p0.x, l.p1.x));
                maxY = Math.max(maxY, Math.max(l.p0.y, l.p1.y));
            }
        }
        return new double[] { maxX - minX, maxY };
    }

    static int horizontalCreases() {
        int n = 0;
        for (OriLine l : PRIVOZA.doc.lines) {
            // Top and bottom cuts are horizontal too, so cut lines are left out.
            n += l.type != OriLine.TYPE_CUT && Math.abs(l.p0.y - l.p1.y) < 1e-9 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void gussetsCylinderLaysGussetsOnTheSheet() throws Exception {
        load("Hyperboloid");
        setType(2, 6, 50);
        double maxX = 0;
        for (Vector2d v : PRIVOZA.doc.rotateVertices) {
            maxX = Math.max(maxX, Math.abs(v.x));
        }
        // Mirrors the generator: BladeSize 50 gives margin 0.5, hence 1.5, and sin(PI/6) = 0.5; a
        // widest vertex of 100 gives 150.
        double unitWidth = 2 * maxX * 1.5 * Math.sin(Math.PI / 6);
        double[] sheet = sheet();
        assertEquals(unitWidth * 6, sheet[0], 1e-9);
        int vNum = PRIVOZA.doc.rotateVertices.size();
        // N + 1 verticals and 2 cuts, then for 6 strips times 2 halves, 2 creases per segment and
        // 3 per inner vertex; e.g. vNum 5 gives 7 + 2 + 12 * 17 = 213.
        assertEquals(6 + 1 + 2 + 6 * 2 * (2 * (vNum - 1) + 3 * (vNum - 2)), PRIVOZA.doc.lines.size());
        assertEquals(4 * 6 * (vNum - 1), faces());
        // a larger BladeSize widens the sheet and moves the C creases out
        setType(2, 6, 100);
        assertTrue(sheet()[0] > sheet[0]);
        assertEquals(sheet[1], sheet()[1], 1e-9);
        // Clicked off and back on, so later tests find the switch as before.
        run(() -> ui().ckBoxDrawHLine.doClick());
        assertEquals(0, horizontalCreases());
        run(() -> ui().ckBoxDrawHLine.doClick());
    }

    @Test
    public void divisionNumberSetsTheNumberOfStrips() throws Exception {
        load("Hyperboloid");
        // Twelve strips: 2 * 12 faces per segment, and 13 vertical ridges, one more than the
        // strips.
        setType(0, 12, 50);
        assertEquals(12, Globals.rotate_divNum);
        assertEquals(2 * 12 * (PRIVOZA.doc.rotateVertices.size() - 1), faces());
        int ridges = 0;
        for (OriLine l : PRIVOZA.doc.lines) {
            ridges += l.type == OriLine.TYPE_RIDGE && l.p0.x == l.p1.x ? 1 : 0;
        }
        assertEquals(13, ridges);
    }

    @Test
    public void bladeSizeBarSetsTheFlapMarginForTheCylinderTypes() throws Exception {
        load("Hyperboloid");
        setType(0, 6, 50);
        double width = sheet()[0];
        setType(0, 6, 120);
        assertEquals(1.2, Globals.flapMargin, 1e-9);
        assertEquals("BladeSize 120", ui().flapMarginLabel.getText());
        // Sheet width scales with 1 + margin: 2.2 at 120 against 1.5 at 50.
        assertEquals(width * 2.2 / 1.5, sheet()[0], 1e-9);
        // Expected enabled states of the BladeSize bar for types 0 to 3.
        boolean[] enabled = { true, false, true, false };
        for (int type = 0; type < 4; type++) {
            setType(type, 6, 50);
            assertEquals(enabled[type], ui().scrollBarFlapMargin.isEnabled());
        }
    }

    @Test
    public void drawHorizontalLineTurnsTheHorizontalCreasesOnAndOff() throws Exception {
        load("Hyperboloid");
        setType(0, 6, 50);
        // Count taken with the switch on, the state the check at the end restores.
        int with = horizontalCreases();
        run(() -> ui().ckBoxDrawHLine.doClick());
        assertFalse(Globals.b_rotate_drawHline);
        assertEquals(0, horizontalCreases());
        run(() -> ui().ckBoxDrawHLine.doClick());
        assertEquals(with, horizontalCreases());
        assertTrue(with > 0);
    }

    @Test
    public void subdivHalvesEverySegmentAndRebuilds() throws Exception {
        load("Egg");
        setType(0, 6, 50);
        int n = PRIVOZA.doc.rotateVertices.size();
        run(() -> ui().subdivButton.doClick());
        assertEquals(2 * n - 1, PRIVOZA.doc.rotateVertices.size());
        // 2n - 1 vertices give 2n - 2 segments, each with 2 * 6 faces.
        assertEquals(2 * 6 * (2 * n - 2), faces());
    }

    @Test
    public void resetGivesAnEmptyDocument() throws Exception {
        load("Egg");
        Doc egg = PRIVOZA.doc;
        run(() -> ui().patternResetButton.doClick());
        assertNotEquals(egg, PRIVOZA.doc);
        assertTrue(PRIVOZA.doc.rotateVertices.isEmpty());
        assertTrue(PRIVOZA.doc.lines.isEmpty());
        assertNull(PRIVOZA.doc.model);
        // Red pixels come only from vertex markers, so none means the profile is empty.
        assertEquals(0, count(render(PRIVOZA.mainFrame.mainScreen), Color.RED));
    }

    @Test
    public void gridControls() throws Exception {
        run(() -> {
            // Cleared first so the click always turns the grid on and fires its listeners,
            // whatever an earlier test left.
            ui().dispGridCheckBox.setSelected(false);
            ui().dispGridCheckBox.doClick();
            ui().textFieldGrid.setText("8");
            ui().gridChangeButton.doClick();
        });
        assertTrue(count(render(PRIVOZA.mainFrame.mainScreen), Color.LIGHT_GRAY) > 0);
        run(() -> ui().gridSmallButton.doClick());
        // The x2 button is expected to double the divisions, 8 to 16, and x1/2 to halve them back.
        assertEquals(16, Globals.gridDivNum);
        run(() -> ui().gridLargeButton.doClick());
        assertEquals(8, Globals.gridDivNum);
        // Not a number, above 127 and below 3 must all leave the value unchanged, matching the
        // manual's 3-127 range.
        for (String text : new String[] { "abc", "128", "2" }) {
            run(() -> {
                ui().textFieldGrid.setText(text);
                ui().gridChangeButton.doClick();
            });
            assertEquals(8, Globals.gridDivNum);
        }
        run(() -> {
            ui().textFieldGrid.setText("127");
            ui().gridChangeButton.doClick();
        });
        assertEquals(127, Globals.gridDivNum);
        run(() -> {
            ui().textFieldGrid.setText("8");
            ui().gridChangeButton.doClick();
            // The second click hides the grid again for the final check.
            ui().dispGridCheckBox.doClick();
        });
        assertEquals(0, count(render(PRIVOZA.mainFrame.mainScreen), Color.LIGHT_GRAY));
    }

    @Test
    public void showManualDrawsTheManual() throws Exception {
        // Cleared first so the click below turns the manual on.
        run(() -> ui().ckBoxShowHelp.setSelected(false));
        BufferedImage before = render(PRIVOZA.mainFrame.mainScreen);
        run(() -> ui().ckBoxShowHelp.doClick());
        assertTrue(Globals.bShowHelp);
        // Text is antialiased, so only some glyph pixels are exactly dark grey; more of them than
        // before is enough.
        assertTrue(count(render(PRIVOZA.mainFrame.mainScreen), Color.DARK_GRAY) > count(before, Color.DARK_GRAY));
        run(() -> ui().ckBoxShowHelp.doClick());
        assertFalse(Globals.bShowHelp);
    }

    @Test
    public void profileViewDrawsTheProfileAndItsVertices() throws Exception {
        load("Sphere2");
        MainScreen screen = PRIVOZA.mainFrame.mainScreen;
        BufferedImage image = render(screen);
        assertTrue(count(image, Color.BLACK) > 0);
        assertTrue(count(image, Color.BLUE) > 0);
        assertTrue(count(image, Color.RED) > 0);
        assertTrue(ui().dispVertexCheckBox.isShowing() && ui().dispVertexCheckBox.isSelected());
        // Turning vertex markers off must remove every red pixel; the second click restores them.
        run(() -> ui().dispVertexCheckBox.doClick());
        assertEquals(0, count(render(screen), Color.RED));
        run(() -> ui().dispVertexCheckBox.doClick());
        assertTrue(count(render(screen), Color.RED) > 0);
    }

    @Test
    public void clicksOnTheProfileViewAddVerticesOnTheGrid() throws Exception {
        // Type 0 and division 6 set the face count checked at the end.
        setType(0, 6, 50);
        run(() -> {
            ui().patternResetButton.doClick();
            ui().dispGridCheckBox.setSelected(false);
            ui().dispGridCheckBox.doClick();
            ui().textFieldGrid.setText("8");
            ui().gridChangeButton.doClick();
        });
        MainScreen screen = PRIVOZA.mainFrame.mainScreen;
        // Grid crossings for size 400 and 8 divisions, multiples of the 50-unit step.
        double[][] points = { { 0, -150 }, { 100, -50 }, { 50, 100 } };
        for (double[] p : points) {
            run(() -> {
                // Mirrors MainScreen's fit: 400 doc units across the shorter side, origin at the
                // centre, y not flipped.
                double scale = Math.min(screen.getWidth(), screen.getHeight()) / 400.0;
                // Off by 4 pixels each way, so the exact values asserted below can only come from
                // snapping.
                int x = (int) (screen.getWidth() / 2.0 + p[0] * scale) + 4;
                int y = (int) (screen.getHeight() / 2.0 + p[1] * scale) - 4;
                screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        x, y, 1, false, MouseEvent.BUTTON1));
            });
        }
        assertEquals(3, PRIVOZA.doc.rotateVertices.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(new Vector2d(points[i]), PRIVOZA.doc.rotateVertices.get(i));
        }
        assertFalse(PRIVOZA.doc.lines.isEmpty());
        // Three vertices make two segments, each with 2 * 6 faces.
        assertEquals(2 * 6 * 2, faces());
        // Grid turned off again for later tests.
        run(() -> ui().dispGridCheckBox.doClick());
    }

    @Test
    public void creasePatternWindowFitsTheLinesInColour() throws Exception {
        load("Hyperboloid");
        setType(0, 6, 50);
        CreasePatternScreen screen = PRIVOZA.creasePatternFrame.screen;
        BufferedImage image = render(screen);
        assertTrue(count(image, Color.BLACK) > 0);
        assertTrue(count(image, Color.RED) > 0);
        assertTrue(count(image, Color.BLUE) > 0);
        // the sheet is fitted across the window's width, within the margin
        int minX = image.getWidth(), maxX = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) != Color.WHITE.getRGB()) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                }
            }
        }
        // Within 2 pixels of the 20-pixel margin on both sides, allowing for antialiasing and
        // rounding.
        assertTrue(minX >= 18 && minX <= 22);
        assertTrue(maxX >= image.getWidth() - 22 && maxX <= image.getWidth() - 18);
    }

    /**
     * Non-white pixels, i.e. anything the 3D view drew.
     */
    static int shaded(BufferedImage image) {
        return image.getWidth() * image.getHeight() - count(image, Color.WHITE);
    }

    /** The midpoint of the model's bounding box. */
    static double[] boxCenter() {
        // Start values far outside any model so the first vertex replaces them.
        double[] min = { 1e9, 1e9, 1e9 }, max = { -1e9, -1e9, -1e9 }, p = new double[3];
        for (Face f : PRIVOZA.doc.model.faces) {
            for (Vertex v : f.vertices) {
                v.p.get(p);
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], p[i]);
                    max[i] = Math.max(max[i], p[i]);
                }
            }
        }
        return new double[] { (min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2 };
    }

    @Test
    public void glWindowDrawsTheModel() throws Exception {
        // GLScreen is private, so it is reached as the frame's first content component.
        JComponent screen = (JComponent) PRIVOZA.glFrame.getContentPane().getComponent(0);
        run(() -> ui().patternResetButton.doClick());
        // After a reset there is no model and the view stays blank.
        assertEquals(0, shaded(render(screen)));
        load("Egg");
        setType(3, 6, 50);
        // a face with no normal is drawn too
        Face flat = new Face();
        for (int i = 0; i < 4; i++) {
            flat.vertices.add(new Vertex(0, 0, 0));
        }
        flat.setNormal();
        PRIVOZA.doc.model.faces.add(flat);
        // More than 1000 drawn pixels, the model plus the extra face.
        assertTrue(shaded(render(screen)) > 1000);
        // an odd division number gives a model whose box is off the axis; it is centred
        setType(0, 3, 50);
        assertArrayEquals(new double[3], boxCenter(), 1e-9);
    }

    /**
     * Largest distance of any line endpoint from the origin.
     */
    static double maxRadius() {
        double r = 0;
        for (OriLine l : PRIVOZA.doc.lines) {
            r = Math.max(r, Math.max(l.p0.length(), l.p1.length()));
        }
        return r;
    }

    @Test
    public void kamonGenMakesCrestPatterns() throws Exception {
        KamonGen kamon = new KamonGen();
        // generate is run on the event thread like the UI actions, since it writes the shared doc.
        run(() -> kamon.generate());
        assertFalse(PRIVOZA.doc.lines.isEmpty());
        // the creases are clipped at the outer polygon
        assertEquals(kamon.radiusOuter, maxRadius(), 1e-6);
        run(() -> kamon.generateBox());
        int cuts = 0;
        for (OriLine l : PRIVOZA.doc.lines) {
            // Cut lines are expected to outnumber the outer polygon's vertices.
            cuts += l.type == OriLine.TYPE_CUT ? 1 : 0;
        }
        // the radial creases split the outer polygon where they meet it
        assertTrue(cuts > kamon.vNumOuter);
    }
}
