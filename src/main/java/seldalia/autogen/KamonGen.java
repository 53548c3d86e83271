/*
 * Builds a flat crease pattern into PRIVOZA.doc.lines from the public fields: an outer polygon of
 * cut lines, a rotated inner polygon of valley lines, and rays from each inner vertex. generate
 * and generateBox each clear doc.lines first, so the last call replaces the earlier result, and
 * both dereference PRIVOZA.doc without a null check. Each ray is clipped at the first outer cut
 * segment it crosses, and that segment is split in two. The local outerLines list mirrors the
 * current cut segments so that later rays are tested against the pieces.
 */
package seldalia.autogen;

import java.util.Vector;

import javax.vecmath.Vector2d;

import seldalia.geom.GeomUtil;
import seldalia.geom.OriLine;

import privoza.PRIVOZA;

public class KamonGen {

	/**
	 * Also sets alpha = 2π/vNumInner; for example, 32 gives 11.25°.
	 */
	public int vNumInner = 32;//vertex number inner side
	public int vNumOuter = 8; //vertex number outer side

	public double radiusInner = 70;
	public double radiusOuter = 200;
	/**
	 * Converted with /180·π and added only to inner-polygon angles; the outer polygon always
	 * starts at angle 0.
	 */
	public double slideAngleDeg = 20;
	/**
	 * Read only by generate, where the ridge angle is θ·(2 + holeRatio).
	 */
	public double holeRatio= 1;
	public double boxHeight = 50;
	
	public KamonGen(){

	}

