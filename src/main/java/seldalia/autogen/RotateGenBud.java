/*
 * Turns a 2D profile of (radius, height) points into a crease pattern for a revolved shape and a
 * matching 3D quad mesh. Each set* method clears PRIVOZA.doc.rotateVertices and fills it with a
 * sampled curve. generate reads that shared list, so it must already hold at least one point.
 * generate then writes mirrored ridge and valley lines, repeated N times around the origin, into
 * PRIVOZA.doc.lines. It also fills faces with rotated quads and passes them to BuildModel.build,
 * and exportOBJ writes those same faces to an OBJ file.
 */
package seldalia.autogen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import seldalia.geom.GeomUtil;
import seldalia.geom.OriLine;

import privoza.Globals;
import privoza.PRIVOZA;

public class RotateGenBud {
	/**
	 * Quads from the latest generate call, four corners each; generate clears and refills this,
	 * and exportOBJ reads it.
	 */
	Vector<Vector3d[]> faces;

	public RotateGenBud() {
		faces = new Vector<Vector3d[]>();
	}

	public void setSphereForBud() {
		PRIVOZA.doc.rotateVertices.clear();
		double r = 150;
		int divNum = 24;
		// divNum * 0.8 is 19.2, so i runs 0..19 and gives 20 points, from (0, -180) at i=0 to
		// (150, about 0) at i=12 and on toward the top, stopping short of it.
		for (int i = 0; i < divNum * 0.8; i++) {
			double x = Math.sin(i * Math.PI / divNum) * r;
			double y = -1.2 * Math.cos(i * Math.PI / divNum) * r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}
	}

	private void setSphere2() {
		PRIVOZA.doc.rotateVertices.clear();
		double r = 150;
		int divNum = 24;
		for (int i = 0; i <= divNum; i++) {
			double scale = 1.0;
			// Only the first five samples are stretched upward; at i=0 the scale is 1 + 0.005*25 =
			// 1.125, so the top point lies at y=168.75 instead of 150.
			if (i < 5) {
				scale *= 1.0 + 0.005 * (5 - i) * (5 - i);
			}
			double x = Math.sin(i * Math.PI / divNum) * r;
			double y = Math.cos(i * Math.PI / divNum) * r * scale;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}
		PRIVOZA.doc.rotateVertices.add(new Vector2d(-100, -150));
	}

	private void setHalfSphere() {
		PRIVOZA.doc.rotateVertices.clear();
		double r = 150;
		int divNum = 24;
		// i runs 0..12, so this is a quarter arc from (0,150) down to (150, about 0); the flat
		// point (300,0) appended after it extends the profile outward.
		for (int i = 0; i <= divNum / 2; i++) {
			double x = Math.sin(i * Math.PI / divNum) * r;
			double y = Math.cos(i * Math.PI / divNum) * r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}
		PRIVOZA.doc.rotateVertices.add(new Vector2d(300, 0));
	}

	public void setEgg() {
		PRIVOZA.doc.rotateVertices.clear();
		double scale = 300;
		double a = 0.5 * scale;
		double b = 0.37 * scale;
		int divNum = 24;
		// Walks from the bottom (i=24, x about 0, y=-150) up to the top (i=0, x=0, y=150); the
		// cos(angle/4) factor narrows the width, e.g. at i=12 x is about 111*0.924, near 102.6.
		for (int i = divNum; i >= 0; i--) {
			double x = Math.sin(i * Math.PI / divNum) * Math.cos((i * Math.PI / divNum) / 4) * b;
			double y = Math.cos(i * Math.PI / divNum) * a;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}
		PRIVOZA.doc.rotateVertices.add(new Vector2d(-250, 150));

	}

