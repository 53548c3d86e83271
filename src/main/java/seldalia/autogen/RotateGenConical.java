/*
 * Builds a fold pattern and a 3D model for a surface of revolution. The profile builders fill the
 * shared PRIVOZA.doc.rotateVertices with a 2D polyline, and generate turns that polyline into
 * crease lines in PRIVOZA.doc.lines and quads in faces. Each of the N wedges gets one strip of the
 * pattern, whose half width at each profile vertex is x·sin(π/N). The lengthwise distances in a
 * strip are chosen so that each segment keeps its true length. generate must run after a profile
 * is set, and exportOBJ writes the faces that generate last left behind.
 */
package seldalia.autogen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Vector;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import seldalia.geom.GeomUtil;
import seldalia.geom.OriLine;

import privoza.Globals;
import privoza.PRIVOZA;

public class RotateGenConical {

	/**
	 * Quads of the 3D model, four corners each; every generate call clears and refills them, then
	 * passes them to BuildModel.build.
	 */
	Vector<Vector3d[]> faces = new Vector<Vector3d[]>();

	/**
	 * The profile is a semicircle of radius 150 in 25 points, from (0,-150) to about (0,150). A
	 * last point (-350,150) at the same height makes the final segment horizontal.
	 */
	public void setSphere(){
		PRIVOZA.doc.rotateVertices.clear();

		double r = 150;

		//上側の円
		int divNum = 24;
		for(int i=0;i<=divNum;i++){
			double x = Math.sin(i*Math.PI/divNum)*r;
			double y = -Math.cos(i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y));
		}

