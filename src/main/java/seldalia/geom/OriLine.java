/*
 * A crease or cut segment between two endpoints with a type code; both constructors copy
 * coordinates into the line's own vectors, so changing a passed vector later doesn't move the
 * line.
 */
package seldalia.geom;

import javax.vecmath.Vector2d;

public class OriLine {
	public static final int TYPE_CUT = 1;
	public static final int TYPE_RIDGE = 2;
	public static final int TYPE_VALLEY = 3;

	public Vector2d p0 = new Vector2d();
	public Vector2d p1 = new Vector2d();
	public int type;

	public OriLine(Vector2d p0, Vector2d p1, int type) {
		this.p0.set(p0);
		this.p1.set(p1);
		this.type = type;
	}

	public OriLine(double x0, double y0, double x1, double y1, int type) {
		p0.set(x0, y0);
		p1.set(x1, y1);
		this.type = type;
	}
}