	/**
	 * Rebuilds doc.lines from scratch, so PRIVOZA.doc must already exist.
	 */
	public void generateBox(){
		PRIVOZA.doc.lines.clear();
		Vector<OriLine> outerLines = new Vector<OriLine>();
		Vector<OriLine> middleLines = new Vector<OriLine>();
		
		double alpha = Math.PI*2 / vNumInner;
		// theta is half the interior angle of the inner polygon, (π − α)/2, which is 84.375° for
		// 32 sides; π/2 − θ, used below, equals α/2 = 5.625°.
		double theta = (Math.PI - alpha)/2;

		//outer polygon
		for(int i = 0; i < vNumOuter; i++){
			double angle0 = Math.PI*2 /vNumOuter * i;
			double angle1 = Math.PI*2 /vNumOuter * (i + 1);
			
			// The outer polygon is enlarged by boxHeight here; the defaults give 200 + 50 = 250.
			double r= radiusOuter + boxHeight;
			Vector2d p0 = new Vector2d(r * Math.cos(angle0),
					r * Math.sin(angle0));
			Vector2d p1 = new Vector2d(r * Math.cos(angle1),
					r * Math.sin(angle1));
			OriLine l = new OriLine(p0,p1,OriLine.TYPE_CUT);
			PRIVOZA.doc.lines.add(l);
			outerLines.add(l);
		}
		
		//inner polygon
		for(int i = 0; i < vNumInner; i++){
			double angle0 = slideAngleDeg/180*Math.PI + Math.PI*2 /vNumInner * i;
			double angle1 = slideAngleDeg/180*Math.PI + Math.PI*2 /vNumInner * (i + 1);
			Vector2d p0 = new Vector2d(radiusInner * Math.cos(angle0),
					radiusInner * Math.sin(angle0));
			Vector2d p1 = new Vector2d(radiusInner * Math.cos(angle1),
					radiusInner * Math.sin(angle1));
	
			OriLine l = new OriLine(p0,p1,OriLine.TYPE_VALLEY);
			PRIVOZA.doc.lines.add(l);
			
			// Second valley ring at radiusInner + boxHeight / sin θ; the defaults give 70 +
			// 50/0.9952 ≈ 120.24.
			double r= radiusInner + boxHeight / Math.cos(Math.PI/2 - theta);
			
			Vector2d p2 = new Vector2d(r * Math.cos(angle0),
					r * Math.sin(angle0));
			Vector2d p3 = new Vector2d(r * Math.cos(angle1),
					r * Math.sin(angle1));
			OriLine l2 = new OriLine(p2,p3,OriLine.TYPE_VALLEY);
			PRIVOZA.doc.lines.add(l2);
			
			middleLines.add(l2);

		}
		
		for(int i = 0; i < vNumInner; i++){
			double angle0 = slideAngleDeg/180*Math.PI + Math.PI*2 /vNumInner * i;
			double angle1 = slideAngleDeg/180*Math.PI + Math.PI*2 /vNumInner * (i + 1);
			Vector2d p0 = new Vector2d(radiusInner * Math.cos(angle0),
					radiusInner * Math.sin(angle0));
			Vector2d p2 = new Vector2d(p0);
			p2.normalize();
			// The radial ridge extends 1.5 × (radiusOuter − radiusInner) past p0, 195 by default,
			// so it ends at radius 265, outside the outer polygon whose vertices are at 250, and
			// is then clipped.
			p2.scale((radiusOuter - radiusInner)* 1.5);
			p2.add(p0);
			
			OriLine l = new OriLine(p0,p2,OriLine.TYPE_RIDGE);
			
			for(OriLine ol : outerLines){
				// Only the first crossing is used. The break right after a split also stops
				// iterating outerLines once it has been modified, which the Vector iterator would
				// otherwise reject.
				Vector2d cp = GeomUtil.getCrossPoint(l, ol);
				if(cp != null){
					l.p1.set(cp);
	
					// A crossing within 1e-6 of a segment end leaves that segment whole, so a ray
					// that hits a polygon vertex adds no zero-length cut.
					if(GeomUtil.Distance(cp, ol.p0) > 1e-6 &&
							GeomUtil.Distance(cp, ol.p1) > 1e-6){
						
						PRIVOZA.doc.lines.removeElement(ol);
						
						OriLine l0 = new OriLine(ol.p0, cp, OriLine.TYPE_CUT);
						OriLine l1 = new OriLine(cp, ol.p1, OriLine.TYPE_CUT);

						PRIVOZA.doc.lines.add(l0);
						PRIVOZA.doc.lines.add(l1);
						
						outerLines.removeElement(ol);
						outerLines.add(l0);
						outerLines.add(l1);
					}
					break;
				}
			}
			PRIVOZA.doc.lines.add(l);
			
			
			//folded line
			
			//dir r
			double pleatAngle = Math.PI/2 - theta;
			// Each pleat valley leaves p0 at ±pleatAngle from the radial ridge and is cut to
			// length boxHeight by normalizing around p0 and scaling.
			Vector2d pleatRvec= new Vector2d();
			pleatRvec.set(p2);
			GeomUtil.rotate(pleatRvec, p0, -pleatAngle);
			
			Vector2d pleatRvec2= new Vector2d();
			pleatRvec2.set(pleatRvec);
			pleatRvec2.sub(p0);
			pleatRvec2.normalize();
			pleatRvec2.scale(boxHeight);
			pleatRvec2.add(p0);
			
			//fold from center
			OriLine l_r = new OriLine(p0, pleatRvec2, OriLine.TYPE_VALLEY);
			PRIVOZA.doc.lines.add(l_r);

			//dir l
			Vector2d pleatLvec= new Vector2d();
			pleatLvec.set(p2);
			GeomUtil.rotate(pleatLvec, p0, pleatAngle);
			
			Vector2d pleatLvec2= new Vector2d();
			pleatLvec2.set(pleatLvec);
			pleatLvec2.sub(p0);
			pleatLvec2.normalize();
			pleatLvec2.scale(boxHeight);
			pleatLvec2.add(p0);
			
			//fold from center
			OriLine l_l = new OriLine(p0, pleatLvec2, OriLine.TYPE_VALLEY);
			PRIVOZA.doc.lines.add(l_l);
			
			Vector2d pleatDir = new Vector2d(p0);
			pleatDir.normalize();
			// Both pleat valleys then continue parallel to the radial direction for 2 ×
			// (radiusOuter − boxHeight − radiusInner), 160 by default. None of the pleat lines are
			// clipped to the outer polygon.
			pleatDir.scale((radiusOuter - boxHeight - radiusInner)*2);
			

			//fold r
			Vector2d p_r_end = new Vector2d();
			p_r_end.set(pleatRvec2);
			p_r_end.add(pleatDir);
			
			OriLine l_pr = new OriLine(pleatRvec2, p_r_end, OriLine.TYPE_VALLEY);
			PRIVOZA.doc.lines.add(l_pr);

			//fold l
			Vector2d p_l_end = new Vector2d();
			p_l_end.set(pleatLvec2);
			p_l_end.add(pleatDir);
			
			OriLine l_pl = new OriLine(pleatLvec2, p_l_end, OriLine.TYPE_VALLEY);
			PRIVOZA.doc.lines.add(l_pl);
			
			//minor fold
			Vector2d outerP = new Vector2d();
			outerP.set(p_r_end);
			
			// π − 2θ equals α, so the minor ridge is the right pleat line turned by −α (−11.25° by
			// default) about its inner end.
			double ang2 = Math.PI - 2 * theta;
			GeomUtil.rotate(outerP, pleatRvec2, -ang2);
			
			OriLine l_outer = new OriLine(pleatRvec2, outerP, OriLine.TYPE_RIDGE);
			PRIVOZA.doc.lines.add(l_outer);
		}
	}

