/*
 * Collects static helpers shared by the math model views. They cover dp-to-pixel conversion,
 * bitmap effects, decoding little-endian integers, GBK text and images from byte buffers,
 * decimal-text arithmetic on floats, and two module-wide sound channels. The sound helpers keep
 * lazily created static players, one for background sound and one for tips, so all callers share
 * them and each play call loads the newest buffer. getType maps a stored type code to LibType and
 * is the decoder MathModelView uses.
 */
package com.dortevio.mathmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.SoundPlayer.SoundPlayerParam;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

public class Utils  {
	/**
	 * The enum order differs from the stored codes in getType, so ordinal() does not give the
	 * file's code.
	 */
	public enum LibType {
		ZHUIJI, SHIZHONG, ZHOUCHANG, FENSHU, JISHU, GONGCHENG, NONGDU, DAPEI, JIEJING, DUOBIANXING, MULTIPLY,ADDSUB, COUNTPIC
		
	};
	
	public class ChangeUnit {
		int nextX;
		int nextLineY;
		int curX;
		int curLineY;
		int changePos;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel for positive values: 9 dp at
		// density 1.5 gives 13.5 + 0.5 = 14 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static Bitmap convertToGrayscale(Bitmap bitmap) {
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		Paint paint = new Paint();
		ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(cmcf);
		// RGB_565 has no alpha channel, so transparent areas of the source do not stay transparent
		// in the result.
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
		Canvas drawingCanvas = new Canvas(result);
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(src);
		drawingCanvas.drawBitmap(bitmap, src, dst, paint);
		return result;
	}
	
