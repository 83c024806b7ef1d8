/*
 * Maps integer level codes to drawable or mipmap resource IDs for point icons, and to
 * FrameAnimBalls colour constants for animations, with separate tables for plain, Chinese, English
 * and common variants. The getAnim* methods return -1 for any unmapped level, while the resource
 * mappers fall back to a gray-named resource instead. getColorValueByLevel is the one method that
 * loads a resource, turning a level into an ARGB value by rendering the drawable that
 * getColorByLevel picks.
 */
package com.dortevio.pointline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dortevio.knowledge.R;

public class ColorUtils {

	/**
	 * 0：灰色，1：红色，2：绿色，3：黄色
	 */
	public static final int SRC_LEVEL_0 = R.drawable.icon_main_point_gray;
	public static final int SRC_LEVEL_1 = R.mipmap.know_ball_red60;
	public static final int SRC_LEVEL_2 = R.mipmap.know_ball_green61;
	public static final int SRC_LEVEL_3 = R.mipmap.know_ball_yellow61;

	private static final int SRC_LEVEL_4 = R.drawable.icon_knowledge_same_bg_grap;
	private static final int SRC_LEVEL_5 = R.drawable.icon_knowledge_same_bg_red;
	private static final int SRC_LEVEL_6 = R.drawable.icon_knowledge_same_bg_yellow;
	private static final int SRC_LEVEL_7 = R.drawable.icon_knowledge_same_bg_green;

	private static final int SRC_CHA_0 = R.drawable.icon_knowledge_main_untest_gray;
	private static final int SRC_CHA_1 = R.drawable.icon_knowledge_main_untest_blue;
	private static final int SRC_CHA_2 = R.drawable.icon_knowledge_same_bg_untest_gray;
	private static final int SRC_CHA_3 = R.drawable.icon_knowledge_same_bg_untest_blue;

	private static final int SRC_CHINESE_LEVEL_0 = R.mipmap.know_ball_gray_chinese;
	private static final int SRC_CHINESE_LEVEL_1 = R.mipmap.know_ball_red_chinese;
	private static final int SRC_CHINESE_LEVEL_2 = R.mipmap.know_ball_greed_chinese;
	private static final int SRC_CHINESE_LEVEL_3 = R.mipmap.know_ball_yellow_chinese;

	private static final int SRC_CONMON_CHINESE_LEVEL_0 = R.mipmap.icon_point_gray_common;
	private static final int SRC_CONMON_CHINESE_LEVEL_1 = R.mipmap.icon_point_red_conmon;
	private static final int SRC_CONMON_CHINESE_LEVEL_2 = R.mipmap.icon_point_green_common;
	private static final int SRC_CONMON_CHINESE_LEVEL_3 = R.mipmap.icon_point_yellow_common;

	private static final int SRC_ENGLISH_LEVEL_0 = R.mipmap.icon_english_gray_1;
	private static final int SRC_ENGLISH_LEVEL_1 = R.mipmap.icon_english_red_50;
	private static final int SRC_ENGLISH_LEVEL_2 = R.mipmap.icon_english_greed_50;
	private static final int SRC_ENGLISH_LEVEL_3 = R.mipmap.icon_english_yellow_50;

	private static final int SRC_CONMON_GRAY_ENGLISH_LEVEL_0 = R.mipmap.english_icon_gray_anima;
	private static final int SRC_CONMON_RED_ENGLISH_LEVEL_1 = R.mipmap.english_icon_red_anima;
	private static final int SRC_CONMON_GREED_ENGLISH_LEVEL_2 = R.mipmap.english_icon_greed_anima;
	private static final int SRC_CONMON_YELLOW_ENGLISH_LEVEL_3 = R.mipmap.english_icon_yellow_anima;

	public static final int COLOR_DIFF = 4;

	public static final int CHA_COLOR_DIFF = 2;