		// 上方に傾斜させる
		PRIVOZA.doc.rotateVertices.add(new Vector2d(-350,150));
	}

	private void setSphere2(){
		PRIVOZA.doc.rotateVertices.clear();

		double r = 150;

		//上側の円
		int divNum = 24;
		for(int i=0;i<=divNum;i++){
			double scale = 1.0;
			// Stretches y only for the first five points: i=0 gives scale 1+0.005·25=1.125, which
			// moves the start to y=168.75. From i=5 on, the scale stays 1.
			if(i<5)scale *= 1+0.005*(5-i)*(5-i);
			double x = Math.sin(i*Math.PI/divNum)*r;
			double y = Math.cos(i*Math.PI/divNum)*r*scale;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y));
		}

		// 上方に傾斜させる
		PRIVOZA.doc.rotateVertices.add(new Vector2d(-100,-150));
	}

	private void setHalfSphere(){
		PRIVOZA.doc.rotateVertices.clear();

		double r = 150;

		//上側の円
		int divNum = 24;
		// Runs i from 0 to 12 only, which gives a quarter arc from (0,150) to (150,0) before the
		// flat run out to (300,0).
		for(int i=0;i<=divNum/2;i++){
			double x = Math.sin(i*Math.PI/divNum)*r;
			double y = Math.cos(i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y));
		}

		// 上方に傾斜させる
		PRIVOZA.doc.rotateVertices.add(new Vector2d(300,0));
	}

	public void setEgg(){
		PRIVOZA.doc.rotateVertices.clear();

		double scale = 300;
		double a = scale*0.5;
		double b = scale*0.37;

		int divNum = 24;
		// Counts down, so the profile starts at i=24 near (0,-a) and ends at i=1. The cos(θ/4)
		// factor narrows the width more toward the start.
		for(int i=divNum;i>=1;i--){
			double x = Math.sin(i*Math.PI/divNum)*Math.cos(i*Math.PI/divNum/4)*b;
			double y = Math.cos(i*Math.PI/divNum)*a;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y));
		}

		// 上方に傾斜させる
		PRIVOZA.doc.rotateVertices.add(new Vector2d(-250,150));
	}


	private void setCurve(){
		PRIVOZA.doc.rotateVertices.clear();
		double r = 150;

		int divNum = 24;

		for(int i=0;i<divNum/2;i++){
			double x = Math.sin(i*Math.PI/divNum)*r;
			double y = Math.cos(i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y));
		}

		// Mirrors the second arc about x=r: it continues from (150, about 0) at i=12 and ends at
		// (300,-150) at i=24.
		for(int i=divNum/2;i<=divNum;i++){
			double x = 2*r-Math.sin(i*Math.PI/divNum)*r;
			double y = Math.cos(i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x,y));
		}
		// 上方に傾斜させる
		PRIVOZA.doc.rotateVertices.add(new Vector2d(500,-150));
	}

	public void generate(){
		generate("");
	}

	public void generate(String keyword){
		int N = Globals.rotate_divNum;
		boolean bDrawHline = Globals.b_rotate_drawHline;	// 水平な折り線を描くかどうか

		boolean bOmitFlatLine = false;			// 平坦な部分の対角線は省略する

		PRIVOZA.doc.lines.clear();
		faces.clear();

		int vNum = PRIVOZA.doc.rotateVertices.size();
		// Pins the first vertex onto the axis, so every strip starts at zero width. This edits the
		// shared profile in place. At least two vertices are needed, since vertex 1 is read below.
		PRIVOZA.doc.rotateVertices.elementAt(0).x = 0;

		double l[] = new double[vNum-1]; 
		for(int i=0;i<vNum-1;i++){
			l[i]=GeomUtil.Distance(PRIVOZA.doc.rotateVertices.elementAt(i), PRIVOZA.doc.rotateVertices.elementAt(i+1));
		}

		double len = 0;
		double firstElementLen = 0;
		for(int i=1;i<vNum;i++){
			Vector2d v0 = PRIVOZA.doc.rotateVertices.elementAt(i-1);	//i-1番目
			Vector2d v1 = PRIVOZA.doc.rotateVertices.elementAt(i);		//i番目

			// A segment's lengthwise run in a strip is sqrt(l² − (dx·sin(π/N))²), because the
			// strip's half width changes by dx·sin(π/N). The value under the root is never
			// negative because |dx| ≤ l. For example, N=8, l=100 and dx=60 give sqrt(10000 −
			// 527.2) ≈ 97.3.
			len += Math.sqrt(l[i-1]*l[i-1] 
					- (v1.x - v0.x)*(v1.x - v0.x )*Math.sin(Math.PI/N)*Math.sin(Math.PI/N));

			if( i==1 ){
				firstElementLen = len;
			}
		}
		// The strip centreline lies at angle π/N to the wedge border, so dividing by cos(π/N)
		// gives the radius of the outer corners.
		len /= Math.cos(Math.PI/N);	//原点座標が一致するように補正


		// Counts as horizontal when the first two vertices differ in height by less than one unit.
		boolean bFirstLineHolizontal =
			(Math.abs(PRIVOZA.doc.rotateVertices.elementAt(0).y - PRIVOZA.doc.rotateVertices.elementAt(1).y) < 1.0);

		double centerOffset = 0;
		if (bFirstLineHolizontal) {
			// With a flat first segment, the radial ridge lines start at that segment's far end
			// instead of at the centre.
			centerOffset = firstElementLen / Math.cos(Math.PI/N);
		}

		// 水平線の上向き折り線＆下向き折り線を追加
		for( int i=0; i<N; ++i ){
			// Ridge lines run along the wedge borders at odd multiples of π/N. Cut lines join
			// neighbouring outer corners, so the N cuts form the outline at radius len.
			PRIVOZA.doc.lines.add(new OriLine(centerOffset*Math.cos(Math.PI/N+2*i*Math.PI/N), centerOffset*Math.sin(Math.PI/N+2*i*Math.PI/N),
						len*Math.cos(Math.PI/N+2*i*Math.PI/N), len*Math.sin(Math.PI/N+2*i*Math.PI/N),
						OriLine.TYPE_RIDGE));
			PRIVOZA.doc.lines.add(new OriLine(len*Math.cos(Math.PI/N+2*(i+1)*Math.PI/N), len*Math.sin(Math.PI/N+2*(i+1)*Math.PI/N),
						len*Math.cos(Math.PI/N+2*(i)*Math.PI/N), len*Math.sin(Math.PI/N+2*(i)*Math.PI/N),
						OriLine.TYPE_CUT));
		}


		for(int i=0;i<N;i++){
			double rotAngle = i*Math.PI*2/N;
			Vector2d preP = new Vector2d(0,0);	//原点座標
			for(int j=1;j<vNum;j++){
				double pre_x = PRIVOZA.doc.rotateVertices.elementAt(j-1).x;
				double x = PRIVOZA.doc.rotateVertices.elementAt(j).x;
				// Uses the same run formula as above, accumulated from the centre. py is the half
				// width x·sin(π/N) at this vertex, so the valley lines trace one edge of the
				// strip.
				double px = preP.x + Math.sqrt(l[j-1]*l[j-1] 
						- (x - pre_x)*(x - pre_x)*Math.sin(Math.PI/N)*Math.sin(Math.PI/N));
				double py = x*Math.sin(Math.PI/N);

				Vector2d p = new Vector2d(px,py);

				Vector2d p0 = new Vector2d(preP);
				Vector2d p1 = new Vector2d(p);
				GeomUtil.rotate(p0,rotAngle);
				GeomUtil.rotate(p1,rotAngle);

				// i=0(垂直線の上端)の場合、直下の円畳線を描かない
				// → 水平線の上向き折り線＆下向き折り線を追加 によって補間されるため
				if (!bFirstLineHolizontal || j != 1) {
					PRIVOZA.doc.lines.add(new OriLine(p0,p1,OriLine.TYPE_VALLEY));
				}

				preP.set(p);
			}

			if(bDrawHline){
				// 水平線の描画
				preP.set(0,0);
				for(int j=1;j<vNum-1;j++){
					Vector2d v2 = PRIVOZA.doc.rotateVertices.elementAt(j-1);
					Vector2d v0 = PRIVOZA.doc.rotateVertices.elementAt(j);
					Vector2d v1 = PRIVOZA.doc.rotateVertices.elementAt(j+1);

					Vector3d v3_0 = new Vector3d(v2.x,v2.y,0);
					Vector3d v3_1 = new Vector3d(v0.x,v0.y,0);
					Vector3d v3_2 = new Vector3d(v1.x,v1.y,0);

					v3_0.sub(v3_1);
					v3_2.sub(v3_1);
					v3_1.cross(v3_0,v3_2);

					// The sign of the cross product tells which way the profile bends at vertex j,
					// and this picks which of the two short lines is the valley and which the ridge.
					boolean bRidge = v3_1.z>0;
					// Reverses the choice when the profile ends higher than it starts, so the same
					// bend gives the opposite crease type.
					if(PRIVOZA.doc.rotateVertices.firstElement().y < PRIVOZA.doc.rotateVertices.lastElement().y )bRidge = !bRidge;

					double pre_x = PRIVOZA.doc.rotateVertices.elementAt(j-1).x;
					double x = PRIVOZA.doc.rotateVertices.elementAt(j).x;
					double px = preP.x + Math.sqrt(l[j-1]*l[j-1] 
							- (x - pre_x)*(x - pre_x)*Math.sin(Math.PI/N)*Math.sin(Math.PI/N));
					double py = x*Math.sin(Math.PI/N);
					// py_up is the wedge border's offset at distance px, so the two short lines
					// reach from the strip-edge point to both borders.
					double py_up = px*Math.tan(Math.PI/N);

					Vector2d p = new Vector2d(px,py);
					preP.set(p);

					// A skipped vertex has already updated preP, which keeps later distances
					// right. bOmitFlatLine is fixed to false here, so no vertex is skipped.
					if (bOmitFlatLine && v3_0.angle(v3_2) > 2*Math.PI/3) continue;

					Vector2d p0 = new Vector2d(p);
					Vector2d p1 = new Vector2d(p.x,py_up);
					Vector2d p2 = new Vector2d(p.x,-py_up);

					GeomUtil.rotate(p0,rotAngle);
					GeomUtil.rotate(p1,rotAngle);
					GeomUtil.rotate(p2,rotAngle);

					if(bRidge){
						PRIVOZA.doc.lines.add(new OriLine(p0,p1,OriLine.TYPE_VALLEY));
						PRIVOZA.doc.lines.add(new OriLine(p0,p2,OriLine.TYPE_RIDGE));
					}else{
						PRIVOZA.doc.lines.add(new OriLine(p0,p1,OriLine.TYPE_RIDGE));
						PRIVOZA.doc.lines.add(new OriLine(p0,p2,OriLine.TYPE_VALLEY));
					}
				}

			}
		}

		// faceを生成
		Vector2d preP = new Vector2d(0,0);	//原点座標
		// Builds one pair of quads per profile segment in a reference wedge, then copies the pair
		// N times around the z axis. This gives 2·N·(vNum−1) quads.
		for(int j=1;j<vNum;j++){
			Vector3d[] faceV = new Vector3d[4];
			Vector3d[] faceV2 = new Vector3d[4];

			double pre_x = PRIVOZA.doc.rotateVertices.elementAt(j-1).x;
			double x = PRIVOZA.doc.rotateVertices.elementAt(j).x;
			double px = preP.x + Math.sqrt(l[j-1]*l[j-1] 
					- (x - pre_x)*(x - pre_x)*Math.sin(Math.PI/N)*Math.sin(Math.PI/N));

			double p0_x = preP.x;
			double p0_y = pre_x*Math.sin(Math.PI/N);
			double p1_x = preP.x;
			double p1_y = -preP.x*Math.tan(Math.PI/N);
			double p2_x = px;
			double p2_y = -px*Math.tan(Math.PI/N);
			double p3_x = px;
			double p3_y = x*Math.sin(Math.PI/N);

			preP.x = px;

			// Each 3D corner takes x from the values above, y as profile x·cos(π/N) and z as the
			// profile height.
			faceV[0] = new Vector3d(p0_y,pre_x*Math.cos(Math.PI/N),PRIVOZA.doc.rotateVertices.elementAt(j-1).y);
			faceV[1] = new Vector3d(p1_y,pre_x*Math.cos(Math.PI/N),PRIVOZA.doc.rotateVertices.elementAt(j-1).y);
			faceV[2] = new Vector3d(p2_y,x*Math.cos(Math.PI/N),PRIVOZA.doc.rotateVertices.elementAt(j).y);
			faceV[3] = new Vector3d(p3_y,x*Math.cos(Math.PI/N),PRIVOZA.doc.rotateVertices.elementAt(j).y);

			for(int i=0;i<4;i++){
				faceV2[i] = new Vector3d();
			}

			// The second quad shares corners 2 and 1 with the first. It takes corners 0 and 3
			// rotated by one wedge angle 2π/N.
			faceV2[0].set(faceV[2]);
			faceV2[1].set(faceV[1]);

			double ang = 2*Math.PI/N;
			faceV2[2].z = faceV[0].z;
			faceV2[2].x = faceV[0].x*Math.cos(ang)-faceV[0].y*Math.sin(ang);
			faceV2[2].y = faceV[0].x*Math.sin(ang)+faceV[0].y*Math.cos(ang);

			faceV2[3].z = faceV[3].z;
			faceV2[3].x = faceV[3].x*Math.cos(ang)-faceV[3].y*Math.sin(ang);
			faceV2[3].y = faceV[3].x*Math.sin(ang)+faceV[3].y*Math.cos(ang);

			for(int i=0;i<N;i++){
				double angle = 2*Math.PI/N*i;

				Vector3d[] fv = new Vector3d[4];
				Vector3d[] fv2 = new Vector3d[4];
				for(int k=0;k<4;k++){
					fv[k] = new Vector3d();
					fv[k].z = faceV[k].z;
					fv[k].x = faceV[k].x*Math.cos(angle)-faceV[k].y*Math.sin(angle);
					fv[k].y = faceV[k].x*Math.sin(angle)+faceV[k].y*Math.cos(angle);

					fv2[k] = new Vector3d();
					fv2[k].z = faceV2[k].z;
					fv2[k].x = faceV2[k].x*Math.cos(angle)-faceV2[k].y*Math.sin(angle);
					fv2[k].y = faceV2[k].x*Math.sin(angle)+faceV2[k].y*Math.cos(angle);
				}

				faces.add(fv);
				faces.add(fv2);
			}
		}

		BuildModel.build(faces);
	}
	private void exportOBJ(){
		try{
			Date date = new Date();
			// Names the file after the current time in milliseconds, relative to the working
			// directory.
			String filename = date.getTime()+".obj";

			//出力ファイルを作成する
			File file = new File(filename);
			FileWriter fw = new FileWriter(file);
			//テキストをファイルに書き込む
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write("# Created by SELDALIA\n");
			bw.write("\n");

			// 頂点の出力
			for (Vector3d[] faceV : faces) {
				for(int i=0;i<4;i++){
					// Writes four vertices per quad with axes remapped to (−x, −z, y), in the
					// order the face indices below expect.
					bw.write("v "+(-faceV[i].x)+" "+(-faceV[i].z)+" "+(faceV[i].y)+" "+"\n");
				}
			}

			// 面の出力
			int index=1;
			for (Vector3d[] faceV : faces) {
				// OBJ indices start at 1, and each quad owns four consecutive ones. The reversed
				// face is always written; the forward one only when Config asks for back faces.
				if(Config.B_EXPORT_BACKSIDE_FACE)
					bw.write("f "+(index+0)+" "+(index+1)+" "+(index+2)+" "+(index+3)+"\n");
				bw.write("f "+(index+3)+" "+(index+2)+" "+(index+1)+" "+(index+0)+"\n");
				index+=4;
			}

			// 閉じる
			bw.close();

			Runtime runtime = Runtime.getRuntime();

			// Opens the file in the configured viewer. The file is deleted when the JVM exits, not
			// right away.
			runtime.exec(Config.OBJ_VIEWER_PATH+" "+file.getAbsolutePath());

			// ファイルの削除予約
			file.deleteOnExit();
		}catch(Exception e){
			// Any failure in writing or launching is only printed.
			System.out.println(e);
		}

	}
}
