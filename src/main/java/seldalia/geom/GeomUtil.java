package seldalia.geom;

import javax.vecmath.Vector2d;

public class GeomUtil {

	public static double Distance(Vector2d p0, Vector2d p1) {
		return Distance(p0.x, p0.y, p1.x, p1.y);
	}

	public static double Distance(double x0, double y0, double x1, double y1) {
		return Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
	}

	/**
	 * Rotates v about the origin by angle (radians, counter-clockwise), in place.
	 */
	public static void rotate(Vector2d v, double angle) {
		double x = v.x * Math.cos(angle) - v.y * Math.sin(angle);
		double y = v.x * Math.sin(angle) + v.y * Math.cos(angle);
		v.set(x, y);
	}

	/**
	 * Rotates v about center by angle, in place.
	 */
	public static void rotate(Vector2d v, Vector2d center, double angle) {
		v.sub(center);
		rotate(v, angle);
		v.add(center);
	}

	/**
	 * The point where the two segments cross, ends included, or null when they don't cross or
	 * are parallel.
	 */
	public static Vector2d getCrossPoint(OriLine l0, OriLine l1) {
		Vector2d d0 = new Vector2d(l0.p1);
		d0.sub(l0.p0);
		Vector2d d1 = new Vector2d(l1.p1);
		d1.sub(l1.p0);
		double denom = d0.x * d1.y - d0.y * d1.x;
		if (Math.abs(denom) < 1e-12) {
			return null;
		}
		double ex = l1.p0.x - l0.p0.x;
		double ey = l1.p0.y - l0.p0.y;
		double t = (ex * d1.y - ey * d1.x) / denom;
		double u = (ex * d0.y - ey * d0.x) / denom;
		double eps = 1e-9;
		if (t < -eps || t > 1 + eps || u < -eps || u > 1 + eps) {
			return null;
		}
		return new Vector2d(l0.p0.x + d0.x * t, l0.p0.y + d0.y * t);
	}
}