	/**
	 * Levels 1 to 3 give red, green and yellow; 0, negatives and anything above 3 give -1, which
	 * callers must check before use.
	 */
	public static int getAnimColorByLevel(int level) {
		int srcID = -1;
		switch (level) {

			case 1:
				srcID = FrameAnimBalls.COLOR_RED;
				break;
			case 2:
				srcID = FrameAnimBalls.COLOR_GREEN;
				break;
			case 3:
				srcID = FrameAnimBalls.COLOR_YELLOW;
				break;
			default:
				srcID = -1;
				break;
		}
		return srcID;
	}

	/**
	 * Any positive level gives blue, so 1 and 99 both do; 0 and negatives give -1.
	 */
	public static int getAnimColorChineseBlue(int level) {
		int srcID = -1;
		if (level > 0) {
			srcID = FrameAnimBalls.COLOR_BLUE;
		}
		return srcID;
	}

	/**
	 * Here level 1 is green and 2 is red, the reverse of getAnimColorByLevel; all other levels
	 * give -1.
	 */
	public static int getAnimColorByLevelChinese(int level) {
		int srcID = -1;
		switch (level) {

			case 1:
				srcID = FrameAnimBalls.COLOR_GREEN;
				break;
			case 2:
				srcID = FrameAnimBalls.COLOR_RED;
				break;
			default:
				srcID = -1;
				break;
		}
		return srcID;
	}

	public static int getAnimColorByLevelEnglish(int level) {
		/*0：灰色 1：绿色 2：红色*/
		int srcID = -1;
		switch (level) {
			case 1:
				srcID = FrameAnimBalls.ENGLISH_COLOR_GREEN;
				break;
			case 2:
				srcID = FrameAnimBalls.ENGLISH_COLOR_RED;
				break;
			default:
				srcID = -1;
				break;
		}
		return srcID;
	}

	/**
	 * This table starts at 1: 2, 3 and 4 give red, yellow and green, while 1 falls to -1 along
	 * with every other value.
	 */
	public static int getAnimColorByLevelEnglishText(int level) {
		/*1：灰色 2：红色 3:黄色 4:绿色  */
		int srcID = -1;
		switch (level) {
			case 2:
				srcID = FrameAnimBalls.ENGLISH_COLOR_RED;
				break;
			case 3:
				srcID = FrameAnimBalls.ENGLISH_COLOR_YELLOW;
				break;
			case 4:
				srcID = FrameAnimBalls.ENGLISH_COLOR_GREEN;
				break;
			default:
				srcID = -1;
				break;
		}
		return srcID;
	}

	/**
	 * Levels 1 to 3 pick the ball mipmaps and 4 to 7 the same-bg drawables; 0, negatives and
	 * values above 7 keep the initial SRC_LEVEL_0.
	 */
	public static int getColorByLevel(int level) {
		int srcID = SRC_LEVEL_0;
		switch (level) {

			case 1:
				srcID = SRC_LEVEL_1;
				break;
			case 2:
				srcID = SRC_LEVEL_2;
				break;
			case 3:
				srcID = SRC_LEVEL_3;
				break;
			case 4:
				srcID = SRC_LEVEL_4;
				break;
			case 5:
				srcID = SRC_LEVEL_5;
				break;
			case 6:
				srcID = SRC_LEVEL_6;
				break;
			case 7:
				srcID = SRC_LEVEL_7;
				break;
		}
		return srcID;
	}

