/*
 * Applies numbered image effects to a bitmap by mixing GPU filters, native pixel routines and
 * OpenCV. applyEffect adjusts contrast and brightness, converts to gray, then takes a
 * mode-specific step; most modes finish by running whatever filter is installed on the shared
 * GPUImage. Each step sets the image and filter on that one object before reading the result, so
 * the order of those calls matters. processToDitherPixels chains applyEffect with native dithering
 * to yield an int pixel array.
 */
package cn.quavero.gtx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import cn.quavero.app.imageStudio.BitmapJniUtil;
import cn.quavero.gtx.common.ImageFilterConfig;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.CLAHE;
import org.opencv.imgproc.Imgproc;

public class ImageProcessor {
	private Context context;
	private BitmapJniUtil jniUtil;
	/**
	 * Shared by every method; its image and filter stay set between steps, which applyEffect
	 * relies on.
	 */
	private GPUImage gpuImage;

	public ImageProcessor(Context context) {
		this.context = context;
		jniUtil = new BitmapJniUtil();
		gpuImage = new GPUImage(this.context);
	}

	/**
	 * Runs contrast and then brightness as two GPU passes; mode 3 uses the graphic settings, other
	 * modes the general ones. Returns null on an empty source or an empty contrast result.
	 */
	private Bitmap applyContrastBrightness(Bitmap src, int mode) {
		if (src == null || src.getWidth() <= 0)
			return null;

		Logger.logHml("doContrastAndContrast");
		gpuImage.setImage(src);
		GPUImageContrastFilter contrast = null;
		if (mode == 3) {
			contrast = new GPUImageContrastFilter(ImageFilterConfig.getGraphicContrast());
		} else {
			contrast = new GPUImageContrastFilter(ImageFilterConfig.getContrast());
			Logger.logHml("对比度：" + ImageFilterConfig.getContrast());
		}
		gpuImage.setFilter(contrast);
		Bitmap temp = gpuImage.getBitmapWithFilterApplied();
		if (temp == null || temp.getWidth() <= 0)
			return null;

		GPUImageBrightnessFilter brightness = null;
		if (mode == 3) {
			brightness = new GPUImageBrightnessFilter(ImageFilterConfig.getGraphicBrightness());
		} else {
			brightness = new GPUImageBrightnessFilter(ImageFilterConfig.getBrightness());
			Logger.logHml("亮度：" + ImageFilterConfig.getBrightness());
		}
		// The contrast output feeds the brightness pass, and the brightness filter stays installed
		// afterwards.
		gpuImage.setImage(temp);
		gpuImage.setFilter(brightness);

		return gpuImage.getBitmapWithFilterApplied();
	}

