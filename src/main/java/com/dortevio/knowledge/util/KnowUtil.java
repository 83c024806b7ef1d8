/*
 * Static helpers and constants for a knowledge-search app: subject codes tied to resource-file
 * suffixes, intent action and extra names, question-type codes, mastery levels, cache and note
 * paths under external storage, and Drawable and file utilities. The subject helpers chain
 * together: getSubject turns a path suffix into a type code, getStringFromType turns that code
 * into a subject name, and getPathFromType turns a name into a dotted suffix and asks
 * searchFileBySuffix to find a matching file in several storage folders. Every path constant is
 * built once at class load from the external storage root. The only mutable shared state is the
 * static SSL path and the non-final string fields.
 */
package com.dortevio.knowledge.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.dortevio.cmd.Cmd;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.vv.MessageBox;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class KnowUtil {
	public static final String CHARSET_GBK="GBK";
	public static final String YZT_EXERCISE_ACTION="dortevio.action.diagnosis.finale.question";
	public static final byte ALIGN_CENTER_TAG=10;
	private static final String DATE_FORMAT="yyyy-MM-dd";
	public static final int DIMEN_CONTENT_MARGIN_TOP=30;
	public static final String NOTE_SUFFIX=".note";
	public static final String DRAFT_SUFFIX=".df";
	public static final String FLASH_PIC_PREFIX="flash_";
	/**
	 * Inclusive range check against U+3130..U+318F, the Unicode Hangul Compatibility Jamo block;
	 * characters outside it, including other Hangul blocks, return false.
	 */
	public static boolean isContainsKorea(final char ch){
		return (ch<=0x318F&&ch>=0x3130);
	}
	private static final String TAG = KnowUtil.class.getSimpleName();
	/**
	 * Static fields initialise in textual order, and DRAFT_DIR, NOTE_DIR_EMP and
	 * NOTE_DIR_KNOWLEDGE read mStrU while they are built. That is why mStrS and mStrU are declared
	 * above them; moved below, those paths would start with "null". Both fields hold the same
	 * external storage root.
	 */
	private static String mStrS = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	private static String mStrU = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**
	 * SUBJECT::定义学科类型常量
	 */
	public static class SUBJECT {
		public static final int TYPE_ENGLISH = 0;
		public static final int TYPE_CHINESE = 1;
		public static final int TYPE_MATH = 2;
		public static final String MATH_STR = "math";
		public static final String CHINESE_STR = "chinese";
		public static final String ENGLISH_STR = "english";

		/**
		 * Returns the suffix without a leading dot, unlike the dotted suffixes used by
		 * getPathFromType, and returns null for any other name. The match is case-sensitive.
		 */
		public static String getSubjectSuf(String subject) {
			if (ENGLISH_STR.equals(subject)) {
				return "ske";
			} else if (CHINESE_STR.equals(subject)) {
				return "skc";
			} else if (MATH_STR.equals(subject)) {
				return "skm";
			}
			return null;
		}

		/**
		 * 获取该文件路径对应的学科类型
		 * 
		 * @param path
		 * @return
		 */
		public static int getSubject(String path) {
			if (path == null) {
				return -1;
			}
			// A trailing "p" picks the four-letter variants. For example "x.skcp" gives
			// TYPE_CHINESE, "x.ske" gives TYPE_ENGLISH, and "x.skp" ends in "p" but matches none
			// of them, so it falls through to -1.
			if (path.endsWith("p")) {
				if (path.endsWith("skcp"))
					return TYPE_CHINESE;
				else if (path.endsWith("skep"))
					return TYPE_ENGLISH;
				else if (path.endsWith("skmp"))
					return TYPE_MATH;
			} else {
				if (path.endsWith("skc"))
					return TYPE_CHINESE;
				else if (path.endsWith("ske"))
					return TYPE_ENGLISH;
				else if (path.endsWith("skm"))
					return TYPE_MATH;
			}
			return -1;
		}

		/**
		 * 将学科类型转换成字符串
		 * 
		 * @param type
		 * @return
		 */
		public static String getStringFromType(final int type) {
			String res = null;
			// A code with no case, such as the -1 returned by getSubject, leaves res null, so
			// getSubjectString yields null for an unrecognised path.
			switch (type) {
			case TYPE_CHINESE:
				res = CHINESE_STR;
				break;
			case TYPE_ENGLISH:
				res = ENGLISH_STR;
				break;
			case TYPE_MATH:
				res = MATH_STR;
				break;
			}
			return res;
		}
	}

	public static String getSubjectString(String path) {
		int subjectid = SUBJECT.getSubject(path);
		return SUBJECT.getStringFromType(subjectid);
	}

	public static class MES {
		public static final int WHAT_GET_POP_INFO = 1;
		public static final String KEY_INFO_ID = "info_id";
		public static final String KEY_CONTENT_ID = "content_id";
		public static final String KEY_X = "x";
		public static final String KEY_Y = "y";
	}

	public static class REQ {
		public static final int REQ_FROM_SEARCH = 100;
		public static final int REQ_FROM_DEFAULT = 101;
	}

	/**
	 * InvokeAction::定义知识搜学外部调用接口
	 */
	public static class InvokeAction {
		public static final String ACTION_CLICK_STUDY_TO_EMP = "com.dortevio.clickstudy.action.knowledge";
		public static final String ACTION_SYNC_TO_EMP = "com.dortevio.synclearning.action.knowledge";// 同步提分
		public static final String ACTION_TO_OUT_KNOW_LIST = "com.dortevio.know.out.action.knowledgelist";
		public static final String ACTION_TO_OUT_KNOW_VERTICLE = "com.dortevio.know.out.action.knowledge";
		public static final String ACTION_TO_DRAFT = "com.dortevio.know.aciton.draft";
		public static final String ACTION_TO_IN_KNOW = "com.dortevio.know.in.action.knowledge";
		public static final String ACTION_SEARCH = "com.dortevio.knowledge.search";
		public static final String ACTION_OXFORD = "com.dortevio.oxford.action.knowledge";
		public static final String ACTION_PAPER = "com.dortevio.synclearning.action.paper";
		public static final String ACTION_SYNC_TO_OUT_KNOW_LIST = "com.dortevio.know.fromsync.out.action.knowledgelist";
		public static final String ACTION_TO_SEARCH_FROM_BIG_SEARCH="com.dortevio.knowledge.search";
		//同步提分中间页调知识搜学的接口
		//默认进页面
		public static final String SYNC_MIDDLE_INSERT="com.dortevio.knowledge.sync_middle";
		//进页面并跳到搜索页
		public static final String SYNC_MIDDLE_SEARCH="com.dortevio.knowledge.chs";
		//进页面并跳到知识列表页
		public static final String SYNC_MIDDLE_ACTION="com.dortevio.knowledge.list";
		public static final String PHONETIC_ACTION="com.dortevio.phoneticlearning.action.display_phonetic";
		public static final String LETTER_ACTION = "com.dortevio.letterlearn";
		public static final String YOUXUEBANG="com.dortevio.knowledge.youxuebang";
		public static final String YOUXUEFUDAOBAN="com.dortevio.knowledge.youxuefudaoban";
		// 提供给broadcast receiver.
		public static final String FORCE_UPDATE_ACTION="com.dortevio.action.FORCE_UPDATE";
	}

	/**
	 * Master::定义知识点掌握程度常量
	 */
	public static class Master {
		public static final int M_01 = 1;
		public static final int M_02 = 2;
		public static final int M_03 = 3;

		private Master() {

		}

		/**
		 * Looks up the mastery level of one knowledge id through the content provider. It falls
		 * back to M_03 when the query returns no cursor or no rows.
		 */
		public static int queryMaster(Context ctx, String kid) {
			int kk = M_03;
			Uri uri = com.dortevio.knowledge.Utils.CONTENT_URI;
			ContentResolver resolver = ctx.getContentResolver();
			String[] projection = { "masterydegree" };
			String selection = "knowledgeid=? ";
			String[] selectionArgs = { kid };
			String sortOrder = null;
			Cursor cursor = resolver.query(uri, projection, selection,
					selectionArgs, sortOrder);
			if (cursor == null) {
				return kk;
			}
			try {
				// Each row overwrites kk, so when several rows share the id the last one returned
				// wins. The finally block closes the cursor even if reading a column throws.
				while (cursor.moveToNext()) {
					kk = cursor.getInt(cursor.getColumnIndex("masterydegree"));
				}
			} finally {
				cursor.close();
			}
			return kk;
		}

		/**
		 * Maps a mastery level to a fully opaque ARGB colour (alpha byte 0xff). Any other value
		 * gives 0, which is fully transparent.
		 */
		public static int getColor(int mast) {
			int r = 0;
			switch (mast) {
			case M_01:
				r = 0xff00ff00;
				break;
			case M_02:
				r = 0xffffff00;
				break;
			case M_03:
				r = 0xffff0000;
				break;
			}
			return r;
		}
	}

	/**
	 * Constant::定义知识搜学相关的软件内部常量
	 */
	public static class Constant {
		public static final String HELP_FILE = "com.dortevio.know.ui.html";
		// 关键词长度定义为最大25个字符
		public static final int KEY_LENGTH_MAX = 25;
		// 预览指导内容字体大小
		public static final int FONT_SIZE_CONTENT_TITLE = 24;
		// 预览内容区字体大小
		public static final int FONT_SIZE_CONTENT_AREA = 22;
	}

	/**
	 * QType::定义题型常量，用于题目析取模块
	 */
	@Deprecated
	public static class QType {
		/**
		 * 单选
		 */
		public static final int QS_CHOICE_SINGLE = 1;
		/**
		 * 有额外语音的单选
		 */
		public static final int QS_CHOICE_SINGLE_VOICE = 5;
		/**
		 * 多选(有关联多选与无关联多选)
		 */
		public static final int QS_CHOICE_MULTI = 3;
		/**
		 * 多选(有关联)
		 */
		public static final int QS_CHOICE_MULTI_EXTRA = 2;
		/**
		 * 有额外语音的多选
		 */
		public static final int QS_CHOICE_MULTI_VOICE = 6;
		/**
		 * 选词填空
		 */
		public static final int QS_CHOICE_FILL = 4;
		/**
		 * 有额外语音的选词填空
		 */
		public static final int QS_CHOICE_FILL_VOICE = 7;
		/**
		 * 横线填空
		 */
		public static final int QS_FILL_LINE = 17;
		/**
		 * 带语音的横线填空
		 */
		public static final int QS_FILL_LINE_VOICE = 20;
		/**
		 * 逐空填空
		 */
		public static final int QS_FILL_ZONE = 16;
		/**
		 * 有额外语音的逐空填空
		 */
		public static final int QS_FILL_ZONE_VOICE = 19;
		/**
		 * 框填空
		 */
		public static final int QS_FILL_FRAME = 18;
		/**
		 * 文字连线，连竖线
		 */
		public static final int QS_LINK_PORT = 32;
		/**
		 * 图片连线，连横线
		 */
		public static final int QS_LINK_LAND = 33;
		/**
		 * 选词排序
		 */
		public static final int QS_ORDER_WORD = 48;
		/**
		 * 选项排序
		 */
		public static final int QS_ORDER_OPTS = 49;
		/**
		 * 有额外语音的选项排序
		 */
		public static final int QS_ORDER_OPTS_VOICE = 50;
		/**
		 * 连线连图(一般是竖版)-->start
		 */
		/**
		 * 连单词、短语
		 */
		public static final int QS_PIC_STRING = 0x41;
		/**
		 * 连颜色
		 */
		public static final int QS_PIC_COLOR = 0x40;
		/**
		 * 连图
		 */
		public static final int QS_PIC_PIC = 0x42;
		/**
		 * 连单词、短语（带有额外语音）
		 */
		public static final int QS_PIC_STRING_VOICE = 0x44;
		/**
		 * 连颜色（带有额外语音）
		 */
		public static final int QS_PIC_COLOR_VOICE = 0x43;
		/**
		 * 连图（带有额外语音）
		 */
		public static final int QS_PIC_PIC_VOICE = 0x45;
		public static final int QS_FILL_BLANK = 0x50;
		public static final int QS_FILL_BLANK_VOICE = 0x51;
		/**
		 * 填空，填个字，填个标点符号
		 */
		public static final int QS_MULTI_QS_START = 0x50;
		public static final int QS_MULTI_QS_END = 0x90;
		public static final int QS_NO_STD_ANSWER = 0x90;

		/**
		 * 朗读
		 */
		public static final int QS_MULTI_READ = 0x70;
		/**
		 * 多媒体类题目，看、听、说
		 */
		public static final int QS_MULTI_VOICE = 0x60;
	}

	/**
	 * 检查目录是否存在并建立目录
	 * 
	 * @param dirPath
	 *            目录路径
	 */
	public static void checkDir(String dirPath) {
		File checkDir = new File(dirPath);
		// Permissions are applied only when the directory is missing. The false argument grants
		// read and execute to all users rather than the owner alone; a directory that already
		// exists keeps its current mode.
		if (!checkDir.exists()) {
			checkDir.mkdirs();
			checkDir.setReadable(true, false);
			checkDir.setExecutable(true, false);
		}
	}

	public static String getTenDayBefore() {
		Calendar cla = Calendar.getInstance();
		// Calendar.add rolls back across month and year boundaries. The result is formatted as
		// yyyy-MM-dd in the default time zone, ten days before now.
		cla.add(Calendar.DAY_OF_MONTH, -10);
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT);
		return sf.format(cla.getTime());
	}

	/**
	 * Process-wide value shared through the static setter and getter. It stays null until
	 * setSslPath is called.
	 */
	private static String targetSslFile = null;

	@Deprecated
	public static void setSslPath(String sslFile) {
		targetSslFile = sslFile;
	}

	public static String getSslPath() {
		return targetSslFile;
	}

	/**
	 * 编辑框字数限制
	 */
	public static void keyLimit(EditText searchTextV) {
		// setFilters replaces any filters already on the field, so only the 25-character length
		// limit remains afterwards.
		searchTextV.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				KnowUtil.Constant.KEY_LENGTH_MAX) });// 限制关键词长度
	}

	/**
	 * 打开wifi/无线网设置对话框
	 * 
	 * @param ctx
	 *            Context
	 */
	public static void toNetSetting(Context ctx) {
		try {
			Intent mIntent = new Intent();
			mIntent.setAction(Settings.ACTION_WIFI_SETTINGS);
			ctx.startActivity(mIntent);
		} catch (Exception e) {
			MessageBox.shortShow(ctx, R.string.activity_not_found);
			e.printStackTrace();
		}
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network yields null, which counts as unavailable. Otherwise the result depends
		// on the connected state, not just on a network being present.
		return (info == null) ? false : info.isConnected();
	}

	/**
	 * 安全地启动Activity,如果启动失败，弹出Toast提示找不到处理的Activity.
	 */
	public static void startActivitySafely(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_LONG).show();
		}
	}

	public static void cleanTmp() {
		File f = new File(CACHE_ROOT_DIR);
		if (f.exists()) {
			f.setReadable(true, false);
			f.setExecutable(true, false);
			File[] arr = f.listFiles();
			// File.delete removes only files and empty directories. A subdirectory that still has
			// contents survives, and then the final delete of the root fails as well.
			for (File tf : arr) {
				tf.delete();
			}
			f.delete();
		}
	}
	
	/**
	 * 清除指定临时文件
	 * @param strName
	 */
	public static void cleanKnowTmp(String strName) {
		// strName is appended directly to CACHE_ROOT_DIR, so it needs its own leading separator.
		// For example "/prac" targets the same folder as PATH_PRACTICE_TMP.
		File f = new File(CACHE_ROOT_DIR + strName);
		if (f.exists()) {
			f.setReadable(true, false);
			f.setExecutable(true, false);
			File[] arr = f.listFiles();
			if (arr != null) {
				for (File tf : arr) {
					tf.delete();
				}
			}
			f.delete();
		}
	}

	public static void main(String[] args) {
	}

	/**
	 * This is not a compile-time constant, so it is evaluated at class load. The PATH_* constants
	 * below depend on it already being set.
	 */
	public static final String CACHE_ROOT_DIR = (Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/know");

	public static final String PATH_PRACTICE_TMP = (CACHE_ROOT_DIR + "/prac/");

	public static final String PATH_PRACTICE_TMP_FOR_SEARCH = (CACHE_ROOT_DIR + "/search/");

	public static final String PATH_NET_PRACTICE_TMP = (CACHE_ROOT_DIR + "/net_prac/");
	
	public static final String PATH_QUESTIONS_TMP=(CACHE_ROOT_DIR+"/questions/");

	// 手写草稿内容存储路径
	public static final String DRAFT_DIR = (mStrU
			+ "/小学知识搜学" + "/草稿/");
	// 笔记内容存储路径
	public static final String NOTE_DIR_EMP = (mStrU
			+ "/小学知识搜学" + "/重难点笔记/");
	public static final String NOTE_DIR_KNOWLEDGE = (KnowUtil.mStrU
			+ "/小学知识搜学" + "/知识搜学笔记/");

	/**
	 * In #AARRGGBB form the alpha byte is 0x66 of 0xff, which makes this colour partly
	 * transparent.
	 */
	public static final int PEN_LIGHT_COLOR = Color.parseColor("#6633ff00");

	/**
	 * NoteState::定义当前知识点是否做过笔记的常量，用于目录界面
	 */
	public static class NoteState {
		public static final int NOTE_TURE = 1;
		public static final int NOTE_FALSE = 0;
		public static String KEY_INT_STATE = "note_state";
	}

	@Deprecated
	public static Bitmap drawableToBitmap(Drawable drawable) {
		return BitmapUtil.drawableToBitmap(drawable);
	}

	/**
	 * 通过submit传过来的byte流转换成Drawable并设置好其边界信息
	 */
	public static Drawable byteToDrawable(Context context, byte[] data) {
		// Null or empty input returns null without trying to decode.
		if (data == null || data.length == 0) {
			return null;
		}

		final byte[] b = data;
		BitmapFactory.Options pt = com.dortevio.knowledge.Utils.getDecodeBitmapOptions(context);
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, pt);
		if (bitmap == null) {
			return null;
		} else {
			Drawable d = new BitmapDrawable(context.getResources(), bitmap);
			// Bounds are set to the bitmap's intrinsic size so callers can draw the result
			// directly without sizing it first.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	}
	
	public static final int PENCIL_COLOR=Color.BLACK;
	
	public static Drawable makeFlashDrawable(Drawable src,Context ctx){
		Drawable[] array = new Drawable[2]; //array[0]为底图
		array[0] = src;array[1] = ctx.getResources().getDrawable(R.drawable.videoclick_clk);
		LayerDrawable layDrawable = new LayerDrawable(array);
		
		// The overlay is inset from the source edges, and the source size alone sets the insets.
		// For a 313x200 source, the left and right insets are (313-113)/2 = 100 and the top and
		// bottom are 87/2 = 43 by integer division. Any side under 113 gets a fixed inset of 10 on
		// that axis.
		int w_src = src.getIntrinsicWidth();
		int h_src = src.getIntrinsicHeight();
		int left,right; //如果底图比小图标还要小，左右边距就给个数
		int top, bottom;
		if(w_src < 113){
			left =right = 10;
		}else{
			left = (w_src-113)/2;
			right = left;
		}
		if(h_src < 113){
			top = bottom = 10;
		}else{
			top = (h_src-113)/2;
			bottom = top;
		}
		
		
		layDrawable.setLayerInset(0, 0, 0, 0, 0);
		layDrawable.setLayerInset(1, left,top,right,bottom);
		// The bounds follow the source's intrinsic size, so the overlay only scales inside the
		// source's frame.
		layDrawable.setBounds(0, 0, w_src, h_src);
		return layDrawable;
	}

	/**
	 * 将两张图居中叠加，较大者为底图
	 * @return
	 */
	public static  Drawable makeNewDrawable(Context context,int res1,int res2){
		Drawable p1 = context.getResources().getDrawable(res1); //title
		Drawable p2 = context.getResources().getDrawable(res2); //option

		Drawable[] array = new Drawable[2]; 
		int w_p1 = p1.getIntrinsicWidth();
		int h_p1 = p1.getIntrinsicHeight();
		int w_p2 = p2.getIntrinsicWidth();
		int h_p2 = p2.getIntrinsicHeight();

		// p1 becomes the base only when it is at least as large in both dimensions; in every other
		// case p2 is the base.
		if (w_p1 >= w_p2 && h_p1 >=h_p2) {            //	array[0]为底图
			array[0] = p1;
			array[1] = p2;
		} else {
			array[0] = p2;
			array[1] = p1;
		}
		LayerDrawable layDrawable = new LayerDrawable(array);
		layDrawable.setLayerInset(0, 0, 0, 0, 0);
		// Equal insets on both sides centre the top layer. For a 200x100 base and a 50x40 top, the
		// insets are 75 left and right and 30 top and bottom.
		layDrawable.setLayerInset(1, (array[0].getIntrinsicWidth() - array[1].getIntrinsicWidth())/2,
				(array[0].getIntrinsicHeight() - array[1].getIntrinsicHeight())/2,
				(array[0].getIntrinsicWidth() - array[1].getIntrinsicWidth())/2,
				(array[0].getIntrinsicHeight() - array[1].getIntrinsicHeight())/2
		);
		layDrawable.setBounds(0, 0,  array[0].getIntrinsicWidth(),  array[0].getIntrinsicHeight());
		return layDrawable;
	}
	
	public static  Drawable makeNewDrawable(Context context,Drawable d1, Drawable d2, int width){
		Drawable p1 = d1; //title
		Drawable p2 = d2; //option
		
		// The usable width is the caller's width minus the horizontal padding dimension. The
		// result's bounds use this width, not either drawable's own width.
		int wd = width - context.getResources().getDimensionPixelSize(R.dimen.md_padding_hor);
		
		Drawable[] array = new Drawable[2]; 
		int w_p1 = p1.getIntrinsicWidth();
		int h_p1 = p1.getIntrinsicHeight();
		int w_p2 = p2.getIntrinsicWidth();
		int h_p2 = p2.getIntrinsicHeight();
			
		// Only width is compared here. The wider drawable becomes the base, and p1 wins a tie.
		if (w_p1 >= w_p2) {            //	array[0]为底图
			array[0] = p1;
			array[1] = p2;
		} else if (w_p2 > w_p1 ) {
			array[0] = p2;
			array[1] = p1;
		} 
		LayerDrawable layDrawable = new LayerDrawable(array);
		layDrawable.setLayerInset(0, 0, 0, 0, 0);
		// A top layer taller than the base is pinned to the right with zero vertical inset.
		// Otherwise it sits in the bottom-right corner, offset by md_x_hor_offset on the right and
		// bottom. With wd 560, a 60-wide top and an offset of 10, the left inset is 560-60-10 =
		// 490.
		if(array[0].getIntrinsicHeight() < array[1].getIntrinsicHeight()){
			layDrawable.setLayerInset(1, wd-array[1].getIntrinsicWidth()-context.getResources().getDimensionPixelSize(R.dimen.md_x_hor_offset), 0,
					context.getResources().getDimensionPixelSize(R.dimen.md_x_hor_offset),
					0
			);
		}else{
			layDrawable.setLayerInset(1, wd-array[1].getIntrinsicWidth()-context.getResources().getDimensionPixelSize(R.dimen.md_x_hor_offset), 
					(array[0].getIntrinsicHeight() - array[1].getIntrinsicHeight())-context.getResources().getDimensionPixelSize(R.dimen.md_x_hor_offset),
					context.getResources().getDimensionPixelSize(R.dimen.md_x_hor_offset),
					context.getResources().getDimensionPixelSize(R.dimen.md_x_hor_offset)
			);
		}
		layDrawable.setBounds(0, 0,  wd,  array[0].getIntrinsicHeight());
		return layDrawable;
	}
	
	
	/**
	 * 根据后缀名在文件夹中搜索资源
	 * @param path
	 * @return
	 */
	public static String searchFileBySuffix(String path,String suffix){
		// A path that is not a readable directory makes listFiles return null, which gives null
		// here.
		File f=new File(path);
		if(f.listFiles()==null){
			return null;
		}
		for (File file : f.listFiles()) {
			if (!file.isDirectory()) {
				// The full path is lower-cased before the suffix test, so only a lower-case suffix
				// can match. The first non-directory match in listFiles order is returned, and
				// that order is not defined.
				String strFileName = file.getAbsolutePath().toLowerCase();
				if (strFileName != null && !strFileName.trim().isEmpty()
						&& strFileName.endsWith(suffix)) {
					return file.getAbsolutePath();
				}
			}	
		}
		return null;
	}
	public static String getPathFromType(String typeStr){
		String suffix;
		if(SUBJECT.CHINESE_STR.equalsIgnoreCase(typeStr)){
			suffix=".skc";
		}else if(SUBJECT.ENGLISH_STR.equalsIgnoreCase(typeStr)){
			suffix=".ske";
		}else if(SUBJECT.MATH_STR.equalsIgnoreCase(typeStr)){
			suffix=".skm";
		}else{
			Log.i("test_debug", TAG + "**type error*****=="+typeStr);
			return null;
		}
		String result;
		// Searches the app folder before the bare root, first under mStrU and then under mStrS.
		// The first hit wins, and the search is not recursive below each folder.
		if((result=searchFileBySuffix(mStrU+"/小学知识搜学", suffix))!=null){
			return result;
		}
		if((result=searchFileBySuffix(mStrU, suffix))!=null){
			return result;
		}
		if((result=searchFileBySuffix(mStrS+"/小学知识搜学", suffix))!=null){
			return result;
		}
		if((result=searchFileBySuffix(mStrS, suffix))!=null){
			return result;
		}
		Log.i(TAG, "cannot find resource file for "+suffix+" type.");
		return null;
	}
	
	public static boolean isFlashPicSource(final String source){
		// A case-sensitive prefix test against FLASH_PIC_PREFIX.
		return source.startsWith(FLASH_PIC_PREFIX);
	}
	
	public static String getTodayString(){
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT);
		return sf.format(Calendar.getInstance().getTime());
	}
	
	/**
	 * 返回给定路径所在存储器的可用空间
	 * @param diskStr
	 * @return 可用空间的字节数
	 */
	public static long getDiskAvaiSize(String diskStr){
		StatFs statfs=new StatFs(diskStr);
		// Both values are stored as long before they are multiplied, so the byte count cannot
		// overflow int on large volumes.
		long blocSize=statfs.getBlockSize();
		long availaBlock=statfs.getAvailableBlocks();
		return availaBlock*blocSize;
	}
	
	/**
	 * 清空临时文件夹
	 * @param dir
	 */
	public static void cleanTmp(String dir) {
		// An empty dir returns early. A missing dir is created first, with single-level mkdir, so
		// that the folder exists again after cleaning.
		if(StrUtil.isEmpty(dir)){
			return;
		}
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdir();
			// 在多媒体卡删除之后，重新建立删除的目录
			f.setReadable(true,false);
			f.setExecutable(true, false);
		}else{
			f.setReadable(true, false);
			f.setExecutable(true, false);
		}
		File[] arr = f.listFiles();
		if(arr!=null && arr.length>0){
			// Deletes only direct children. Non-empty subdirectories stay, because File.delete
			// fails on them.
			for (File tf : arr) {
				tf.delete();
			}
		}
	}
	
	/**
	 * 给定路径中的文件夹执行chmod
	 * @param dir
	 */
	public static void makeDirAvaliable(String dir){
		File f=new File(dir);
		if(!f.exists()){
			f.mkdirs();
		}
		f.setWritable(true, false);
		f.setExecutable(true, false);
		f.setReadable(true, false);
		// Walks up the parent chain, making each ancestor world-readable, writable and executable.
		// It stops at the first ancestor the process cannot execute, or at the filesystem root.
		while((f=f.getParentFile())!=null&&f.canExecute()){
			f.setWritable(true, false);
			f.setExecutable(true, false);
			f.setReadable(true, false);
		}
	}
	
	public static boolean runRootCommand(String command){
		// Prefixes the command with a fixed helper path before handing it to Cmd.execCmd. It
		// returns true without inspecting any outcome.
		Cmd.execCmd("/system/xbin/xsu exec "+command);
		return true;
	}
	
	public static class Extra_Key{
		public static final String KEY_STR_SEARCHKEY = "searchkey";
		public static final String INTENT_KEYWORD = "keywords";
		public static final String INTENT_SUBJECT = "subject";
	}
	
	/**
	 * 语音搜索外调初始化信息
	 */
	public static String VOICE_INVOKE = "com.dortevio.knowledge.action.VOICE_SEARCH";
	/**
	 * Extra names read together with the VOICE_INVOKE action; these fields are not final, so any
	 * code can reassign them.
	 */
	public static String VOICE_SEARCH_SUBJECT_ID = "subjectid";
	public static String VOICE_SEARCH_PHASE_ID = "phaseid";
	public static String VOICE_SEARCH_TEXT = "searchtext";

}
