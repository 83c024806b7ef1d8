/*
 * Loads an animation description from a properties file named by an absolute path. It exposes
 * frame timing, frame count, per-frame bitmaps and points, a default frame, a rectangle, a loop
 * count and a retain-last-frame flag. The constructor reads the file once and keeps each raw
 * property string. Getters parse those strings on each call, except points and rect, which are
 * parsed on first use and then cached. Bitmaps are decoded from files in the properties file's own
 * directory, and only when defType is "path".
 */
package com.dortevio.midtesting.primary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

public class ResourceAnim extends ResourceBase {

	private static final long serialVersionUID = -611896916991872016L;
	
	/**
	 * Durations below this threshold, including missing or unparsable ones (which parse to 0), are
	 * replaced by 25 in getDuration.
	 */
	private static long MIN_DURATION = 20;
	
	private static final String KEY_DURATION = "duration";
	private static final String KEY_COUNT = "count";
	private static final String KEY_START = "start";
	private static final String KEY_DEFTYPE = "defType";
	private static final String KEY_BITMAP = "bitmap";
	private static final String KEY_POINT = "point";
	private static final String KEY_DEFAULTBITAMP = "defaultBitamp";
	private static final String KEY_DEFAULTPOINT = "defaultPoint";
	private static final String KEY_RECT = "rect";
	private static final String KEY_LOOPTIMES = "loopTimes";
	private static final String KEY_POSITION = "position";
	private static final String KEY_RETAIN_LAST_FRAME = "retainLastFrame";
	
	private String duration;
	private String count;
	private String start;
	private String defType;
	private String bitmap;
	private String point;
	private String defaultBitamp;
	private String defaultPoint;
	private String strRect;
	private String loopTimes;
	private String strPosition;
	private String strRetainLastFrame;
	
	private Rect rect;
	private PointF[] points;
	
	private String dir;
	
	public ResourceAnim(String path) {
		tag = "ResourceAnim";
		readFile(path);
	}
	
	/**
	 * Only an absolute path (starting with "/") to an existing file is read; anything else leaves
	 * every property null. dir gets a trailing slash so getBitmap can append a bare file name.
	 */
	public void readFile(String path) {
		log("path = " + path);
		InputStream is = null;
		
		if (path != null && path.startsWith("/")) {
			File file = new File(path);
			if (file.exists()) {
				dir = file.getParent();
				if (dir != null && !dir.endsWith("/")) {
					dir += "/";
				}
				log("dir = " + dir);
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(is != null) {
			readData(is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public long getDuration(){
		long duration = 0;
		
		if (this.duration != null){
			try {
				duration = Long.parseLong(this.duration);
			} catch (Exception e) {}
		}
		
		// For example, "10" or a missing value yields 25, while "40" yields 40.
		return duration < MIN_DURATION ? 25 : duration;
	}
	
	public int getCount(){
		return getInt(count);
	}
	
	private Bitmap getBitmap(String src) {
		Bitmap bitmap = null;
		if (DEF_TYPE_PATH.equalsIgnoreCase(defType)) {
			bitmap = BitmapFactory.decodeFile(dir + src);
		}
		
		return bitmap;
	}
	
	/**
	 * The bitmap property is a format pattern filled with start plus index. For example, pattern
	 * "f%d.png" with start 1 and index 2 decodes dir + "f3.png". Formatting uses the default
	 * locale, so digits follow the device locale.
	 */
	public Bitmap getBitmap(int index) {
		int order = getInt(start) + index;
		return bitmap == null ? null : getBitmap(String.format(Locale.getDefault(), bitmap, order));
	}
	
	public PointF getPoint(int index) {
		// points are parsed lazily from "x0,y0,x1,y1,..."
		if (points == null && point != null){
			String[] parts = point.split(",");
			int len = parts.length;
			if (len >= 2){
				// An odd trailing value is dropped; for example, "1,2,3,4,5" gives two points,
				// (1,2) and (3,4).
				int count = len / 2;
				points = new PointF[count];
				for (int i = 0; i < count; i++){
					points[i] = new PointF(getFloat(parts[i * 2]), getFloat(parts[i * 2 + 1]));
				}
			}
		}
		PointF pf = null;
		if (points != null){
			// A negative or too-large index falls back to the last point instead of failing.
			if (index < 0 || index >= points.length){
				index = points.length - 1;
			}
			pf = points[index];
		}
		return pf;
	}

	public Bitmap getDefaultBitmap() {
		return getBitmap(defaultBitamp);
	}
	
	public PointF getDefaultPoint() {
		PointF pf = null;
		
		if (defaultPoint != null){
			String[] parts = defaultPoint.split(",");
			int len = parts.length;
			if (len >= 2){
				// Only the last two values are used, so "1,2,3,4" gives (3,4).
				float x = getFloat(parts[len - 2]);
				float y = getFloat(parts[len - 1]);
				pf = new PointF(x, y);
			}
		}
		
		return pf;
	}

	public Rect getRect() {
		if (rect == null && strRect != null){
			String[] parts = strRect.split(",");
			if (parts.length >= 4){
				int left = getInt(parts[0]);
				int top = getInt(parts[1]);
				int width = getInt(parts[2]);
				int height = getInt(parts[3]);
				// The property holds left, top, width and height, which are converted to edges;
				// for example, "10,20,30,40" gives Rect(10,20,40,60). With fewer than four values
				// rect stays null and is parsed again on every call.
				rect = new Rect(left, top, left + width, top + height);
			}
		}
		return rect;
	}
	public int getLoopTimes(){
		return loopTimes != null ? getInt(loopTimes) : 0;
	}

	private void readData(InputStream is) {
		if(is != null) {
			Properties p = new Properties();
			try {
				// Decoding through a UTF-8 reader lets values hold non-Latin text. Keys absent
				// from the file stay null, and a load failure leaves the fields as they were.
				p.load(new InputStreamReader(is, "UTF-8"));
				duration = p.getProperty(KEY_DURATION);
				defType = p.getProperty(KEY_DEFTYPE);
				bitmap = p.getProperty(KEY_BITMAP);
				start = p.getProperty(KEY_START);
				count = p.getProperty(KEY_COUNT);
				point = p.getProperty(KEY_POINT);
				defaultBitamp = p.getProperty(KEY_DEFAULTBITAMP);
				defaultPoint = p.getProperty(KEY_DEFAULTPOINT);
				strRect = p.getProperty(KEY_RECT);
				loopTimes = p.getProperty(KEY_LOOPTIMES);
				strPosition = p.getProperty(KEY_POSITION);
				strRetainLastFrame = p.getProperty(KEY_RETAIN_LAST_FRAME);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public boolean retainLastFrame(){
		// Any value other than "0" turns retention on, even "false", and a missing key turns it
		// off.
		return (strRetainLastFrame != null && !"0".equalsIgnoreCase(strRetainLastFrame));
	}
}