	/**
	 * Same inner and outer polygons without the box height: the outer polygon sits at radiusOuter,
	 * and each inner vertex gets two clipped rays instead of a radial ridge and pleats.
	 */
	public void generate(){
		PRIVOZA.doc.lines.clear();
		Vector<OriLine> outerLines = new Vector<OriLine>();
		
		//outer polygon
		for(int i = 0; i < vNumOuter; i++){
			double angle0 = Math.PI*2 /vNumOuter * i;
			double angle1 = Math.PI*2 /vNumOuter * (i + 1);
			Vector2d p0 = new Vector2d(radiusOuter * Math.cos(angle0),
					radiusOuter * Math.sin(angle0));
			Vector2d p1 = new Vector2d(radiusOuter * Math.cos(angle1),
					radiusOuter * Math.sin(angle1));
			OriLine l = new OriLine(p0,p1,OriLine.TYPE_CUT);
			PRIVOZA.doc.lines.add(l);
			outerLines.add(l);
		}

		//inner polygon
		for(int i = 0; i < vNumInner; i++){
			double angle0 = slideAngleDeg/180*Math.PI + Math.PI*2 /vNumInner * i;
			double angle1 = slideAngleDeg/180*Math.PI + Math.PI*2 /vNumInner * (i + 1);
			Vector2d p0 = new Vector2d(radiusInner * Math.cos(angle0),
					radiusInner * Math.sin(angle0));
			Vector2d p1 = new Vector2d(radiusInner * Math.cos(angle1),
					radiusInner * Math.sin(angle1));
	
			OriLine l = new OriLine(p0,p1,OriLine.TYPE_VALLEY);
			PRIVOZA.doc.lines.add(l);
		}


		for(int i = 0; i < vNumInner; i++){
			double angle0 = slideAngleDeg/180*Math.PI + Math.PI*2 /vNumInner * i;
			double angle1 = slideAngleDeg/180*Math.PI + Math.PI*2 /vNumInner * (i + 1);
			Vector2d p0 = new Vector2d(radiusInner * Math.cos(angle0),
					radiusInner * Math.sin(angle0));
			Vector2d p1 = new Vector2d(radiusInner * Math.cos(angle1),
					radiusInner * Math.sin(angle1));
		
			double alpha = Math.PI*2 / vNumInner;
			double theta = (Math.PI - alpha)/2;
			
			// The ray starts along the edge toward the next inner vertex and is turned about p0 by
			// θ·(2 + holeRatio); the defaults give 3 × 84.375° = 253.125°.
			GeomUtil.rotate(p1, p0, theta*(2+holeRatio));
			
			Vector2d p2 = new Vector2d(p1);
			p2.sub(p0);
			p2.normalize();
			// The ray length before clipping is 2 × (radiusOuter − radiusInner), 260 by default.
			p2.scale((radiusOuter - radiusInner)* 2);
			p2.add(p0);
			
			OriLine l = new OriLine(p0,p2,OriLine.TYPE_RIDGE);
			
			for(OriLine ol : outerLines){
				Vector2d cp = GeomUtil.getCrossPoint(l, ol);
				if(cp != null){
					l.p1.set(cp);
	
					if(GeomUtil.Distance(cp, ol.p0) > 1e-6 &&
							GeomUtil.Distance(cp, ol.p1) > 1e-6){
						
						PRIVOZA.doc.lines.removeElement(ol);
						
						OriLine l0 = new OriLine(ol.p0, cp, OriLine.TYPE_CUT);
						OriLine l1 = new OriLine(cp, ol.p1, OriLine.TYPE_CUT);


						PRIVOZA.doc.lines.add(l0);
						PRIVOZA.doc.lines.add(l1);
						
						outerLines.removeElement(ol);
						outerLines.add(l0);
						outerLines.add(l1);
					}
					break;
				}
			}
			PRIVOZA.doc.lines.add(l);
			
			////////////////////////////////////
			GeomUtil.rotate(p1, p0, alpha);
			
			// p1 was turned by a further alpha just above, so this valley ray leaves p0 alpha past
			// the ridge. The same clip-and-split pass then runs against the already split
			// outerLines.
			p2 = new Vector2d(p1);
			p2.sub(p0);
			p2.normalize();
			p2.scale((radiusOuter - radiusInner)* 2);
			p2.add(p0);
			
			l = new OriLine(p0,p2,OriLine.TYPE_VALLEY);
			
			for(OriLine ol : outerLines){
				Vector2d cp = GeomUtil.getCrossPoint(l, ol);
				if(cp != null){
					l.p1.set(cp);
	
					if(GeomUtil.Distance(cp, ol.p0) > 1e-6 &&
							GeomUtil.Distance(cp, ol.p1) > 1e-6){
						
						PRIVOZA.doc.lines.removeElement(ol);
						
						OriLine l0 = new OriLine(ol.p0, cp, OriLine.TYPE_CUT);
						OriLine l1 = new OriLine(cp, ol.p1, OriLine.TYPE_CUT);

						PRIVOZA.doc.lines.add(l0);
						PRIVOZA.doc.lines.add(l1);
						
						outerLines.removeElement(ol);
						outerLines.add(l0);
						outerLines.add(l1);
					}
					break;
				}
			}
			PRIVOZA.doc.lines.add(l);
		}
		
	}

}