	public static boolean isFileExists(String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			return file.exists();
		}
		return false;
	}
	
	public static boolean isEngAlpah(char c) {
		if (c >= '0' && c <= '9') {
			return true;
		}
		if (c >= 'A' && c <= 'Z') {
			return true;
		}
		if (c >= 'a' && c <= 'z') {
			return true;
		}
		return false;
	}

	public static String getStringFromBytes(byte[] bytes, int beginPos,
			int byteslen) throws Exception {
		// Rejects a negative start, a non-positive length, or a start at or past the array end. A
		// range that starts inside the array but runs past its end raises
		// ArrayIndexOutOfBoundsException from the copy loop.
		if (beginPos < 0 || byteslen <= 0) {
			throw new Exception("parameter error!");
		}
		if (beginPos + 1 > bytes.length) {
			throw new Exception("parameter error!");
		}
		String tmpString;
		byte[] tmpbytes = new byte[byteslen];
		for (int i = beginPos; i < beginPos + byteslen; i++) {
			tmpbytes[i - beginPos] = bytes[i];
		}
		tmpString = new String(tmpbytes, "GBK");
		return tmpString;
	}
	
	public static Bitmap reverseBitmap(Bitmap src) {
		if (src == null) {
			return null;
		}
		
		Matrix matrix = new Matrix();
		// Scaling x by -1 mirrors the image left to right, and createBitmap with this matrix
		// returns a bitmap of the same size.
		matrix.setScale(-1, 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
	
	/**
	 * The number of decimal places used by add, sub, mul and div.
	 */
	static private int floatScale = 10;
	
	public static float add(float v1, float v2) {
		// String.valueOf gives the float's short decimal text, so 0.1f and 0.2f are added as 0.1
		// and 0.2, giving 0.3 before conversion back to float.
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));

		return round(b1.add(b2).floatValue(), floatScale);
	}

	public static float sub(float v1, float v2) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		return round(b1.subtract(b2).floatValue(), floatScale);
	}

	public static float mul(float v1, float v2) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		return round(b1.multiply(b2).floatValue(), floatScale);
	}

	public static float div(float v1, float v2) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		// Divides to ten places with half-up rounding, so 1 divided by 3 gives 0.3333333333; a
		// zero divisor throws ArithmeticException.
		return b1.divide(b2, floatScale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static float round(float d, int scale) {
		if (scale < 0) {
			return d;
		}
		// Double.toString on the widened float exposes its binary tail: 0.1f becomes
		// 0.10000000149011612, which rounds to 0.1000000015 at scale 10 and converts back to 0.1f.
		BigDecimal b = new BigDecimal(Double.toString(d));
		BigDecimal one = new BigDecimal("1");
		return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	private static SoundPlayer mBgSoundPlayer = null;
	private static SoundPlayerParam mBgSoundPlayerParam = null;
	/**
	 * A null buffer is ignored. Otherwise the shared param is reloaded with the whole array, and
	 * the player starts only if prepare returns true.
	 */
	public static void playBgSound(byte[] buffer) {
		if (buffer == null) {
			return;
		}
		if (mBgSoundPlayer == null) {
			mBgSoundPlayer = new SoundPlayer();
		}
		if (mBgSoundPlayerParam == null) {
			mBgSoundPlayerParam = new SoundPlayerParam();
		}
		mBgSoundPlayerParam.setBuffer(buffer, 0, buffer.length);
		try {
			if (mBgSoundPlayer.prepare(mBgSoundPlayerParam)) {
				mBgSoundPlayer.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pause, resume and stop do nothing until playBgSound has created the player.
	 */
	public static void pauseBgSound() {
		if (mBgSoundPlayer != null) {
			try {
				mBgSoundPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void resumeBgSound() {
		if (mBgSoundPlayer != null) {
			try {
				mBgSoundPlayer.resume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void stopBgSound() {
		if (mBgSoundPlayer != null) {
			try {
				mBgSoundPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A separate player and param from the background pair, so tip calls act on their own
	 * instance; this channel has no resume.
	 */
	private static SoundPlayer mTipSoundPlayer = null;
	private static SoundPlayerParam mTipSoundPlayerParam = null;
	
	public static void playTipSound(byte[] buffer) {
		if (buffer == null) {
			return;
		}
		if (mTipSoundPlayer == null) {
			mTipSoundPlayer = new SoundPlayer();
		}
		if (mTipSoundPlayerParam == null) {
			mTipSoundPlayerParam = new SoundPlayerParam();
		}
		mTipSoundPlayerParam.setBuffer(buffer, 0, buffer.length);
		try {
			if (mTipSoundPlayer.prepare(mTipSoundPlayerParam)) {
				mTipSoundPlayer.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void pauseTipSound() {
		if (mTipSoundPlayer != null) {
			try {
				mTipSoundPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void stopTipSound() {
		if (mTipSoundPlayer != null) {
			try {
				mTipSoundPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static LibType getType(int type) {
		// Each lookup is logged under the tag type.
		Log.i("type","type = "+type);
		switch (type) {
		case 0:
			return LibType.ZHUIJI;
		case 1:
			return LibType.SHIZHONG;
		case 2:
			return LibType.DUOBIANXING;
		case 3:
			return LibType.ZHOUCHANG;
		case 4:
			return LibType.JISHU;
		case 5:
			return LibType.FENSHU;
		case 6:
			return LibType.DAPEI;
		case 7:
			return LibType.NONGDU;
		case 8:
			return LibType.GONGCHENG;
		case 9:
			return LibType.JIEJING;
		case 10:
			return LibType.MULTIPLY;
		case 11:
			return LibType.ADDSUB;
		case 12:
			return LibType.COUNTPIC;
		// Codes outside 0 to 12 map to null, which MathModelView treats as a file it cannot show.
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Entry i is the largest int with i+1 decimal digits, and the last entry is Integer.MAX_VALUE
	 * for ten digits.
	 */
	public final static int[] sizeTable = { 9, 99, 999, 9999, 99999, 999999,
			9999999, 99999999, 999999999, Integer.MAX_VALUE };
	
	public static int convertToInt(byte[] data, int beginPos, int dataLen) {
		int res = 0;
		// Two-byte values are little-endian and signed. Bytes 0x34,0x12 give 0x1234 = 4660, but
		// 0xFF,0xFF give the short 0xFF00, which sign-extends when ORed in and yields -1.
		if (dataLen == 2) {
			for (int i = 0; i < dataLen && i < 4; i++) {
				res |= ((short) (((short) (data[beginPos + i] & 0xff)) << (i * 8)));
			}
		} else {
			// Other lengths read up to four bytes little-endian. One to three bytes stay
			// non-negative, four bytes fill the int and can be negative, and any bytes beyond four
			// are ignored.
			for (int i = 0; i < dataLen && i < 4; i++) {
				res |= ((int) (((int) (data[beginPos + i] & 0xff)) << (i * 8)));
			}
		}
		return res;
	}
	
	public static String byteToString(byte[] data, int beginPos, int dataLen) {
		try {
			byte[] tmpdata = new byte[dataLen];
			for (int i = 0; i < dataLen; i++) {
				tmpdata[i] = data[beginPos + i];
			}
			// Returns null only when GBK is unsupported; an out-of-range copy throws instead.
			return new String(tmpdata, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Bitmap byteToBitmap(byte[] data, int beginPos, int dataLen) {
		Bitmap b = null;
		try {
			// BitmapFactory returns null for data it cannot decode, and that null is passed back
			// as is.
			b = BitmapFactory.decodeByteArray(data, beginPos, dataLen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public static byte[] cutByteArray(byte[] data, int beginPos, int dataLen) {
		// Out-of-range positions or a negative length are caught here, so the caller gets null
		// rather than an exception.
		try {
			byte[] tmpdata = new byte[dataLen];
			for (int i = 0; i < dataLen; i++) {
				tmpdata[i] = data[beginPos + i];
			}
			return tmpdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String subString0(String sourceStr) {
		if (sourceStr != null && sourceStr.length() > 0) {
			// Strips every trailing zero, then one trailing dot. So 12.500 gives 12.5, 3.0 gives
			// 3, 100 gives 1 and 0 gives an empty string, since zeros are stripped whether or not
			// a dot is present.
			while (true) {
				if (sourceStr.length() > 0
						&& sourceStr.substring(sourceStr.length() - 1,
								sourceStr.length()).equals("0")) {
					sourceStr = sourceStr.substring(0, sourceStr.length() - 1);
				} else {
					break;
				}
			}
			if (sourceStr != null
					&& sourceStr.length() > 0
					&& sourceStr.charAt(sourceStr.length() - 1) == '.') {
				sourceStr = sourceStr.substring(0, sourceStr.length() - 1);
			}
		}
		return sourceStr;
	}
	
	public static final boolean USERES = true;
}
