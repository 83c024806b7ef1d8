/*
 * Static helpers that move images between files, Android Bitmaps and OpenCV Mats and apply simple
 * pixel operations. Loading, size probing and JPEG saving use BitmapFactory and file streams, and
 * report failure by returning null or -1 sizes instead of throwing. The OpenCV helpers read one
 * image path, transform it and write the result to another path. No state is kept between calls.
 */
package cn.quavero.gtx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class BitmapUtils {

	/**
	 * 把bitmap 压缩到指定的宽度
	 * @param src
	 * @param width
	 * @return
	 */
	public static Bitmap scaleToWidth(Bitmap src, int width) {
		// Keeps the aspect ratio: scaling 400x300 to width 200 gives 300*200/400 = 150. The same
		// instance comes back when the width already matches.
		if (src.getWidth() != width) {
			int height = (int) ((double) (src.getHeight() * width) / src.getWidth());
			// A very wide image can round to zero (1000x1 to width 100 gives 0), so the original
			// height is kept then.
			if (height == 0) height = src.getHeight();
			src = Bitmap.createScaledBitmap(src, width, height, true);
		}
		return src;
	}

	/**
	 * 加载图片
	 * @param filePath
	 * @return
	 */
	public static Bitmap loadBitmap(final String filePath) {
		// Returns null for a null or empty path, a missing file, or a failed decode.
		if (TextUtils.isEmpty(filePath)) return null;
		if (filePath.length() == 0) return null;

		File temp = new File(filePath);
		if (!temp.exists()) return null;

		Bitmap bmp = null;

		FileInputStream is = null;
		try {
			is = new FileInputStream(temp.getAbsolutePath());

			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel and has no alpha, half the memory of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	/**
	 * 保存bitmap
	 * @param bitmap
	 * @param fileName
	 * @return
	 */
	public static Uri saveJpeg(Bitmap bitmap, String fileName) {
		if (null == bitmap || bitmap.getWidth() == 0 || fileName == null || fileName.length() == 0) {
			return null;
		}

		Uri uri = null;
		File file = new File(fileName);
		// An existing file is removed first so the JPEG is written fresh.
		if (file.exists()) {
			file.delete();
		}

		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			// Quality 80 of 100; the file Uri is returned only if opening the stream did not
			// throw.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			uri = Uri.fromFile(file);
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (os != null) {
				try {
					os.flush();
					os.close();
					os = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return uri;
	}

	/**
	 * 文字增强
	 * @param in 原始图路径
	 * @param out 增强图路径
	 */
	public static boolean enhanceText(String in, String out) {
		// 思路：腐蚀再膨胀
		Mat m = Imgcodecs.imread(in, Imgcodecs.IMREAD_GRAYSCALE);

		// 二值化
		Imgproc.threshold(m, m, 220, 255, Imgproc.THRESH_BINARY);

		// 腐蚀-膨胀，开运算
		Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(2, 2));
		Mat dst = new Mat();
		// After the threshold, pixels above 220 are white and the rest black. Eroding then
		// dilating with the same 2x2 kernel is a morphological opening: white specks smaller than
		// the kernel vanish while larger white areas keep their size. An anchor of (-1,-1) means
		// the kernel centre.
		Imgproc.erode(m, m, element, new Point(-1,-1),1);
		Imgproc.dilate(m, dst, element, new Point(-1,-1),1);

		Logger.logDebug(" textEnhancement ");
		// Returns whether OpenCV managed to write the enhanced image.
		boolean bool = Imgcodecs.imwrite(out, dst);// 保存增强效果
		return bool;
	}

	/**
	 * 获取bitmap对应的像素数组
	 * @param src
	 * @return
	 */
	public static int[] getPixels(Bitmap src) {
		int pixWidth = src.getWidth();
		int pixHeight = src.getHeight();

		int[] pixels = new int[pixWidth * pixHeight];
		// The stride equals the width, so pixel (x, y) lands at index y*width + x.
		src.getPixels(pixels, 0, pixWidth, 0, 0, pixWidth, pixHeight);

		return pixels;
	}

	public static int[] getImageSize(File imagePath) {
		int[] imageSize = new int[] { -1, -1 };

		if (imagePath == null || !imagePath.exists() || imagePath.isDirectory()) return imageSize;

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Reads only the header, so no pixel memory is allocated; a missing file, a directory
			// or any exception leaves {-1, -1}.
			opts.inJustDecodeBounds = true;
			FileInputStream fs = new FileInputStream(imagePath.getAbsolutePath());
			try {
				opts.inInputShareable = false;
				BitmapFactory.decodeStream(fs, null, opts);
			} finally {
				fs.close();
			}
			imageSize[0] = opts.outWidth;
			imageSize[1] = opts.outHeight;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageSize;
	}

	/**
	 * 灰度化
	 * @param bmpOriginal
	 * @return
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();

		int[] pixels = new int[width * height];
		bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < height; ++i) {
			for (int j = 0; j < width; ++j) {
				int index = width * i + j;
				int p = pixels[index];
				int r = (p & 0x00FF0000) >> 16;
				int g = (p & 0x0000FF00) >> 8;
				int b = (p & 0x000000FF);
				// Weighted luma: r=200, g=100, b=50 gives 60 + 59 + 5.5 = 124 after truncation.
				int gray = (int) (0.3 * r + 0.59 * g + 0.11 * b);
				// Alpha is forced opaque whatever the source had.
				int alpha = 0xFF << 24;
				gray = alpha | (gray << 16) | (gray << 8) | gray;
				pixels[index] = gray;
			}
		}
		// RGB_565 keeps only 5 or 6 bits per channel, so gray levels lose some precision.
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		bmpGrayscale.setPixels(pixels, 0, width, 0, 0, width, height);
		return bmpGrayscale;
	}

	// 自适应二值化
	public static void adaptiveBinarizeFile(String in, String out) {
		Mat src = Imgcodecs.imread(in);
		Mat grayMat = new Mat();
		// imread loads channels in BGR order, hence the BGR-to-gray conversion.
		Imgproc.cvtColor(src, grayMat, Imgproc.COLOR_BGR2GRAY);// 转灰度
		Mat dstMat = new Mat();
		// Method 0 is mean-C and type 0 is binary: a pixel becomes 255 when it exceeds the mean of
		// its 7x7 neighbourhood minus 10, otherwise 0.
		Imgproc.adaptiveThreshold(grayMat, dstMat, 255, 0, 0, 7, 10);
		Imgcodecs.imwrite(out, dstMat);// 保存自适应效果
	}

	// 灰度化后写入out，返回in对应的图片
	public static Bitmap convertToGrayAndLoad(String in, String out) {
		Mat src = Imgcodecs.imread(in);
		Mat grayMat = new Mat();
		Imgproc.cvtColor(src, grayMat, Imgproc.COLOR_BGR2GRAY);// 转灰度
		Imgcodecs.imwrite(out, grayMat);
		// Returns the bitmap decoded from in, the original image, not the grayscale copy written
		// to out.
		return loadBitmap(in);
	}
}