	private void setCurve() {
		PRIVOZA.doc.rotateVertices.clear();
		double r = 150;
		int divNum = 24;
		for (int i = 0; i < divNum / 2; i++) {
			double x = Math.sin(i * Math.PI / divNum) * r;
			double y = Math.cos(i * Math.PI / divNum) * r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}
		// The second half flips the arc outward: at i=12 x = 300-150 = 150, matching where the
		// first loop ends, and at i=24 x = 300, y = -150.
		for (int i = divNum / 2; i <= divNum; i++) {
			double x = 2 * r - Math.sin(i * Math.PI / divNum) * r;
			double y = Math.cos(i * Math.PI / divNum) * r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}
		PRIVOZA.doc.rotateVertices.add(new Vector2d(500, -150));

	}

	public void generate() {
		generate("");
	}

	public void generate(String keyword) {
		int N = Globals.rotate_divNum;
		boolean bDrawHline = Globals.b_rotate_drawHline;
		PRIVOZA.doc.lines.clear();
		faces.clear();

		int vNum = PRIVOZA.doc.rotateVertices.size();
		// Forces the first profile point onto the axis, changing the shared list itself, so the
		// pattern and the mesh both start from a single apex.
		PRIVOZA.doc.rotateVertices.elementAt(0).x = 0;

		// Lengths of the profile segments
		double[] l = new double[vNum - 1];
		for (int i = 0; i < vNum - 1; i++) {
			l[i] = GeomUtil.Distance(PRIVOZA.doc.rotateVertices.elementAt(i), PRIVOZA.doc.rotateVertices.elementAt(i + 1));
		}
		double sumLen = 0;

		ArrayList<Vector2d> vVec2d = new ArrayList<Vector2d>();
		// These four zero points form layer 0, the apex, so layer j of A,B,C,D sits at indexes
		// 4j..4j+3.
		vVec2d.add(new Vector2d());
		vVec2d.add(new Vector2d());
		vVec2d.add(new Vector2d());
		vVec2d.add(new Vector2d());
		double preX;
		double x;
		double diffX;
		double lenAB, lenBC, lenCD, lenBD;
		double h = 0;
		double alpha = Math.PI / N;

		// Four crease pattern points (A, B, C, D) per profile vertex
		for (int j = 1; j < vNum; j++) {
			Vector2d pA = new Vector2d();
			Vector2d pB = new Vector2d();
			Vector2d pC = new Vector2d();
			Vector2d pD = new Vector2d();

			preX = PRIVOZA.doc.rotateVertices.elementAt(j - 1).x * Math.sin(alpha);
			x = PRIVOZA.doc.rotateVertices.elementAt(j).x * Math.sin(alpha);
			diffX = x - preX;

			lenAB = x;
			// h is the running height on the pattern; each segment adds the vertical part left
			// after removing the horizontal change scaled by sin(alpha). Since sin(alpha) is at
			// most 1 and |dx| is at most the segment length, the root's argument is never
			// negative.
			h += Math.sqrt(l[j - 1] * l[j - 1] - diffX * diffX);
			lenBC = .5 * (h * Math.tan(Math.PI / N) - lenAB);
			lenBD = lenBC * Math.sin(Math.PI / N);
			lenCD = lenBC * Math.cos(Math.PI / N);

			pA.set(0, -h);
			pB.set(-lenAB, -h);
			pC.set(pB.x - lenBC, -h);
			pD.set(pC.x - lenCD * Math.cos(Math.PI / N), pC.y + lenCD * Math.sin(Math.PI / N));

			vVec2d.add(pA);
			vVec2d.add(pB);
			vVec2d.add(pC);
			vVec2d.add(pD);
		}

		// OriLine
		Vector2d preA, preB, preC, preD;
		ArrayList<OriLine> tmpLines = new ArrayList<OriLine>();
		// Each pass joins layer j to layer j+1, drawing B-B ridges and C-C valleys and, if
		// enabled, the horizontal lines A-B, B-C and C-D. It then repeats all of them mirrored
		// across the y axis.
		for (int j = 0; j < vNum - 1; j++) {
			preA = vVec2d.get(0 + j * 4);
			preB = vVec2d.get(1 + j * 4);
			preC = vVec2d.get(2 + j * 4);
			preD = vVec2d.get(3 + j * 4);
			Vector2d pA = vVec2d.get(0 + j * 4 + 4);
			Vector2d pB = vVec2d.get(1 + j * 4 + 4);
			Vector2d pC = vVec2d.get(2 + j * 4 + 4);
			Vector2d pD = vVec2d.get(3 + j * 4 + 4);

			tmpLines.add(new OriLine(preB, pB, OriLine.TYPE_RIDGE));
			tmpLines.add(new OriLine(preC, pC, OriLine.TYPE_VALLEY));
			if (bDrawHline)
				tmpLines.add(new OriLine(pA, pB, OriLine.TYPE_RIDGE));
			if (bDrawHline)
				tmpLines.add(new OriLine(pB, pC, OriLine.TYPE_RIDGE));
			if (bDrawHline)
				tmpLines.add(new OriLine(pC, pD, OriLine.TYPE_RIDGE));

			tmpLines.add(new OriLine(new Vector2d(-preB.x, preB.y), new Vector2d(-pB.x, pB.y), OriLine.TYPE_RIDGE));
			tmpLines.add(new OriLine(new Vector2d(-preC.x, preC.y), new Vector2d(-pC.x, pC.y), OriLine.TYPE_VALLEY));
			if (bDrawHline)
				tmpLines.add(new OriLine(new Vector2d(-pA.x, pA.y), new Vector2d(-pB.x, pB.y), OriLine.TYPE_RIDGE));
			if (bDrawHline)
				tmpLines.add(new OriLine(new Vector2d(-pB.x, pB.y), new Vector2d(-pC.x, pC.y), OriLine.TYPE_RIDGE));
			if (bDrawHline)
				tmpLines.add(new OriLine(new Vector2d(-pC.x, pC.y), new Vector2d(-pD.x, pD.y), OriLine.TYPE_RIDGE));
		}

		// Rotate
		for (int i = 0; i < N; i++) {
			double rotAngle = i * Math.PI * 2 / N;
			for (OriLine line : tmpLines) {
				Vector2d sp, ep;
				sp = new Vector2d();
				ep = new Vector2d();
				sp.set(line.p0);
				ep.set(line.p1);
				GeomUtil.rotate(sp, rotAngle);
				GeomUtil.rotate(ep, rotAngle);

				PRIVOZA.doc.lines.add(new OriLine(sp, ep, line.type));
			}
		}

		// 3D
		ArrayList<Vector3d> vVec = new ArrayList<Vector3d>();
		// Five points per layer: A, B, C, D and B again, so the last quad of a layer closes back
		// onto B.
		int vNumPerLayer = 5;
		for (int i = 0; i < vNumPerLayer; i++) {
			vVec.add(new Vector3d(0, 0, PRIVOZA.doc.rotateVertices.elementAt(0).y));
		}

		// Recomputed from the same list, so l is unchanged; here sumLen makes h the total profile
		// length so far, not the height used for the pattern.
		for (int i = 0; i < vNum - 1; i++) {
			l[i] = GeomUtil.Distance(PRIVOZA.doc.rotateVertices.elementAt(i), PRIVOZA.doc.rotateVertices.elementAt(i + 1));
		}
		sumLen = 0;

		for (int j = 1; j < vNum; j++) {
			Vector3d pA = new Vector3d();
			Vector3d pB = new Vector3d();
			Vector3d pC = new Vector3d();
			Vector3d pD = new Vector3d();

			double z = PRIVOZA.doc.rotateVertices.elementAt(j).y;
			double d = PRIVOZA.doc.rotateVertices.elementAt(j).x;
			sumLen += l[j - 1];
			h = sumLen;
			lenAB = d * Math.sin(Math.PI / N);
			lenBC = .5 * (h * Math.sin(Math.PI / N) - lenAB);
			lenBD = lenBC * Math.sin(Math.PI / N);
			lenCD = lenBC * Math.cos(Math.PI / N);

			pA.set(lenAB, -d * Math.cos(Math.PI / N), z);
			pB.set(-lenAB, -d * Math.cos(Math.PI / N), z);
			Vector2d vecOB = new Vector2d(-Math.sin(Math.PI / N), -Math.cos(Math.PI / N));
			pD.set(pB.x + vecOB.x * lenBD, pB.y + vecOB.y * lenBD, z);
			// vecDC is vecOB turned 90 degrees; pC is built from this first pD, then pD is reset
			// to a point lenBC to the left of B.
			Vector2d vecDC = new Vector2d(-vecOB.y, vecOB.x);
			pC.set(pD.x + vecDC.x * lenCD, pD.y + vecDC.y * lenCD, z);
			pD.set(pB.x - lenBC, -d * Math.cos(Math.PI / N), z);

			vVec.add(pA);
			vVec.add(pB);
			vVec.add(pC);
			vVec.add(pD);
			vVec.add(pB);

		}

		// 3D Face
		Vector<Vector3d[]> tmpFace = new Vector<Vector3d[]>();
		for (int j = 0; j < vNum - 1; j++) {
			// Quad corners run layer j point i, layer j+1 point i, layer j+1 point i+1, then layer
			// j point i+1.
			for (int i = 0; i < vNumPerLayer - 1; i++) {
				Vector3d[] v = new Vector3d[4];
				for (int k = 0; k < 4; k++) {
					v[k] = new Vector3d();
				}
				v[0].set(vVec.get(0 + i + j * vNumPerLayer));
				v[1].set(vVec.get(vNumPerLayer + i + j * vNumPerLayer));
				v[2].set(vVec.get(vNumPerLayer + i + 1 + j * vNumPerLayer));
				v[3].set(vVec.get(0 + i + 1 + j * vNumPerLayer));
				tmpFace.add(v);
			}
		}

		// Rotate
		for (Vector3d[] vs : tmpFace) {
			for (int i = 0; i < N; i++) {
				double angle = Math.PI * 2 / N * i;

				Vector3d[] fv = new Vector3d[4];
				for (int k = 0; k < 4; k++) {
					fv[k] = new Vector3d();
					fv[k].z = vs[k].z;
					// Standard rotation about the z axis; z is kept, so each quad is copied N
					// times around the axis of revolution.
					fv[k].x = vs[k].x * Math.cos(angle) - vs[k].y * Math.sin(angle);
					fv[k].y = vs[k].x * Math.sin(angle) + vs[k].y * Math.cos(angle);
				}
				faces.add(fv);
			}
		}

		BuildModel.build(faces);
	}

