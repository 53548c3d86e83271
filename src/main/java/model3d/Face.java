package model3d;

import java.util.Vector;

import javax.vecmath.Vector3d;

public class Face {
	public Vector<Vertex> vertices = new Vector<Vertex>();
	public Vector3d normal = new Vector3d();

	/**
	 * Unit normal from the cross product of the two diagonals, so a quad with a collapsed edge
	 * (a triangle) still gets its right normal. A face with no area gets NaN.
	 */
	public void setNormal() {
		Vector3d d0 = new Vector3d(vertices.get(2).p);
		d0.sub(vertices.get(0).p);
		Vector3d d1 = new Vector3d(vertices.get(3).p);
		d1.sub(vertices.get(1).p);
		normal.cross(d0, d1);
		normal.normalize();
	}
}