	public Bitmap applyEffect(int mode, Bitmap bmp) {
		Bitmap ret = null;

		int width = bmp.getWidth(), height = bmp.getHeight();
		if (width == 0 || height == 0) return null;

		int[] pixels = null;
		Bitmap grayBmp = null;

		// 预处理亮度、对比度
		if (bmp != null) {
			Bitmap tempBmp = applyContrastBrightness(bmp, mode);
			// Modes 0 to 3 convert to gray in native code and save gray.jpg in the image directory
			// as a side effect; other modes use the GPU grayscale filter.
			if (mode == 1 || mode == 2 || mode == 0 || mode == 3) {
				Logger.logDebug("  灰度 ");
				int[] rawPixels = BitmapUtils.getPixels(tempBmp);
				int[] allGray = jniUtil.convertGray(rawPixels, width, height);
				grayBmp = Bitmap.createBitmap(allGray, width, height, Bitmap.Config.RGB_565);
				String grayPath = StoragePaths.getPath(StoragePaths.imageDir) + "gray.jpg";
				BitmapUtils.saveJpeg(grayBmp, grayPath);

				// Pixels are re-read from the RGB_565 bitmap, so they carry its reduced precision;
				// the raw native gray array is the fallback.
				if (grayBmp != null && grayBmp.getWidth() > 0) {
					pixels = BitmapUtils.getPixels(grayBmp);
				} else {
					pixels = allGray;
				}
			} else {
				// for other types
				gpuImage.setImage(tempBmp);
				gpuImage.setFilter(new GPUImageGrayscaleFilter());
				grayBmp = gpuImage.getBitmapWithFilterApplied();
			}
		}

		if (mode == 1) { // 提亮增强
			if (pixels == null || pixels.length == 0) return null;
			// The clone gives the native enhancer a second buffer of the same width*height size.
			int[] toEffects = pixels.clone();
			int[] depixels = jniUtil.ImageEnhance(pixels, toEffects, width, height,
				ImageFilterConfig.getEnhanceContrast(), ImageFilterConfig.getEnhanceEffects());
			ret = Bitmap.createBitmap(depixels, width, height, Bitmap.Config.RGB_565);
		} else if (mode == 2) { // 增强二值化
			// binarize writes into grayBmp and returns that same bitmap.
			ret = new ImageBinarizer().binarize(grayBmp);
		} else {
			ret = grayBmp;
		}

		// A null or empty result returns before any further GPU pass.
		if (ret == null || ret.getWidth() <= 0) {
			return ret;
		}
		gpuImage.setImage(ret);
		switch (mode) {
			//增强二值化
			case 2:
			case 1: // 提亮增强
			{
				break;
			}
			case 3: // 文字增强
			{
				Logger.logDebug(" TYPE_WORD_ENHANCE ");
				gpuImage.setFilter(new GPUImageOverlayBlendFilter());
				break;
			}
			case 4: // 特殊效果, 细线条
			{
				// Native sketch conversion; mode 4 skips the closing GPU pass, so this bitmap is
				// the result.
				ret = SketchFilter.toSketch(ret);
				break;
			}
			case 5:
			{
				gpuImage.setFilter(new GPUImageSketchFilter());
				break;
			}
			case 6: {
				gpuImage.setFilter(new GPUImageSobelEdgeDetection());
				break;
			}

			case 12: // 特殊效果, 油彩画
			{
				gpuImage.setFilter(new GPUImageToonFilter());
				break;
			}
			case 7:
			case 13: // 特殊效果
			{
				gpuImage.setFilter(new GPUImageSmoothToonFilter());
				break;
			}
			case 8: // 特殊效果
			{
				gpuImage.setFilter(new GPUImageEmbossFilter()); // 雕刻
				break;
			}
			case 9: // 反色
			{
				gpuImage.setFilter(new GPUImageColorInvertFilter());
				break;
			}
			case 10: // 特殊效果 锐化
			{
				GPUImageSharpenFilter sharpFilter = new GPUImageSharpenFilter();
				sharpFilter.setSharpness(0.5f);
				gpuImage.setFilter(sharpFilter);
				break;
			}
			case 11: // 效果 暗角，注意4角暗角颜色一致
			{
				respond:
				{
					// Four vignette passes, each feeding the next: one centred at (0.25, 0.25),
					// then three centred just outside three corners. ret gets the third pass; the
					// fourth filter is applied by the common step below, which replaces ret.
					GPUImageVignetteFilter vf = new GPUImageVignetteFilter();
					vf.setVignetteCenter(new PointF(0.25f, 0.25f));
					vf.setVignetteColor(new float[]{0.4f, 0.4f, 0.4f});
					vf.setVignetteEnd(1.0f);
					vf.setVignetteStart(0.8f);
					gpuImage.setFilter(vf);

					Bitmap tempBitmap = gpuImage.getBitmapWithFilterApplied();
					gpuImage.setImage(tempBitmap);
					GPUImageVignetteFilter tempvf = new GPUImageVignetteFilter();
					tempvf.setVignetteCenter(new PointF(-0.3f, 1.3f));
					tempvf.setVignetteColor(new float[]{0.4f, 0.4f, 0.4f});
					tempvf.setVignetteEnd(0.0f);
					tempvf.setVignetteStart(0.99f);
					gpuImage.setFilter(tempvf);

					tempBitmap = gpuImage.getBitmapWithFilterApplied();
					gpuImage.setImage(tempBitmap);
					GPUImageVignetteFilter tempvf1 = new GPUImageVignetteFilter();
					tempvf1.setVignetteCenter(new PointF(-0.3f, -0.3f));
					tempvf1.setVignetteColor(new float[]{0.4f, 0.4f, 0.4f});
					tempvf1.setVignetteEnd(0.0f);
					tempvf1.setVignetteStart(0.99f);
					gpuImage.setFilter(tempvf1);

					tempBitmap = gpuImage.getBitmapWithFilterApplied();
					gpuImage.setImage(tempBitmap);
					GPUImageVignetteFilter tempvf2 = new GPUImageVignetteFilter();
					tempvf2.setVignetteCenter(new PointF(1.3f, -0.3f));
					tempvf2.setVignetteColor(new float[]{0.4f, 0.4f, 0.4f});
					tempvf2.setVignetteEnd(0.0f);
					tempvf2.setVignetteStart(0.99f);
					gpuImage.setFilter(tempvf2);

					ret = tempBitmap;
					break respond;
				}
			}
			default:
				break;
		}
		// Every mode except 1, 2 and 4 ends with a GPU pass. Modes with no case of their own reuse
		// the filter still installed: the brightness filter for mode 0, the grayscale filter for
		// other unlisted modes.
		if (mode != 1
			&& mode != 2
			&& mode != 4) {
			ret = gpuImage.getBitmapWithFilterApplied();
		}

		return ret;
	}

	// CLAHE 局部直方图均衡化
	public boolean applyClahe(String in, String out) {
		// 自适应均衡化
		Mat src = Imgcodecs.imread(in, Imgcodecs.IMREAD_GRAYSCALE);
		double clipLimit = 2.0;
		Size tileGridSize = new Size(8, 8);
		// A clip limit of 2.0 caps how far each tile's histogram is stretched, which limits noise
		// boost; 8x8 tiles equalise each region separately.
		CLAHE clahe = Imgproc.createCLAHE(clipLimit, tileGridSize);
		Mat dst = new Mat();
		clahe.apply(src, dst);
		// 保存自适应效果
		return Imgcodecs.imwrite(out, dst);
	}

	// 获取抖动处理的像素数组
	public int[] ditherPixels(Bitmap src) {
		if (src == null)
			return null;
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = BitmapUtils.getPixels(src);
		int[] ditherPixels = jniUtil.doDither(pixels, width, height);
		return ditherPixels;
	}

	// 对原始图片进行处理，返回抖动处理的像素数组
	public int[] processToDitherPixels(int processMode, Bitmap bmp) {
		// Returns null whenever applyEffect yields null.
		Bitmap srcBmp = applyEffect(processMode, bmp);
		if (srcBmp != null) {
			int[] pixels = ditherPixels(srcBmp);
			return pixels;
		}
		return null;
	}
}
