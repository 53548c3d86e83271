/*
 * Turns the profile in PRIVOZA.doc into a crease pattern and 3D quads for N strips with gussets, N
 * being Globals.rotate_divNum. It first derives each vertex's height on the sheet. It then clears
 * doc.lines and writes the strip borders, the top and bottom cuts and, per strip half, a B and a C
 * crease for each segment, plus optional horizontal creases. Next it builds five cross-section
 * points per profile vertex, joins neighbouring layers into quads, copies them N times round the
 * axis and passes them all to BuildModel.build.
 */
package seldalia.autogen;

import java.util.ArrayList;
import java.util.Vector;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import seldalia.geom.GeomUtil;
import seldalia.geom.OriLine;

import privoza.Globals;
import privoza.PRIVOZA;

/**
 * The gussets of RotateGenBud laid on the rectangular sheet of RotateGenCylindrical: N strips,
 * each with its gusset creases measured from the strip's centre line.
 */
public class RotateGenBudCylindrical {

	/**
	 * Quads of the last run, cleared at the start of each one.
	 */
	Vector<Vector3d[]> faces = new Vector<Vector3d[]>();

	public void generate() {
		if(PRIVOZA.doc == null) return;
		// With fewer than two vertices there is no segment; doc.lines and the model are left as
		// they were.
		if(PRIVOZA.doc.rotateVertices.size() < 2) return;

		int N = Globals.rotate_divNum;
		boolean bDrawHline = Globals.b_rotate_drawHline;
		PRIVOZA.doc.lines.clear();
		faces.clear();
		double flapMargin = Globals.flapMargin;
		// PI/N is half the angle one strip spans round the axis.
		double sin = Math.sin(Math.PI/N);
		double cos = Math.cos(Math.PI/N);

		// 頂点位置から最大半径と、展開図上の各頂点の高さを計算
		int vNum = PRIVOZA.doc.rotateVertices.size();
		double maxX = 0;
		double[] h = new double[vNum];
		for(int i = 0; i < vNum; i++){
			Vector2d v = PRIVOZA.doc.rotateVertices.elementAt(i);
			// Absolute value, so vertices left of the axis also widen the sheet.
			maxX = Math.max(maxX, Math.abs(v.x));
			if(i == 0) continue;
			Vector2d pre = PRIVOZA.doc.rotateVertices.elementAt(i-1);
			double l = GeomUtil.Distance(v, pre);
			double diffX = (v.x - pre.x)*sin;
			// On the sheet a segment loses the part of its length that goes into widening the
			// strip, taken out by Pythagoras; h[0] stays 0. E.g. N = 6 and a segment from (0,0) to
			// (30,40): l = 50, diffX = 15, rise = sqrt(2500 - 225), about 47.7.
			h[i] = Math.sqrt(l*l - diffX*diffX) + h[i-1];
		}
		int eNum = vNum - 1;

		// The margin widens the radius, e.g. 0.5 makes it 1.5 times the widest vertex.
		maxX *= (1 + flapMargin);
		double height = h[vNum-1];
		// Strip width; e.g. widest vertex 100, margin 0.5 and N = 6 give 2 * 150 * 0.5 = 150.
		double unitWidth = 2 * maxX * sin;
		// The sheet starts at x = -200 and runs from y 0 to height.
		Vector2d offset = new Vector2d(-200, 0);

		// vertical line
		for(int i = 0; i < N+1; i++){
			double x = offset.x + unitWidth * i;
			PRIVOZA.doc.lines.add(new OriLine(x, offset.y, x, offset.y + height, OriLine.TYPE_RIDGE));
		}
		// Top,Bottom line
		PRIVOZA.doc.lines.add(new OriLine(offset.x, offset.y, offset.x+unitWidth*N, offset.y, OriLine.TYPE_CUT));
		PRIVOZA.doc.lines.add(new OriLine(offset.x, offset.y + height, offset.x+unitWidth*N, offset.y+height, OriLine.TYPE_CUT));

		for(int i = 0; i < N; i++){
			double center = offset.x + unitWidth*i + unitWidth/2;
			// side = -1 for the left half of the strip, 1 for the right half
			for(int side = -1; side <= 1; side += 2){
				// B crease at x*sin(PI/N) from the centre line, C crease halfway between B and the
				// strip's edge
				for(int j = 0; j < eNum; j++){
					// The B crease sits x*sin from the strip's centre line, so a vertex at x = 50
					// with N = 6 puts it 25 out.
					double b0 = PRIVOZA.doc.rotateVertices.elementAt(j).x*sin;
					double b1 = PRIVOZA.doc.rotateVertices.elementAt(j+1).x*sin;
					double y0 = offset.y + h[j];
					double y1 = offset.y + h[j+1];
					PRIVOZA.doc.lines.add(new OriLine(center + side*b0, y0, center + side*b1, y1, OriLine.TYPE_RIDGE));
					// C is the midpoint of B and the strip edge; with B at 25 and a half-width of
					// 75 it sits at 50.
					PRIVOZA.doc.lines.add(new OriLine(center + side*(b0 + unitWidth/2)/2, y0,
							center + side*(b1 + unitWidth/2)/2, y1, OriLine.TYPE_VALLEY));
				}

				//横方向の折線
				if(!bDrawHline) continue;
				// Only inner vertices get horizontals, each split in three pieces, centre to B, B
				// to C and C to the edge; so each strip half adds 2 * eNum slanted and 3 * (vNum -
				// 2) horizontal creases.
				for(int j = 1; j < eNum; j++){
					double b = PRIVOZA.doc.rotateVertices.elementAt(j).x*sin;
					double c = (b + unitWidth/2)/2;
					double y = offset.y + h[j];
					PRIVOZA.doc.lines.add(new OriLine(center, y, center + side*b, y, OriLine.TYPE_RIDGE));
					PRIVOZA.doc.lines.add(new OriLine(center + side*b, y, center + side*c, y, OriLine.TYPE_RIDGE));
					PRIVOZA.doc.lines.add(new OriLine(center + side*c, y, center + side*unitWidth/2, y, OriLine.TYPE_RIDGE));
				}
			}
		}

		// 3D: five points per layer (A, B, C, D, then B again), each layer from its own vertex
		int vNumPerLayer = 5;
		ArrayList<Vector3d> vVec = new ArrayList<Vector3d>();
		for(int j = 0; j < vNum; j++){
			double z = PRIVOZA.doc.rotateVertices.elementAt(j).y;
			double d = PRIVOZA.doc.rotateVertices.elementAt(j).x;
			double lenAB = d*sin;
			// lenBC equals the sheet distance from the B to the C crease, (unitWidth/2 - b)/2.
			double lenBC = (unitWidth/2 - lenAB)/2;
			double lenBD = lenBC*sin;
			double lenCD = lenBC*cos;

			// A and B end one side of a regular N-gon of circumradius d: half-width d*sin,
			// distance d*cos from the axis, at the vertex's profile height as z.
			Vector3d pA = new Vector3d(lenAB, -d*cos, z);
			Vector3d pB = new Vector3d(-lenAB, -d*cos, z);
			// Unit vector from the axis through B; vecDC is it turned a quarter turn.
			Vector2d vecOB = new Vector2d(-sin, -cos);
			Vector2d vecDC = new Vector2d(-vecOB.y, vecOB.x);
			// C lies lenBC from B, split between the radial and perpendicular directions by sin
			// and cos; D lies lenBC from B along -x.
			Vector3d pC = new Vector3d(pB.x + vecOB.x*lenBD + vecDC.x*lenCD, pB.y + vecOB.y*lenBD + vecDC.y*lenCD, z);
			Vector3d pD = new Vector3d(pB.x - lenBC, -d*cos, z);

			vVec.add(pA);
			vVec.add(pB);
			vVec.add(pC);
			vVec.add(pD);
			// B repeated so the last quad of the layer runs from D back to B, giving four quads
			// per segment: A-B, B-C, C-D and D-B.
			vVec.add(pB);
		}

		// 回転して面を作成
		for(int j = 0; j < eNum; j++){
			for(int k = 0; k < vNumPerLayer - 1; k++){
				Vector3d[] v = new Vector3d[4];
				// Corners in order: point k on layer j, the same point on layer j+1, the next
				// point on layer j+1, the next on layer j.
				v[0] = vVec.get(k + j*vNumPerLayer);
				v[1] = vVec.get(vNumPerLayer + k + j*vNumPerLayer);
				v[2] = vVec.get(vNumPerLayer + k + 1 + j*vNumPerLayer);
				v[3] = vVec.get(k + 1 + j*vNumPerLayer);
				for(int i = 0; i < N; i++){
					// Copy i is turned by i strips' worth, 2*PI/N each, so N copies close the
					// ring.
					double angle = 2.0*Math.PI/N*i;
					Vector3d fv[] = new Vector3d[4];
					for(int m = 0; m < 4; m++){
						// about the axis: the profile's y, the model's z
						Vector2d xy = new Vector2d(v[m].x, v[m].y);
						GeomUtil.rotate(xy, angle);
						fv[m] = new Vector3d(xy.x, xy.y, v[m].z);
					}
					faces.add(fv);
				}
			}
		}

		// Every segment adds 4 * N quads, so eNum segments give 4 * N * eNum faces.
		BuildModel.build(faces);
	}
}
