/*
 * Fills PRIVOZA.doc.rotateVertices with a fixed 2D profile chosen by TYPE, after set has replaced
 * the document. Each arc point is taken at angle i·π/24 from the +y axis, so x = r·sin stays ≥ 0
 * and the points run from top to bottom.
 */
package seldalia.autogen;

import javax.vecmath.Vector2d;

import privoza.Doc;
import privoza.PRIVOZA;

public class AutoInputGenerator {
	
	public enum TYPE{
		SPHERE_FOR_CYLINDRICAL_TYPE,
		CIRCLE3
	}
	
	/**
	 * Replaces PRIVOZA.doc with a new Doc(400), discarding the previous document, before filling
	 * its profile.
	 */
	public static void set(TYPE type){
		PRIVOZA.doc = new Doc(400);
		switch(type){
		case  SPHERE_FOR_CYLINDRICAL_TYPE:
			setSphereForCylindricalType();
			break;
			
		case CIRCLE3:
			setCircle3();
			break;
			
		default:
			break;
		}
	}
	
	private static void setSphereForCylindricalType(){
		PRIVOZA.doc.rotateVertices.clear();
		double r = 150;
		int divNum = 24;

		// Sphere profile of 27 points: a half circle of radius 150 from (0,150) to (0,-150), with
		// (-40,150) before it and (-40,-150) after it.
		PRIVOZA.doc.rotateVertices.add(new Vector2d(-40,r));

		for(int i = 0; i <= divNum; i++){
			double x = Math.sin(i * Math.PI / divNum) * r;
			double y = Math.cos(i * Math.PI / divNum) * r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y));	
		}

		PRIVOZA.doc.rotateVertices.add(new Vector2d(-40,-r));
	}
	
	private static void setCircle3(){
		PRIVOZA.doc.rotateVertices.clear();
		double r0 = 100;
		double r1 = 85;
		double r2 = 70;
		double r3 = 55;
		int divNum = 24;

		// Four half arcs are stacked downward, each touching the last. The radius-100 arc ends at
		// y=-100; the 85 arc is centered at -185, so its top is -100; the next centers are -340
		// and -465. Only the last loop includes its bottom point (0,-520), giving 97 points.
		for(int i = 0; i < divNum ; i++){
			double x = Math.sin(i * Math.PI / divNum) * r0;
			double y = Math.cos(i * Math.PI / divNum) * r0;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y));	
		}

		for(int i = 0; i < divNum ; i++){
			double x = Math.sin(i * Math.PI / divNum) * r1;
			double y = Math.cos(i * Math.PI / divNum) * r1;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y - r1 - r0));	
		}

		for(int i = 0; i < divNum ; i++){
			double x = Math.sin(i * Math.PI / divNum) * r2;
			double y = Math.cos(i * Math.PI / divNum) * r2;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y - r1 - r0 - r1 - r2));	
		}

		for(int i = 0; i <= divNum; i++){
			double x = Math.sin(i * Math.PI / divNum) * r3;
			double y = Math.cos(i * Math.PI / divNum) * r3;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y - r1 - r0 - r1 - r2 - r2 - r3));	
		}
	}
}
