/*
 * Generates a crease pattern and a folded 3D model for a surface of revolution. Preset methods
 * fill the shared PRIVOZA.doc.rotateVertices list with a 2D profile, x being the radius and y the
 * height. generate() reads that profile and the Globals settings, replaces PRIVOZA.doc.lines with
 * the pattern's ridge, valley and cut lines, rebuilds the faces list as rotated quads and passes
 * it to BuildModel.build. exportOBJ writes the same faces to an OBJ file and opens it in an
 * external viewer, so it has data only after generate has run.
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

public class RotateGenCylindrical {
	
	/**
	 * Quads of the folded model, four corners each in order 0-1-2-3; generate clears and refills
	 * it and exportOBJ reads it.
	 */
	Vector<Vector3d[]>  faces = new Vector<Vector3d[]>();
	
	/**
	 * Half circle of radius 150 in 25 points from (0, 150) through positive x to (0, -150), framed
	 * by (-60, 150) at the start and (-60, -150) at the end.
	 */
	public void setSphere(){
		PRIVOZA.doc.rotateVertices.clear();
		
		double r = 150;
		int divNum = 24;
		PRIVOZA.doc.rotateVertices.add(new Vector2d(-60, 150));
		for(int i = 0; i <= divNum; i++){
			double x = Math.sin(i*Math.PI/divNum)*r;
			double y = Math.cos(i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}
		PRIVOZA.doc.rotateVertices.add(new Vector2d(-60, -150));
	}
	
	/**
	 * Same 25-point half circle with y negated and stretched by 1.4, so the profile runs from (0,
	 * -210) up to (0, 210).
	 */
	public void setMoselyBud(){
		PRIVOZA.doc.rotateVertices.clear();
		
		double r = 150;
		int divNum = 24;
		for(int i = 0; i <= divNum; i++){
			double x = Math.sin(i*Math.PI/divNum)*r;
			double y = Math.cos(i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, -y*1.4));
		}
	}

	
	public void setSphereForBud(){
		PRIVOZA.doc.rotateVertices.clear();
		
		double r = 150;
		int divNum = 25;
		double b = 0;
		// Stops at i = 20 of 25 steps, so the arc ends short of the top; b keeps the last y so the
		// final point (300, b) closes the profile horizontally at that height.
		for(int i = 0; i < divNum-4; i++){
			double x = Math.sin(i*Math.PI/divNum)*r;
			double y = Math.cos(i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, -y));
			b = -y;
		}
		PRIVOZA.doc.rotateVertices.add(new Vector2d(r*2, b));
	}

	/**
	 * 16 points on a circle of radius 50 centred at (100, 0), running from (150, 0) through (100,
	 * -50) to (50, 0).
	 */
	public void setHalfSphere(){
		PRIVOZA.doc.rotateVertices.clear();
		
		double r = 50;
		int divNum = 15;
		for(int i = 0; i <= divNum; i++){
			double x = r*2 + Math.cos(i*Math.PI/divNum)*r;
			double y = -Math.sin(i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}
	}
	
	public void setHalfSphere2(){
		PRIVOZA.doc.rotateVertices.clear();
		
		double r = 150;
		int divNum = 12;
		PRIVOZA.doc.rotateVertices.add(new Vector2d(-30, 0));
		for(int i = 0; i <= divNum; i++){
			double x = Math.cos(0.5*i*Math.PI/divNum)*r;
			double y = Math.sin(0.5*i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}	
		// With the y - r shift in the add, this is a quarter circle centred at (0, 300) running
		// from (0, 150) to (-150, 300).
		for(int i = 0; i <= divNum; i++){
			double x = Math.sin(0.5*i*Math.PI/divNum)*r;
			double y = 3*r - Math.cos(0.5*i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(-x, y-r));
		}	
		PRIVOZA.doc.rotateVertices.add(new Vector2d(30, 2*r));

	}
	
	
	/**
	 * Two stacked half circles of radius 150: one centred at the origin on positive x from (0,
	 * 150) to (0, -150), one centred at (0, -300) on negative x down to (0, -450), framed by (-50,
	 * 150) and (50, -450).
	 */
	private void set2Spheres() {
		PRIVOZA.doc.rotateVertices.clear();
		
		double r = 150;
		int divNum = 24;
		PRIVOZA.doc.rotateVertices.add(new Vector2d(-50, r));
		for(int i = 0; i <= divNum; i++){
			double x = Math.sin(i*Math.PI/divNum)*r;
			double y = Math.cos(i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}

		for(int i = 0; i <= divNum; i++){
			double x = -Math.sin(i*Math.PI/divNum)*r;
			double y = -2*r + Math.cos(i*Math.PI/divNum)*r;
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}
		PRIVOZA.doc.rotateVertices.add(new Vector2d(50, -3*r));		
	}

	
	public void setHyperboloid(){
		PRIVOZA.doc.rotateVertices.clear();
		
		// 25 points from y = 120 down to -120; x = sqrt(1000 + 3y²) is about 31.6 at y = 0 and
		// about 210.2 at both ends, and the int product 3*y*y peaks at 43200.
		for(int y = 120; y >= -120; y -= 10){
			double x = Math.sqrt(1000 + 3*y*y);
			PRIVOZA.doc.rotateVertices.add(new Vector2d(x, y));
		}
		
	}

	
	/**
	 * Builds the crease pattern for the profile in rotateVertices, rotated N times about the y
	 * axis, and fills faces with 2*N*(vertex count - 1) quads. Needs at least two profile
	 * vertices.
	 */
	public void generate() {
		// Without a document or with fewer than two profile vertices, lines and faces are left
		// unchanged.
		if(PRIVOZA.doc == null) return;
			if(PRIVOZA.doc.rotateVertices.size() < 2) return;
		
		int N = Globals.rotate_divNum;
		boolean bDrawHline = Globals.b_rotate_drawHline;
		// Lines and faces are cleared first, so each call replaces the previous result.
		PRIVOZA.doc.lines.clear();
		faces.clear();
		double flapMargin = Globals.flapMargin;
		
		// 頂点位置から最大半径と、展開図上の各頂点の高さを計算
				
		int vNum = PRIVOZA.doc.rotateVertices.size();
		
		double maxX = 0;
		// h[i] is the distance down the pattern from the first profile vertex to vertex i.
		double[] h = new double[vNum];
		double preX = 0;
		
		for(int i = 0; i < vNum; i++){			
			double x = PRIVOZA.doc.rotateVertices.elementAt(i).x;
			
			if(maxX < Math.abs(x)){
				maxX = Math.abs(x);
			}
			
			if(i == 0){
				h[i] = 0;
				preX = x;
				continue;
			}
			double l = GeomUtil.Distance(PRIVOZA.doc.rotateVertices.elementAt(i), PRIVOZA.doc.rotateVertices.elementAt(i-1));
			// A change in radius shows up in the pattern as a sideways shift of dx·sin(π/N), so
			// only the rest of the segment length adds height. For N = 6, a segment from (0, 150)
			// to (150, 0) has l ≈ 212.1 and diffX = 75, adding about 198.4. As sin(π/N) is at most
			// 1, diffX never exceeds l and the root stays real.
			double diffX = (x-preX)*Math.sin(Math.PI/N);
			
			h[i] = Math.sqrt(l*l - diffX*diffX ) + h[i-1];
			
			preX = x;
		}
		
		int eNum = PRIVOZA.doc.rotateVertices.size() - 1;
				
		// 襞の折線を引く
		maxX *= (1 + flapMargin);
		// unitWidth is the side of a regular N-gon with the widened radius maxX; for N = 6 and
		// maxX = 100 it is 100, and each of the N columns is that wide.
		double height = h[vNum-1];
		double unitWidth = 2 * maxX * Math.sin(Math.PI/N);
		Vector2d offset = new Vector2d(-200, 0);
		//生成型紙はOffset = (-200, 0)の点を左上にして配置
		
		// vertical line
		for(int i = 0; i < N+1; i++){
			// N + 1 ridge lines bound the N columns over the full height.
			double x0 = offset.x + unitWidth * i;
			double x1 = offset.x + unitWidth * i;
			double y0 = offset.y;
			double y1 = offset.y + height;
			
				PRIVOZA.doc.lines.add(new OriLine(x0, y0, x1, y1, OriLine.TYPE_RIDGE));
		}
		// Top,Bottom line
		PRIVOZA.doc.lines.add(new OriLine(offset.x, offset.y, offset.x+unitWidth*N, offset.y, OriLine.TYPE_CUT));
		PRIVOZA.doc.lines.add(new OriLine(offset.x, offset.y + height, offset.x+unitWidth*N, offset.y+height, OriLine.TYPE_CUT));
		
		for(int i = 0; i < N; i++){
			double x0, x1, y0, y1;	
			
			// 縦方向の折線
			for(int j = 0; j < eNum; j++){
				Vector2d v0 = PRIVOZA.doc.rotateVertices.elementAt(j);
				Vector2d v1 = PRIVOZA.doc.rotateVertices.elementAt(j+1);
				// Each profile vertex sits (maxX - x)·sin(π/N) in from its column's left edge, so
				// the valley lines follow the profile within each column; with N = 6, maxX = 100
				// and x = 60 that is 20.
				x0 = offset.x + unitWidth*i + (maxX-v0.x)*Math.sin(Math.PI/N) ;
				x1 = offset.x + unitWidth*i + (maxX-v1.x)*Math.sin(Math.PI/N) ;
				y0 = offset.y + h[j];
				y1 = offset.y + h[j+1];
					PRIVOZA.doc.lines.add(new OriLine(x0, y0, x1, y1, OriLine.TYPE_VALLEY));
					
			}
			
			//横方向の折線
			if(!bDrawHline) continue;
			for(int j = 1; j < eNum; j++){
				Vector2d v2 = PRIVOZA.doc.rotateVertices.elementAt(j-1);
				Vector2d v0 = PRIVOZA.doc.rotateVertices.elementAt(j);
				Vector2d v1 = PRIVOZA.doc.rotateVertices.elementAt(j+1);
				Vector3d v3_0 = new Vector3d(v2.x, v2.y, 0);
				Vector3d v3_1 = new Vector3d(v0.x, v0.y, 0);
				Vector3d v3_2 = new Vector3d(v1.x, v1.y, 0);
				
				v3_0.sub(v3_1);
				v3_2.sub(v3_1);
				
				v3_1.cross(v3_0, v3_2);
				// The z of the cross product of (previous - current) and (next - current) tells
				// which way the profile turns at vertex j; the test is inverted when the first
				// vertex lies below the last, so the result does not depend on the direction the
				// profile was entered in.
				boolean bRidge = (v3_1.z > 0);
				if(PRIVOZA.doc.rotateVertices.firstElement().y < PRIVOZA.doc.rotateVertices.lastElement().y)
					bRidge = !bRidge;
				
				x0 = offset.x + unitWidth*i;
				x1 = offset.x + unitWidth*i + (maxX - v0.x)*Math.sin(Math.PI/N);
				double x2 = offset.x + unitWidth*(i+1);
				y0 = offset.y + h[j];
				// Equality needs v0.x to match the widened maxX, as when flapMargin is 0; x1 then
				// equals x0, so only the span from x1 to the next column is drawn.
				if(v0.x == maxX)
					PRIVOZA.doc.lines.add(new OriLine(x1, y0, x2, y0, bRidge? OriLine.TYPE_RIDGE : OriLine.TYPE_VALLEY));
				else {
					// Otherwise the line splits at x1 into a ridge part and a valley part, swapped
					// by bRidge.
					if(!bRidge){
						PRIVOZA.doc.lines.add(new OriLine(x0, y0, x1, y0, OriLine.TYPE_RIDGE));
						PRIVOZA.doc.lines.add(new OriLine(x1, y0, x2, y0, OriLine.TYPE_VALLEY));
					} else {
						PRIVOZA.doc.lines.add(new OriLine(x0, y0, x1, y0, OriLine.TYPE_VALLEY));
						PRIVOZA.doc.lines.add(new OriLine(x1, y0, x2, y0, OriLine.TYPE_RIDGE));
					}
				}
			}
		}
		

		
		// 折り上がりの3次元の面を作成
		for(int j = 0; j < eNum; j++){
			Vector2d v0 = PRIVOZA.doc.rotateVertices.elementAt(j);
			Vector2d v1 = PRIVOZA.doc.rotateVertices.elementAt(j+1);
			
			Vector3d faceV[] = new Vector3d[4];
			// Profile height y becomes z, and the copies are rotated about the z axis.
			faceV[0] = new Vector3d(v0.x, 0, v0.y);

			// branch x-axis
			// 0-1
			// | |
			// 3-2
			double a0 = 2*v0.x*Math.sin(Math.PI/N);
			// faceV[1] lies on the line of the N-gon side running from (v0.x, 0) toward the ring
			// vertex at angle 2π/N, a0 + b0 from the start, a0 being that side's length. With N =
			// 6, unitWidth = 100 and v0.x = 60: a0 = 60, b0 = 20, so faceV[1] is 80 along at 120°.
			double b0 = (unitWidth - a0)/2;
			double b0x = v0.x - (a0+b0)*Math.cos(Math.PI*(0.5 - 1.0/N));
			double b0y = (a0+b0)*Math.sin(Math.PI*(0.5 - 1.0/N));
			faceV[1] = new Vector3d(b0x, b0y, v0.y);
			double a1 = 2*v1.x*Math.sin(Math.PI/N);
			double b1 = (unitWidth - a1)/2;
			double b1x = v1.x - (a1+b1)*Math.cos(Math.PI*(0.5 - 1.0/N));
			double b1y = (a1+b1)*Math.sin(Math.PI*(0.5 - 1.0/N));
			faceV[2] = new Vector3d(b1x, b1y, v1.y);
			faceV[3] = new Vector3d(v1.x, 0, v1.y);
		
			//接続foldに対応する面をつくる(回転後の最終的な形に合わせて、辺12を延長する)
			
			Vector3d faceV2[] = new Vector3d[4];
			faceV2[0] = new Vector3d(faceV[1]);
			
			// Edge 0-1 has length a0 + b0, so c0_len works out to b0, 20 in the example.
			double c0_len = unitWidth - GeomUtil.Distance(faceV[0].x, faceV[0].y, faceV[1].x, faceV[1].y);
			double c1_len = unitWidth - GeomUtil.Distance(faceV[2].x, faceV[2].y, faceV[3].x, faceV[3].y);
			
			// faceV[0] and faceV[1] share z, so the normalized direction is horizontal and
			// faceV2[1] ends up c0_len back from faceV[1] toward faceV[0].
			Vector3d dir_b0_c0 = new Vector3d(faceV[1]);
			dir_b0_c0.sub(faceV[0]);
			dir_b0_c0.normalize();
			dir_b0_c0.scale(c0_len);
			faceV2[1] = new Vector3d(faceV[1]);
			faceV2[1].sub(dir_b0_c0);
			
			Vector3d dir_b1_c1 = new Vector3d(faceV[2]);
			dir_b1_c1.sub(faceV[3]);
			dir_b1_c1.normalize();
			dir_b1_c1.scale(c1_len);
			faceV2[2] = new Vector3d(faceV[2]);
			faceV2[2].sub(dir_b1_c1);
			faceV2[3] = new Vector3d(faceV[2]);
			
			//最初にa0==unitWidthの場合（uW=2Maxx*sin(pi/N)=a0）は条件分岐で強制対応とする
			//a0~=0は気にしない
			if(c0_len < 0.001){
				// When a0 reaches unitWidth, c0_len is zero up to rounding, and snapping the
				// corner onto faceV2[0] (or faceV2[3] below) makes the flap face an exact
				// triangle.
				faceV2[1] = faceV2[0];
			}
			if(c1_len < 0.001){
				faceV2[2] = faceV2[3];
			}
						
			// 回転して面を作成
			for(int i = 0; i < N; i++){
				// Each copy is turned by 2π·i/N about the z axis with z kept, and the main face
				// and its flap face are added as a pair, segment by segment.
				double angle = 2.0*Math.PI/N*i;
				
				Vector3d fv[] = new Vector3d[4];
				Vector3d fv2[] = new Vector3d[4];
				for(int k = 0; k < 4; k++){
					fv[k] = new Vector3d();
					fv[k].z = faceV[k].z;
					fv[k].x = faceV[k].x*Math.cos(angle) - faceV[k].y*Math.sin(angle);
					fv[k].y = faceV[k].x*Math.sin(angle) + faceV[k].y*Math.cos(angle);
					
					fv2[k] = new Vector3d();
					fv2[k].z = faceV2[k].z;
					fv2[k].x = faceV2[k].x*Math.cos(angle) - faceV2[k].y*Math.sin(angle);
					fv2[k].y = faceV2[k].x*Math.sin(angle) + faceV2[k].y*Math.cos(angle);
				}
				faces.add(fv);
				faces.add(fv2);
			}
			
		}
		
		BuildModel.build(faces);
	}

	@SuppressWarnings("unused")
	private void exportOBJ(){
		try{
			Date date = new Date();
			// Named by the current time in milliseconds, in the working directory.
			String filename = date.getTime() + ".obj";
			File file = new File(filename);
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("# Created by SELDALIA\n");
			bw.write("\n");
			
			for(Vector3d f[] : faces){
				// Each quad writes four consecutive vertices as (x, -z, y), so the model's height
				// becomes the OBJ y axis, negated.
				for(int i = 0; i < 4; i++)
					bw.write("v " + f[i].x + " " + -f[i].z + " " + f[i].y + " " + "\n");
			}
			
			// f
			int index = 1;
			// OBJ indices start at 1 and each face uses the four vertices written for its quad, so
			// index steps by 4; order 3-2-1-0 is always written, and the forward order is added as
			// a back face only when Config.B_EXPORT_BACKSIDE_FACE is set.
			for(Vector3d f[] : faces){
				if(Config.B_EXPORT_BACKSIDE_FACE){
	    			bw.write("f " + index + " " + (index+1) + " " + (index+2) + " " + (index+3) + "\n");
	    		}
    			bw.write("f " + (index+3) + " " + (index+2)+ " " + (index+1) + " " + (index+0) + "\n");
				index += 4;
			}	
			
			// Closed before the viewer starts so the buffered text is on disk when it reads the
			// file.
			bw.close();
			
			// OBJViewerによる表示
			Runtime.getRuntime().exec(Config.OBJ_VIEWER_PATH + " " + file.getAbsolutePath());
			
			// プログラムの終了と共にOBJファイルを消去する
			file.deleteOnExit();
		}
		catch(Exception e){
			// Any failure, in writing or in launching the viewer, is only printed.
			System.out.println(e);
		}	
	}

}
