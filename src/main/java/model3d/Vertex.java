/*
 * A mesh vertex: one mutable 3D position held in a vector.
 */
package model3d;

import javax.vecmath.Vector3d;

public class Vertex {
	public Vector3d p;

	public Vertex(double x, double y, double z) {
		p = new Vector3d(x, y, z);
	}
}
