/*
 * Turns a photo of text into black and white by flattening uneven lighting and then thresholding
 * locally. binarize converts the bitmap to float gray in 0..1, normalizeIllumination divides by a
 * blurred background and sharpens with unsharpMask, and a Gaussian blur plus adaptive threshold
 * give the final image.
 */
package cn.quavero.gtx.util;

import android.graphics.Bitmap;

import cn.quavero.gtx.common.ImageFilterConfig;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ImageBinarizer {

	/**
	 * 光线调整：原图除以模糊背景后再锐化
	 * 
	 * @param mat
	 * @param type 1 高斯模糊  其他 平均值滤波
	 * @return
	 */
	private Mat normalizeIllumination(Mat mat, int type) {
		Mat mean = new Mat();
		Mat rsmat = new Mat();
		Mat nimage = new Mat();
		if (type == 1) {
			Imgproc.GaussianBlur(mat, mean, new Size(31, 31), 0, 0, Core.BORDER_DEFAULT);
		} else {
			Imgproc.blur(mat, mean, new Size(101, 101));
		}

		// Dividing by the local mean brings the background near 1.0 however bright it was;
		// convertTo then scales by 255 and saturates to 8-bit.
		Core.divide(mat, mean, rsmat);// 相除
		unsharpMask(rsmat, 101).convertTo(nimage, CvType.CV_8UC1, 255);// 转成8位  nimage=锐化结果 * 255
		return nimage;
	}

	/**
	 *   原始图+gamma×（原始图-模糊图）
	 * @param mat 原始图
	 * @param gamma 锐化率
	 * @return
	 */
	private Mat unsharpMask(Mat mat, int gamma) {
		Mat dst = new Mat();
		Mat smooth = new Mat();
		Imgproc.GaussianBlur(mat, smooth, new Size(7, 7), 3, 3, Core.BORDER_DEFAULT); //高斯滤波 设置标准差
		// dst=1.0*源图像+（gamma/100）×(源图像-模糊图像)
		Mat diff = new Mat();
		Core.subtract(mat, smooth, diff);// 减
		// gamma 101 gives a weight of 1.01, so dst = mat + 1.01 * (mat - smooth).
		Core.addWeighted(mat, 1.0, diff, gamma / 100.f, 0, dst);// 加权和
		return dst;
	}

	public Bitmap binarize(Bitmap bmp) {
		Mat src = new Mat();
		Utils.bitmapToMat(bmp, src);// 将图片bitmap转成OpenCV的Mat格式
		Imgproc.cvtColor(src, src, Imgproc.COLOR_BGR2GRAY);// 图片转成灰色

		src.convertTo(src, CvType.CV_32FC1, 1.0 / 255.0);// 转成32位浮点，缩放到0~1

		// 补光处理
		src = normalizeIllumination(src, 0); // 平均值滤波方法

		Size size = new Size(ImageFilterConfig.wordEnhanceWidth, ImageFilterConfig.wordEnhanceWidth);
		Imgproc.GaussianBlur(src, src, size, 0, 0, Core.BORDER_DEFAULT);
		// 二值化 局部自适应阈值
		Imgproc.adaptiveThreshold(src, src, 255, 0, 0, 31, ImageFilterConfig.wordEnhanceC);

		// The result is written into bmp itself, so the caller's bitmap is changed and returned.
		Utils.matToBitmap(src, bmp);
		return bmp;
	}
}
