/*
 * Unit tests for geometry and model building: segment intersection, a face normal computed with a
 * repeated vertex, midpoint subdivision of the rotation profile, and checks that running each
 * surface generator twice leaves the face count unchanged. The last test works through the static
 * shared document rather than a local one.
 */
package privoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import org.junit.Test;

import model3d.Face;
import model3d.Vertex;
import seldalia.autogen.RotateGenBud;
import seldalia.autogen.RotateGenBudCylindrical;
import seldalia.autogen.RotateGenConical;
import seldalia.autogen.RotateGenCylindrical;
import seldalia.geom.GeomUtil;
import seldalia.geom.OriLine;

public class RulesTest {

    @Test
    public void crossPointOfSegments() {
        OriLine l0 = new OriLine(0, 0, 10, 10, OriLine.TYPE_CUT);
        // The two diagonals of the 10 by 10 square meet at their midpoints, (5, 5).
        assertEquals(new Vector2d(5, 5), GeomUtil.getCrossPoint(l0, new OriLine(0, 10, 10, 0, OriLine.TYPE_RIDGE)));
        // the lines would cross beyond the end of the second segment
        assertNull(GeomUtil.getCrossPoint(l0, new OriLine(0, 10, 4, 6, OriLine.TYPE_RIDGE)));
        // Both segments have slope 1, so they are parallel and have no crossing point.
        assertNull(GeomUtil.getCrossPoint(l0, new OriLine(1, 0, 11, 10, OriLine.TYPE_RIDGE)));
    }

    @Test
    public void normalOfAQuadWithACollapsedEdge() {
        Face f = new Face();
        f.vertices.add(new Vertex(0, 0, 0));
        f.vertices.add(new Vertex(0, 0, 0));
        f.vertices.add(new Vertex(1, 0, 0));
        f.vertices.add(new Vertex(0, 1, 0));
        // The repeated first vertex makes a zero-length edge, yet the normal must still be the
        // unit +z from the cross product of (1,0,0) and (0,1,0).
        f.setNormal();
        assertEquals(new Vector3d(0, 0, 1), f.normal);
    }

    @Test
    public void subdivInsertsTheMidpoints() {
        Doc doc = new Doc(400);
        doc.rotateVertices.add(new Vector2d(0, 0));
        doc.rotateVertices.add(new Vector2d(10, 20));
        doc.rotateVertices.add(new Vector2d(30, 20));
        // Each of the two segments gains its midpoint: (0,0)-(10,20) gives (5,10) and
        // (10,20)-(30,20) gives (20,20), so 3 points become 5.
        doc.subdiv();
        assertEquals(5, doc.rotateVertices.size());
        assertEquals(new Vector2d(5, 10), doc.rotateVertices.get(1));
        assertEquals(new Vector2d(10, 20), doc.rotateVertices.get(2));
        assertEquals(new Vector2d(20, 20), doc.rotateVertices.get(3));
    }

    @Test
    public void generatingAgainReplacesTheFaces() {
        // A fresh static document holds the shared state, so nothing from earlier tests affects
        // the face counts.
        PRIVOZA.doc = new Doc(400);
        PRIVOZA.doc.rotateVertices.add(new Vector2d(0, 100));
        PRIVOZA.doc.rotateVertices.add(new Vector2d(50, 0));
        PRIVOZA.doc.rotateVertices.add(new Vector2d(60, -100));
        Runnable[] generators = { new RotateGenCylindrical()::generate, new RotateGenConical()::generate,
                new RotateGenBudCylindrical()::generate, new RotateGenBud()::generate };
        for (Runnable generate : generators) {
            generate.run();
            int faces = PRIVOZA.doc.model.faces.size();
            generate.run();
            // An equal count after the second run shows the faces were replaced rather than
            // appended.
            assertEquals(faces, PRIVOZA.doc.model.faces.size());
        }
    }
}