	/**
	 * The ARGB colour of the level: the colour at the centre of the drawable that
	 * getColorByLevel names.
	 */
	public static int getColorValueByLevel(Context context, int level) {
		// The bitmap takes the drawable's intrinsic size, so a drawable that reports -1 for it
		// makes createBitmap throw IllegalArgumentException.
		Drawable drawable = context.getResources().getDrawable(getColorByLevel(level));
		Bitmap picture = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, picture.getWidth(), picture.getHeight());
		drawable.draw(new Canvas(picture));
		// The centre is found by integer division, so a 61x61 image is read at (30,30); a
		// transparent centre yields 0.
		return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
	}

	/**
	 * Levels 1 to 3 pick SRC_CHA_1 to SRC_CHA_3; any other level, 0 and negatives included, picks
	 * SRC_CHA_0.
	 */
	public static int getChineseColorByLevel(int level) {
		int srcID = SRC_CHA_0;
		switch (level) {
			case 1:
				srcID = SRC_CHA_1;
				break;
			case 2:
				srcID = SRC_CHA_2;
				break;
			case 3:
				srcID = SRC_CHA_3;
				break;
		}
		return srcID;
	}

	/**
	 * Level 1 returns the constant suffixed _2 and level 2 the one suffixed _1, so suffixes do not
	 * follow the level; all other levels return SRC_CHINESE_LEVEL_0.
	 */
	public static int getColorByLevelChinese(int level) {
		int srcID = -1;
		switch (level) {
			case 1:
				srcID = SRC_CHINESE_LEVEL_2;
				break;
			case 2:
				srcID = SRC_CHINESE_LEVEL_1;
				break;
			default:
				srcID = SRC_CHINESE_LEVEL_0;
				break;
		}
		return srcID;
	}

	/**
	 * Same 1 and 2 swap as getColorByLevelChinese over the common set; default replaces the
	 * initial -1 for every other level.
	 */
	public static int getConmonColorByLevelChinese(int level) {
		int srcID = -1;
		switch (level) {
			case 1:
				srcID = SRC_CONMON_CHINESE_LEVEL_2;
				break;
			case 2:
				srcID = SRC_CONMON_CHINESE_LEVEL_1;
				break;
			default:
				srcID = SRC_CONMON_CHINESE_LEVEL_0;
				break;
		}
		return srcID;
	}

	public static int getColorByLevelEnglish(int level) {
		/*0：灰色 1：绿色 2：红色*/
		int srcID = -1;
		switch (level) {
			case 1:
				srcID = SRC_ENGLISH_LEVEL_2;
				break;
			case 2:
				srcID = SRC_ENGLISH_LEVEL_1;
				break;
			default:
				srcID = SRC_ENGLISH_LEVEL_0;
				break;
		}
		return srcID;
	}

	public static int getConmonColorByLevelEnglish(int level) {
		int srcID = -1;
		switch (level) {
			case 1:
				srcID = SRC_CONMON_GREED_ENGLISH_LEVEL_2;
				break;
			case 2:
				srcID = SRC_CONMON_RED_ENGLISH_LEVEL_1;
				break;
			default:
				srcID = SRC_CONMON_GRAY_ENGLISH_LEVEL_0;
				break;
		}
		return srcID;
	}

	/**
	 * Every call logs the level at error priority under the tag dev. 2, 3 and 4 give the red,
	 * yellow and green English mipmaps; 1 and all other values give the gray one.
	 */
	public static int getColorByLevelEnglishText(int level) {
		/*1：灰色 2：红色 3:黄色 4:绿色  */
		Log.e("dev", "-----> " + level);
		int srcID = -1;
		switch (level) {

			case 2:
				srcID = SRC_ENGLISH_LEVEL_1;
				break;
			case 3:
				srcID = SRC_ENGLISH_LEVEL_3;
				break;
			case 4:
				srcID = SRC_ENGLISH_LEVEL_2;
				break;
			default:
				srcID = SRC_ENGLISH_LEVEL_0;
				break;
		}
		return srcID;
	}

	/**
	 * Same mapping and per-call log as getColorByLevelEnglishText, over the animated English set.
	 */
	public static int getCommonColorByLevelEnglishText(int level) {
		/*1：灰色 2：红色 3:黄色 4:绿色 */
		Log.e("dev", "-----> " + level);
		int srcID = -1;
		switch (level) {

			case 2:
				srcID = SRC_CONMON_RED_ENGLISH_LEVEL_1;
				break;
			case 3:
				srcID = SRC_CONMON_YELLOW_ENGLISH_LEVEL_3;
				break;
			case 4:
				srcID = SRC_CONMON_GREED_ENGLISH_LEVEL_2;
				break;
			default:
				srcID = SRC_CONMON_GRAY_ENGLISH_LEVEL_0;
				break;
		}
		return srcID;
	}
}
