/*
 * Turns quad faces into a new PRIVOZA.doc.model and normalizes its size. It does nothing without a
 * doc or with fewer than 2 profile vertices.
 */
package seldalia.autogen;

import java.util.Vector;

import javax.vecmath.Vector3d;

import model3d.Face;
import model3d.Model;
import model3d.Vertex;

import privoza.PRIVOZA;

public class BuildModel {
	public static void build(Vector<Vector3d[]> faces){
	

	
		if(PRIVOZA.doc == null){
			return;
		}
		if(PRIVOZA.doc.rotateVertices.size() < 2){
			return;
		}
		
		PRIVOZA.doc.model = new Model();
		

		for(Vector3d[] face : faces){
			Face f = new Face();
			boolean bOK = true;
			// Reads indices 3 down to 0, which reverses vertex order, and maps (x,y,z) to
			// (x,−z,y). A NaN coordinate drops the whole face, including vertices already added.
			for(int i = 3; i >= 0; i--){
				if(Double.isNaN(face[i].length())){
					bOK = false;
					break;
				}
				f.vertices.add(new Vertex(face[i].x, -face[i].z, face[i].y));
			}
			if(bOK){
				f.setNormal();
				PRIVOZA.doc.model.faces.add(f);
			}
		}
		
		PRIVOZA.doc.model.sizeNormalize();

	
	}
}