	private void exportOBJ() {
		try {
			Date date = new Date();
			// The millisecond timestamp names the file, so separate exports write to separate
			// files.
			String filename = date.getTime() + ".obj";
			File file = new File(filename);

			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			int index = 1;
			bw.write("# Created by SELDALIA\n");
			bw.write("\n");
			for (Vector3d[] f : faces) {
				for (int i = 0; i < 4; i++) {
					// Four vertices are written per face with none shared, and axes are remapped
					// to (-x, -z, y).
					bw.write("v " + -f[i].x + " " + -f[i].z + " " + f[i].y + " \n");
				}
			}
			// OBJ indexes start at 1 and each face owns the next four vertices, hence index += 4;
			// the always-written face lists the corners in reverse order.
			for (Vector3d[] f : faces) {
				if (Config.B_EXPORT_BACKSIDE_FACE)
					bw.write("f " + index + " " + (index + 1) + " " + (index + 2) + " " + (index + 3) + "\n");
				bw.write("f " + (index + 3) + " " + (index + 2) + " " + (index + 1) + " " + (index + 0) + "\n");
				index += 4;
			}
			bw.close();

			// Opens the written file in the configured viewer and marks it for deletion when the
			// JVM exits; any failure is only printed.
			Runtime.getRuntime().exec(Config.OBJ_VIEWER_PATH + " " + file.getAbsolutePath());
			file.deleteOnExit();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

}
