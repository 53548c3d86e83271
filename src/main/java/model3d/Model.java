package model3d;

import java.util.Vector;

public class Model {
	public Vector<Face> faces = new Vector<Face>();

	/**
	 * Centers the bounding box on the origin and scales so its largest extent becomes 1. If all
	 * vertices coincide, that extent is 0 and the scale is infinite.
	 */
	public void sizeNormalize() {
		//Boundary
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		double maxZ = -Double.MAX_VALUE;
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double minZ = Double.MAX_VALUE;
		for (Face f: faces) {
			for (Vertex v: f.vertices) {
				minX = Math.min(v.p.x, minX);
				minY = Math.min(v.p.y, minY);
				minZ = Math.min(v.p.z, minZ);
				
				maxX = Math.max(v.p.x, maxX);
				maxY = Math.max(v.p.y, maxY);
				maxZ = Math.max(v.p.z, maxZ);
			}
		}
		
		double maxWidth = Math.max(maxX - minX, maxY - minY);
		maxWidth = Math.max(maxZ - minZ, maxWidth);
		double scale = 1 / maxWidth;

		double centerX = (maxX + minX)/2;
		double centerY = (maxY + minY)/2;
		double centerZ = (maxZ + minZ)/2;

		for (Face f: faces) {
			for (Vertex v: f.vertices) {
				v.p.x = (v.p.x - centerX) * scale;
				// Each axis is shifted to the box midpoint. For example, y in [10,30] with largest
				// width 20 maps to [-0.5,0.5].
				v.p.y = (v.p.y - centerY) * scale;
				v.p.z = (v.p.z - centerZ) * scale;
			}
		}		
	}
}
