package com.dortevio.DictEngine;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.SoundPlayer.SoundPlayerParam;
import android.os.Environment;
import java.io.File;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import com.dortevio.knowledge.R;
import com.dortevio.movement.support.PromptDialog;
import java.io.UnsupportedEncodingException;
import org.xml.sax.XMLReader;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;
import com.dortevio.textpage.TextPage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Window;
import com.dortevio.fw.noahsys.util.NoahProduct;
import com.dortevio.movement.support.SearchWord;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

/**
 * Static entry points to the dictionary engine. The synchronized blocks and the static
 * synchronized methods share the DictEngine.class lock, so engine calls from different threads run
 * one at a time, and nested calls re-enter the same lock.
 */
public class DictEngine {
	
		public static final int HISTORY_MAX_NUM = 50;
		
	public static final int NO_WIFI_DIALOG_WIDTH = 600;
		
		/**
		 * Speak modes start at 1, and 0 is not one of them. The _AM variants pair with the modes
		 * above: 5 with 2, 6 with 1, 8 with 7, 10 with 9.
		 */
		public static final int SPEAK_MODE_MP3_NAME = 1;
		public static final int SPEAK_MODE_MP3_DATA = 2;
		public static final int SPEAK_MODE_MP3_SECH = 3;
		public static final int SPEAK_MODE_AVI_DATA = 4;
		
		public static final int SPEAK_MODE_MP3_DATA_AM = 5;
		public static final int SPEAK_MODE_MP3_NAME_AM = 6;
		public static final int SPEAK_MODE_MP3_DEF_NAME = 7;
		public static final int SPEAK_MODE_MP3_DEF_NAME_AM = 8;
		public static final int SPEAK_MODE_MP3_DEF_DATA = 9;
		public static final int SPEAK_MODE_MP3_DEF_DATA_AM = 10;
		
		public static final int EU_SHOW_TYPE_DEF = 0;
		public static final int EU_SHOW_TYPE_ENG = 1;
		public static final int EU_SHOW_TYPE_USA = 2;

		public static final int WORD_MODE_COPY = 0;
		public static final int WORD_MODE_SEARCH = 1;
		public static final int WORD_MODE_IDIOM = 2;

		public static final int FIND_EXACT_MATCH = 0;
		public static final int FIND_LEXICAL_NEAREST = 1;
		public static final int FIND_DEFORMAT_MATCH = 2;

		public static final int DICT_SEARCH_INIT = 0;
		public static final int DICT_SEARCH_FORWARD = 1;
		public static final int DICT_SEARCH_BACKWARD = 2;
		public static final int DICT_SEARCH_NORMAL_INDEX = 3;
		public static final int DICT_SEARCH_NOAH_INDEX = 4;
		/**
		 * TOTAL_NUM counts the five modes 0 to 4 and is not itself a mode.
		 */
		public static final int DICT_SEARCH_TOTAL_NUM = 5;

		public static final int DICT_FONT_TYPE_16 = 16;
		public static final int DICT_FONT_TYPE_18 = 18;
		public static final int DICT_FONT_TYPE_20 = 20;
		public static final int DICT_FONT_TYPE_22 = 22;
		public static final int DICT_FONT_TYPE_24 = 24;
		public static final int DICT_FONT_TYPE_26 = 26;
		public static final int DICT_FONT_TYPE_28 = 28;
		public static final int DICT_FONT_TYPE_32 = 32;
		/**
		 * Both defaults equal DICT_FONT_TYPE_24, and each font type's value matches the number in
		 * its name.
		 */
		public static final int DICT_FONT_EDIT_DEF = 24;
		public static final int DICT_FONT_TEXT_DEF = 24;
		
		public static final int DISPLAY_NONE = 0;
		public static final int DISPLAY_ENG_EXAP = 1;
		public static final int DISPLAY_CHN_EXAP = 2;
		/**
		 * ALL_EXAP equals ENG_EXAP | CHN_EXAP (1 | 2 = 3) and NONE is 0, so these four values also
		 * work as a two-bit flag set.
		 */
		public static final int DISPLAY_ALL_EXAP = 3;
		
		public static final int IMAGE_DISPLAY_NONE = 0;
	    public static final int IMAGE_DISPLAY_ALL = 1;
	    public static final int IMAGE_DISPLAY_SPREAD = 2;
	    public static final int IMAGE_DISPLAY_SHRINK = 3;
	    

	 	public static final String DICT_IMAGE_LINK = "IMG_LINK";
	 	public static final String DICT_IMAGE_SPEAK_EN = "IMG_EN_SPEAK";
	 	public static final String DICT_IMAGE_SPEAK_AM = "IMG_AM_SPEAK";
	 	public static final String DICT_IMAGE_SPEAK_EG_EN = "IMG_EG_EN_SPEAK";
	 	public static final String DICT_IMAGE_SPEAK_EG_AM = "IMG_EG_AM_SPEAK";
	 	public static final String DICT_IMAGE_SPEAK_TTS = "IMG_TTS_SPEAK";
	 	public static final String DICT_IMAGE_SPEAK = "IMG_SPEAK";
		public static final String DICT_IMAGE_CHAR = "SPT";
		public static final int DICT_IMAGE_DRAW = 1;
		public static final int DICT_IMAGE_CLICK = 2;
		public static final int DICT_IMAGE_INDEX = 7;
		public static final int DICT_IMAGE_STRING = 8;
		public static final int DICT_IMAGE_EXAMQUES = 9;

		public static final int DICT_LINK_INDEX = 5;
	 	public static final int DICT_LINK_LINE = 6;
	 	/**
	 	 * The link codes are a set of their own, but LIJU (7) equals DICT_IMAGE_INDEX, so a bare
	 	 * value of 7 does not say which set it came from.
	 	 */
	 	public static final int DICT_LINK_LIJU = 7;

	 	public static final int WORD_DATA_LIJ = 0;
	 	public static final int WORD_DATA_YONGF = 1;
	 	public static final int WORD_DATA_PIANY = 2;
	 	public static final int WORD_DATA_FANY = 3;
	 	public static final int WORD_DATA_BIJ = 4;
	 	public static final int WORD_DATA_PAIS = 5;
	 	public static final int WORD_DATA_CIG = 6;
	 	public static final int WORD_DATA_SHIY = 7;
	 	public static final int WORD_DATA_ILLUS = 8;
	 	public static final int WORD_DATA_2JIE = 9;
	 	public static final int WORD_DATA_SEEALSO = 10;
	 	public static final int WORD_DATA_COMP = 11;
	 	public static final int WORD_DATA_PHRASE = 12;
	 	public static final int WORD_DATA_SYNONYM = 13;
	 	public static final int WORD_DATA_WORD_BUILD = 14;
	 	public static final int WORD_DATA_DISCM = 15;
	 	public static final int WORD_DATA_CLASSIFY = 16;
	 	public static final int WORD_DATA_HELPREC = 17;
	 	public static final int WORD_DATA_WORDMASS = 18;
	 	public static final int WORD_DATA_ASSOCIATION = 19;
	 	public static final int WORD_DATA_EXAMASSAY = 20;
	 	public static final int WORD_DATA_TUOZHAN = 21;
	 	public static final int WORD_DATA_TABLE = 22;
	 	public static final int WORD_DATA_DYDC = 23;
	 	public static final int WORD_DATA_HELP = 24;
	 	public static final int WORD_DATA_TIPS = 25;
	 	public static final int WORD_DATA_EQUAL = 26;
	 	public static final int WORD_DATA_HYPER = 27;
	 	public static final int WORD_DATA_ZHUANT = 28;
	 	public static final int WORD_DATA_EXPLAINHYPER = 29;
	 	public static final int WORD_DATA_WORDHYPER = 30;
	 	public static final int WORD_DATA_ARROW = 31;
	 	public static final int WORD_DATA_BASIC = 32;
	 	public static final int WORD_DATA_GROUPWORD = 33;
	 	public static final int WORD_DATA_SYNANT = 34;
	 	public static final int WORD_DATA_CONSTRUCTION = 35;
	 	public static final int WORD_DATA_RHESIS = 36;
	 	public static final int WORD_DATA_LOGOGRIPH = 37;
	 	public static final int WORD_DATA_DIAGRAM = 38;
	 	public static final int WORD_DATA_HYPERLINK = 39;
	 	public static final int WORD_DATA_MIAOHONG = 40;
	 	public static final int WORD_DATA_CIY = 41;
	 	public static final int WORD_DATA_CIZ = 42;

	 	public static final int WORD_DATA_MORE = 43;
	 	public static final int WORD_DATA_LIANC = 44;
	 	public static final int WORD_DATA_NOTESEE = 45;
	 	public static final int WORD_DATA_IDM = 46;
	 	public static final int WORD_DATA_UNBOX = 47;
	 	public static final int WORD_DATA_UNBOX1 = 48;
	 	public static final int WORD_DATA_UNBOX2 = 49;
	 	public static final int WORD_DATA_UNBOX3 = 50;
	 	public static final int WORD_DATA_UNBOX4 = 51;
	 	public static final int WORD_DATA_UNBOX5 = 52;
	 	public static final int WORD_DATA_UNBOX6 = 53;
	 	public static final int WORD_DATA_UNBOX7 = 54;
	 	public static final int WORD_DATA_UNBOX8 = 55;
	 	public static final int WORD_DATA_MAINEXP = 56;
	 	public static final int WORD_DATA_EXPSOUND = 57;
	 	public static final int WORD_DATA_EXPPIC = 58;
	 	public static final int WORD_DATA_EXPFLASH = 59;
	 	public static final int WORD_DATA_WORD_VIDEO = 60;

	 	public static final int WORD_DATA_PUPILBBB_PIC = 61;
	 	public static final int WORD_DATA_WHEATLANDLEARN = 62;
	 	public static final int WORD_DATA_PUPILBBB_SOUND = 63;
	 	public static final int WORD_DATA_PUPILBBB_FLASH = 64;
	 	public static final int WORD_DATA_PUPILBBB_STROKES = 65;

	 	public static final int WORD_DATA_PUPILBBB_STRUCT = 66;
	 	public static final int WORD_DATA_PUPILBBB_RADICALS = 67;
	 	public static final int WORD_DATA_PUPILBBB_WORDLEVEL = 68;
	 	public static final int WORD_DATA_PUPILBBB_STROKEPIC = 69;
	 	public static final int WORD_DATA_PUPILBBB_ATTR = 70;

	 	public static final int WORD_DATA_EXP_TTS = 71;
	 	/**
	 	 * These carry a different prefix but continue the same numbering as the WORD_DATA_ codes,
	 	 * so they count toward WORD_DATA_END.
	 	 */
	 	public static final int WORD_TITLE_ICON = 72;
	 	public static final int WORD_LIJ_EXAP = 73;

	 	public static final int WORD_DATA_RADICALS = 74;
	 	public static final int WORD_DATA_STROKE_ORDER = 75;
	 	public static final int WORD_EXP_LINE = 76;
	 	public static final int WORD_PROP_EXAP = 77;
	 	/**
	 	 * The codes above run without gaps from 0 to 77, so END (78) is one past the last code and
	 	 * equals their count. A new code belongs before it, with END moved up by one.
	 	 */
	 	public static final int WORD_DATA_END = 78;

	 
	 	// Same values as ViewGroup.LayoutParams.WRAP_CONTENT and FILL_PARENT
	 	public static final int LAYOUT_WP = -2;
	 	public static final int LAYOUT_FP = -1;
	 
	 	/**
	 	 * Each start and end value here is a marker that no dictionary uses, and real IDs lie
	 	 * strictly between a pair, e.g. English 1 to 57 between 0 and 69, Chinese 70 to 88 between
	 	 * 69 and 99. This is why ENG_END and CHN_START can both be 69.
	 	 */
	 	public static final int DICT_ID_ENG_START = 0;
	 	public static final int DICT_ID_OXFORD_GJ  = 1;
	 	public static final int DICT_ID_OXFORD_ZJ  = 2;
	 	public static final int DICT_ID_OXFORD_CJ  = 3;
	 	public static final int DICT_ID_NEW_EC     = 4;
	 	public static final int DICT_ID_NEW_CURSTD = 5;
	 	public static final int DICT_ID_OXFORD_TY  = 6;
	 	public static final int DICT_ID_OXFORD_DP  = 7;
	 	public static final int DICT_ID_NEW_TECH   = 8;
	 	public static final int DICT_ID_ENGENG     = 9;
	 	public static final int DICT_ID_CARTOON    =10;

	 	public static final int DICT_ID_LMDD       =11;
	 	public static final int DICT_ID_ABBR       =12;
	 	public static final int DICT_ID_GRADE      =13;
	 	public static final int DICT_ID_NET_CE     =14;
	 	public static final int DICT_ID_OXFORD     =15;
	 	public static final int DICT_ID_OXFORD_3000=16;
	 	public static final int DICT_ID_OXFORD_FY  =17;

	 	public static final int DICT_ID_ZJ_OXFORD_FL  =18;
	 	public static final int DICT_ID_ZJ_OXFLVERB			   = 19;
	 	public static final int DICT_ID_ZJ_OXFLENG			   = 20;
	 	public static final int DICT_ID_ZJ_OXFLBRIIRE	       = 21;
	 	public static final int DICT_ID_ZJ_OXFLAMECANA	       = 22;
	 	public static final int DICT_ID_ZJ_OXFLGEOGNAME	   = 23;
	 	public static final int DICT_ID_ZJ_OXFLPRESUF		   = 24;
	 	public static final int DICT_ID_ZJ_OXFLDIGITAL	       = 25;
	 	public static final int DICT_ID_ZJ_OXFLPUNCTUATION    = 26;
	 	public static final int DICT_ID_ZJ_OXFLPRONUNCIATION  = 27;
	 	public static final int DICT_ID_ZJ_OXFLPHONETIC       = 28;
	 	public static final int DICT_ID_ZJ_OXFLELEMENT        = 29;

	 	public static final int DICT_ID_OXFORD_FL             = 30;
	 	public static final int DICT_ID_OXFLPHASE             = 31;
	 	public static final int DICT_ID_OXFLVERB			   = 32;
	 	public static final int DICT_ID_OXFLELEMENT		       = 33;
	 	public static final int DICT_ID_OXFLNAME			   = 34;
	 	public static final int DICT_ID_OXFLPLACE		       = 35;
	 	public static final int DICT_ID_OXFLABBRE	           = 36;
	 	public static final int DICT_ID_OXFLPRESUF		       = 37;
	 	public static final int DICT_ID_OXFLGLOSSARY		   = 38;
	 	public static final int DICT_ID_OXFLENG			       = 39;
	 	public static final int DICT_ID_OXFLENGWORLD	       = 40;
	 	public static final int DICT_ID_OXFLENGLITERATE	   	   = 41;	
	 	public static final int DICT_ID_OXFLPHONETIC	       = 42;
	 	public static final int DICT_ID_OXFLMEASURE	           = 43;
	 	public static final int DICT_ID_OXFLMATH	           = 44;
	 	public static final int DICT_ID_OXFL_PUNCTUATION	       = 45;

	 	public static final int DICT_ID_OXFLENGUNIVERS	       = 46;
	 	public static final int DICT_ID_ADDENDA               = 47;
	 	public static final int DICT_ID_ADDENDA_IRREGULV	   = 48;
	 	public static final int DICT_ID_ADDENDA_PLACE		   = 49;
	 	public static final int DICT_ID_ADDENDA_PUNCTUATION   = 50;
	 	public static final int DICT_ID_ADDENDA_METROLOGY     = 51;
	 	public static final int DICT_ID_ADDENDA_MATH_SIGN     = 52;
	 	public static final int DICT_ID_ADDENDA_WORD_BUILD    = 53;
	 	public static final int DICT_ID_ADDENDA_SHORTLANGE    = 54;
	 	public static final int DICT_ID_ADDENDA_ENGNAME    	  = 55;
	 	public static final int DICT_ID_ADDENDA_GRAMM    	  = 56;
	 	
	 	public static final int DICT_ID_NEW_EC_ADD       	  = 57;
	 	/**
	 	 * These Chinese IDs are not declared in numeric order: XH2Y (70) and IDIOM (71) follow 72
	 	 * to 74. Go by the numbers, not the position, when adding one. Values 58 to 68 are unused.
	 	 */
	 	public static final int DICT_ID_PUPIL        = 72;
	 	public static final int DICT_ID_PUPILCI      = 73;
	 	public static final int DICT_ID_ANCIENT_CHN  = 74;
	 	public static final int DICT_ID_XH2Y         = 70;
		public static final int DICT_ID_IDIOM        = 71; 
		public static final int DICT_ID_CONCISE_CE   = 75;
		public static final int DICT_ID_LMCE         = 76;
		public static final int DICT_ID_SYN_ANT_CHN  = 77;
		public static final int DICT_ID_PUPILFL_PROFILED  = 78;
		public static final int DICT_ID_PUPILFL_INTEREST  = 79;
		public static final int DICT_ID_PUPILFL_CAMPUS    = 80;
		public static final int DICT_ID_PUPILFL_NETWORK   = 81;
		public static final int DICT_ID_PUPIL_CORRECT     = 82;
		public static final int DICT_ID_PUPIL_READWRONG   = 83;
		public static final int DICT_ID_PUPIL_USEWRONGZI  = 84;
		public static final int DICT_ID_PUPIL_USEWRONGCI  = 85;
		public static final int DICT_ID_DMTJ              = 86;
		public static final int DICT_ID_PUPILBBB          = 87;
		public static final int DICT_ID_XH_NORM           = 88;
		
		public static final int DICT_ID_ENGSONG           = 100;
		public static final int DICT_ID_ANCPOETRY         = 101;
		public static final int DICT_ID_DISCIPLEREG       = 102;
		public static final int DICT_ID_TWENTYFOURFIL     = 103;
		public static final int DICT_ID_THRCHARCLASSIC    = 104;
		public static final int DICT_ID_FABLESTORY        = 105;
	    public static final int DICT_ID_FAIRYTALES        = 106;

	    public static final int DICT_ID_CULTURAL          = 107;
	    public static final int DICT_ID_PRIGRAM           = 108;
	    public static final int DICT_ID_ENGDIALOG         = 109;
	    public static final int DICT_ID_GROWPARK          = 110;
	    public static final int DICT_ID_LIVING_HABITS     = 111;
	    public static final int DICT_ID_BRIEF_STROKES     = 112;
	    public static final int DICT_ID_ORIGAMI_BOOK      = 113;
	    
	 	public static final int DICT_ID_CHN_START    = 69;
	 	public static final int DICT_ID_ENG_END      = 69;

	 	public static final int DICT_ID_CHN_END      = 99;

	 	/**
	 	 * IDs 100 to 113 sit between CHN_END (99) and USER_START (114), so none of the start/end
	 	 * pairs covers them and a range check alone will not place them.
	 	 */
	 	public static final int DICT_ID_USER_START   = 114;
	 	public static final int DICT_ID_SPEAK_WORD   = 115;
	 	public static final int DICT_ID_SPEAK_WORD_USA = 116;

	 	public static final int DICT_ID_SPEAK_PUPILCI = 117;
	 	public static final int DICT_ID_SPEAK_JAP_CHN = 118;
	 	public static final int DICT_ID_NKB_PIC       = 119;
	 	public static final int DICT_ID_OXFORDCJ_EXPSOUND = 120;
	 	public static final int DICT_ID_VARIANT       = 121;	 
	 	public static final int DICT_ID_NOAH_ENG      = 122;	 
	 	public static final int DICT_ID_NOAH_CHN      = 123;	 
	 	
	 	public static final int DICT_ID_CIBA_ENG      = 124;
	 	public static final int DICT_ID_CIBA_CHN      = 125;
	 	/**
	 	 * Language-pair IDs come in pairs: each CHN_ direction takes the even value and the
	 	 * reverse takes the next odd one, e.g. CHN_JAP 126 and JAP_CHN 127. The declarations list
	 	 * the odd one first.
	 	 */
	 	public static final int DICT_ID_JAP_CHN       = 127;
	 	public static final int DICT_ID_CHN_JAP       = 126;
	 	public static final int DICT_ID_KOR_CHN       = 129;
	 	public static final int DICT_ID_CHN_KOR       = 128;
	 	public static final int DICT_ID_RUS_CHN       = 131;
	 	public static final int DICT_ID_CHN_RUS       = 130;
	 	public static final int DICT_ID_CHN_FAR       = 132;
	 	public static final int DICT_ID_FAR_CHN       = 133;
	 	public static final int DICT_ID_CHN_GER       = 134;
	 	public static final int DICT_ID_GER_CHN       = 135;
	 	public static final int DICT_ID_USER_END      = 136;


	 	/**
	 	 * OTHER_START shares 136 with USER_END. Because both bounds are exclusive, user IDs run
	 	 * 115 to 135 and other IDs 137 to 154.
	 	 */
	 	public static final int DICT_ID_OTHER_START           = 136;
	 	public static final int DICT_ID_GRADE_PRIMARY         = 137;
	 	public static final int DICT_ID_GRADE_JUNIOR          = 138;
	 	public static final int DICT_ID_GRADE_SENIOR          = 139;
	 	public static final int DICT_ID_GRADE_NEWCS           = 140;
	 	public static final int DICT_ID_GRADE_CET4            = 141;
	 	public static final int DICT_ID_GRADE_CET6            = 142;
	 	public static final int DICT_ID_GRADE_ADULT           = 143;
	 	public static final int DICT_ID_GRADE_SELF_JUNIOR     = 144;
	 	public static final int DICT_ID_GRADE_SELF_UNDERGRAD  = 145;
	 	public static final int DICT_ID_GRADE_ENG_PRO4        = 146;
	 	public static final int DICT_ID_GRADE_ENG_PRO8        = 147;
	 	public static final int DICT_ID_GRADE_IELTS           = 148;
	 	public static final int DICT_ID_GRADE_GRADUATE        = 149;
	 	
	 	public static final int DICT_ID_GRADE_TOELF           = 150;
	 	public static final int DICT_ID_GRADE_GRE             = 151;
	 	public static final int DICT_ID_GRADE_GMAT            = 152;
	 	public static final int DICT_ID_CYCLOPAEDIA           = 153;
	    public static final int DICT_ID_ILLUSTRATION          = 154;
	    public static final int DICT_ID_OTHER_END             = 155;

	    /**
	     * Equals OTHER_END, one past DICT_ID_ILLUSTRATION (154), so it is above every ID declared
	     * here.
	     */
	    public static final int DICT_ID_DICT_END              = 155;

		/**
		 * These are blank static finals, so Java requires each to be assigned exactly once in a
		 * static initializer of this class.
		 */
		public static final String SDCARDPATH;
		public static final String USBPATH;


		/**
		 * Package-private and not final, so any class in this package can replace these shared
		 * tables. They are empty until assigned.
		 */
    // -----------------------------------------------------------------
    //  GBK / Unicode WAIZI code tables
    // -----------------------------------------------------------------
    static int[][] pNoahGBKWAIZICode = {};
    static char[] pNoahUnicodeGBKWAIZICode = {};

		/**
		 * One player and one parameter object are shared by every user of the class, and both are
		 * null until assigned.
		 */
		private static SoundPlayer mSoundPlayer;
		private static SoundPlayerParam mPlayerParam;


    static{
        System.loadLibrary("dictengine");
        USBPATH = Environment.getExternalStorageDirectory().getPath()+File.separator;
        SDCARDPATH = Environment.getExternalStorageDirectory().getPath()+File.separator;

    }


	
	public static int parseIntFromObj(Object i)
	{
		// Unboxing cast: a non-Integer argument throws ClassCastException and null throws
		// NullPointerException.
		return (Integer)i;
	}
	
	public static Object[] GetWordInfoByWord(Context context, int nDictID, byte []bcSchWord) {
		synchronized (DictEngine.class) {
			// The results of these preloads are ignored, so a failed pronunciation load does not
			// block the word lookup below.
			if (nDictID == DICT_ID_NEW_CURSTD || nDictID == DICT_ID_NEW_EC)
			{
				// preload the pronunciation resources first
				DictEngineInit(context, 115);
				DictEngineInit(context, 116);
				if (nDictID == DICT_ID_NEW_CURSTD)
				{
					DictEngineInit(context, 119);
				}
			}	
			
			boolean bEngineInit;
			// Returns null, not an empty array, when the dictionary itself cannot be opened.
			if (!(bEngineInit = DictEngineInit(context, nDictID))) {
				return null;
			} else {
				Object []objWordInfo = GetWordInfoByWord(nDictID, bcSchWord);
				return objWordInfo;
			} 
		}
	}
	
	public static Object[] GetWordInfoByIndex(Context context, int nDictID, int nIndex) {
		synchronized (DictEngine.class) {
			if (nDictID == DICT_ID_NEW_CURSTD || nDictID == DICT_ID_NEW_EC)
			{
				// preload the pronunciation resources first
				DictEngineInit(context, 115);
				DictEngineInit(context, 116);
				if (nDictID == DICT_ID_NEW_CURSTD)
				{
					DictEngineInit(context, 119);
				}
			}	
			
			boolean bEngineInit;
			if (!(bEngineInit = DictEngineInit(context, nDictID))) {
				return null;
			} else {
				Object []objWordInfo = GetWordInfoByIndex(nDictID, nIndex);
				return objWordInfo;
			}
		}
	}
	
	public static synchronized boolean DictEngineInit(Context context, int nDictID) {
		Log.i("DictEngineInit", "nDictID=" + nDictID + ", version=2");
		
		if (!CheckDictID(nDictID) || context == null) {
			return false;	
		}
		
		// The original ID is kept for the engine calls below; only the file-info lookup uses the
		// remapped value.
		int nDictIdTemp = nDictID;
		if (nDictID >= 137 && nDictID <= 152) {
			nDictID = 13;	// these dictionaries take their file info from dictionary 13
		} 
		
		// After the remapping, only IDs 1..135 reach the info table. Any other ID returns false
		// here.
		if (!(nDictID > 0 && nDictID < 136)) {
			return false;
		}
		
		if (nDictID >= DictInfo.getInfoSize()) {
			return false;
		}
		
		DictInfoST infoST = (DictInfoST) DictInfo.getInfoST(nDictID);
		if (null == infoST) {
			return false;
		}
		
		// A -1 resource ID means the table has no file path or file name for this dictionary.
		if (infoST.nFilePathID == -1 || infoST.nFileNameID == -1) {
			return false;
		}
		
		boolean bEngineInit;
			
		// For IDs 3, 5, 115, 116 and 117, a file on USB or SD card is tried before the path stored
		// in the info table.
		bEngineInit = openUdataFirst(context, nDictIdTemp, "综合");
		
		if (!bEngineInit) {
			// A -1 nFileSpdID means the dictionary has no second file, so null is passed for it.
			if (infoST.nFileSpdID != -1) {
				bEngineInit = DictEngineInit(nDictIdTemp, 
						GetStringByteWithEncoding(context.getString(infoST.nFilePathID) + context.getString(infoST.nFileNameID), "UTF-8"),
						GetStringByteWithEncoding(context.getString(infoST.nFilePathID) + context.getString(infoST.nFileSpdID), "UTF-8"));
			}
			else {
				bEngineInit = DictEngineInit(nDictIdTemp, 
						GetStringByteWithEncoding(context.getString(infoST.nFilePathID) + context.getString(infoST.nFileNameID), "UTF-8"), null);
			}	
		}
		
		// For an ID not in this list, or after a successful open, the first branch runs. ID 125 is
		// reopened from external storage even if already open. IDs 100..113 are retried there only
		// if still closed, with 108 looked up under its own directory. A listed ID that failed
		// gets one more try in the 综合 directory, using its file name only.
		if ((nDictIdTemp != DICT_ID_CARTOON && 
				nDictIdTemp != DICT_ID_DMTJ &&
				nDictIdTemp != DICT_ID_NEW_TECH &&
				nDictIdTemp != DICT_ID_SPEAK_PUPILCI &&
				nDictIdTemp != DICT_ID_SPEAK_WORD &&
				nDictIdTemp != DICT_ID_ILLUSTRATION &&
				nDictIdTemp != DICT_ID_NET_CE &&
				nDictIdTemp != DICT_ID_NKB_PIC &&
				nDictIdTemp != DICT_ID_OXFORDCJ_EXPSOUND &&
				nDictIdTemp != DICT_ID_ABBR &&
				nDictIdTemp != DICT_ID_GRADE &&
				!(nDictIdTemp >= 137 && nDictIdTemp <= 152) &&
				!(nDictIdTemp >= 127 && nDictIdTemp <= 135) &&
				nDictIdTemp != DICT_ID_OXFORD_ZJ &&
				nDictIdTemp != DICT_ID_OXFORD_GJ &&
				nDictIdTemp != DICT_ID_NEW_CURSTD &&
				nDictIdTemp != DICT_ID_ENGDIALOG &&
				nDictIdTemp != DICT_ID_PUPILBBB
				         ) || bEngineInit) {
			if (nDictIdTemp == DICT_ID_CIBA_CHN) {
				bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(infoST.nFileNameID), 
						context.getString(infoST.nFileSpdID));
			} else if (nDictIdTemp >= 100 && nDictIdTemp <= 113 && !bEngineInit) {
				if (nDictIdTemp == DICT_ID_PRIGRAM) {
					bEngineInit = openUdata(context, nDictIdTemp, "小学英语语法", context.getString(infoST.nFileNameID), 
							null);
				} else {
					bEngineInit = openUdata(context, nDictIdTemp, "幼教", context.getString(infoST.nFileNameID), 
							null);
				}
			}
		} else {
			bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(infoST.nFileNameID), 
					null);
		}
		
		return bEngineInit;
	}
	
	private static boolean openUdataFirst(Context context, int nDictIdTemp, String dirname) {
		boolean bEngineInit = false;
		// Any other ID returns false, so the caller falls back to the info-table path.
		switch (nDictIdTemp) {
			case DICT_ID_OXFORD_CJ:
				bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(R.string.DATA_OXFORD_CJ), 
					null);
				break;
			case DICT_ID_NEW_CURSTD:
				bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(R.string.DATA_NEW_CURSTD), 
						null);
				break;
			case DICT_ID_SPEAK_WORD:
			case DICT_ID_SPEAK_WORD_USA:
				bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(R.string.DATA_SPEAK_WORD_USA), 
						null);
				break;
			case DICT_ID_SPEAK_PUPILCI:
				bEngineInit = openUdata(context, nDictIdTemp, "综合", context.getString(R.string.DATA_SPEAK_PUPILCI), 
						null);
				break;
		}
		
		return bEngineInit;

	}
	
	// tries the USB and SD card locations in turn until the engine opens the file
	private static boolean openUdata(Context context, int nDictIdTemp, String dirname, String filename, String bcFileSpd) {
	
		boolean bEngineInit = false;
		// Search order is USB subdirectory, USB root, SD subdirectory, SD root. The first location
		// that opens wins.
		String[] path = {
				DictEngine.USBPATH + dirname + File.separator, DictEngine.USBPATH, 
				DictEngine.SDCARDPATH + dirname + File.separator, DictEngine.SDCARDPATH
		};
		
		for (int i = 0; i < path.length; i++) {
			// Null and "" both count as having no second file.
			if (TextUtils.isEmpty(bcFileSpd)) {
				bEngineInit = DictEngineInit(nDictIdTemp, 
						GetStringByteWithEncoding(path[i] + filename, "UTF-8"), null);
			} else {
				bEngineInit = DictEngineInit(nDictIdTemp, 
						GetStringByteWithEncoding(path[i] + filename, "UTF-8"),
						GetStringByteWithEncoding(path[i] + bcFileSpd, "UTF-8"));
			}
			if (bEngineInit) {
				break;
			}
		}
		
		return bEngineInit;
	}
	
	public static synchronized boolean DictStartUpMainEngine(Context context, int nDictID) {
		boolean bEngineInit = false;
		if (CheckDictID(nDictID)) {
			bEngineInit = true;
			
			// Full initialization runs only if switching the main engine fails.
			if (!DictMainEngineChange(nDictID)) {
				if (!DictEngineInit(context, nDictID)) {
					bEngineInit = false;
				}
			}
		} 
		
		// Only the IDs listed here produce a toast or a log line; other failures are silent.
		if (!bEngineInit) {	//词典引擎启动失败
			if (nDictID == DICT_ID_CARTOON) {
				DictToastPopMsg(context, "请下载动漫词典资源");
			} else if(nDictID == DICT_ID_NEW_TECH) {
				DictToastPopMsg(context, "请下载百万科技词典资源");
			} else if(nDictID == DICT_ID_ABBR) {
				DictToastPopMsg(context, "请下载缩略语资源");
			} else if(nDictID == DICT_ID_GRADE) {
				DictToastPopMsg(context, "请下载分级词典资源");
			} else if (nDictID == DICT_ID_SPEAK_WORD) {
				Log.i("hhw", "词典声音资源初始化未成功!");
			} else if (nDictID == DICT_ID_SPEAK_WORD_USA) {
				Log.i("hhw", "词典美式声音资源初始化未成功!");
			} else if (nDictID == DICT_ID_SPEAK_PUPILCI) {
				Log.i("hhw", "小学词典声音资源初始化未成功!");
			} else if (nDictID == DICT_ID_NEW_CURSTD) {
				Log.i("hhw", "新课标词典初始化未成功!");
			} else if (nDictID == DICT_ID_OXFORD_GJ) {
				DictToastPopMsg(context, "请下载牛津高阶词典资源");
			} else if (nDictID == DICT_ID_PUPILBBB) {
				DictToastPopMsg(context, "请下载小学生字典资源");
			}else if (nDictID == DICT_ID_LMCE) {
				DictToastPopMsg(context, "请下载汉英大词典资源");
			}
		}
		
		return bEngineInit;
	}
	
	public static synchronized boolean DictStartUpMainEngineEx(Context context, int nDictID) {
		boolean bEngineInit = false;
		if (CheckDictID(nDictID)) {
			bEngineInit = true;
			
			if (!DictMainEngineChange(nDictID)) {
				if (!DictEngineInit(context, nDictID)) {
					bEngineInit = false;
				}
			}
		} 
		
		if (!bEngineInit) {	//词典引擎启动失败
			if (nDictID < DictInfo.getInfoSize()) {
				DictInfoST infoST = (DictInfoST) DictInfo.getInfoST(nDictID);
				Log.i("hhw", context.getString(infoST.nFileNameID));
			}	
		}
		
		return bEngineInit;
	}
	
	public static boolean DictStartUpMainEngine(Context context, String strFile, int []nOutDictID) {
		synchronized (DictEngine.class) {
			StringBuffer strDictID = new StringBuffer();
			StringBuffer strFileName = new StringBuffer();
			// strFile is "<id>\t<name>\t<path>". The name is not requested, and the buffer
			// strFileName receives the trailing path field. A non-numeric ID field throws
			// NumberFormatException.
			if (DictCheckDownLoadDict(strFile, strDictID, null, strFileName)) {
				int nDictID =  Integer.valueOf(strDictID.toString()).intValue();
				if (nOutDictID != null) {
					nOutDictID[0] = nDictID;
				}
				
				// The existing instance is destroyed before being reopened from the downloaded
				// file.
				DictEngineDestroy(nDictID, false);
				
				if (DictEngineInit(nDictID, GetStringByteWithEncoding(strFileName.toString(), "UTF-8"), null)) {
					return true;
				} else if (nDictID == DICT_ID_CARTOON) {
					DictToastPopMsg(context, "请下载动漫词典资源");
				} else if(nDictID == DICT_ID_NEW_TECH) {
					DictToastPopMsg(context, "请下载百万科技词典资源");
				} else if(nDictID == DICT_ID_ABBR) {
					DictToastPopMsg(context, "请下载缩略语资源");
				} else if(nDictID == DICT_ID_GRADE) {
					DictToastPopMsg(context, "请下载分级词典资源");
				} else if (nDictID != DICT_ID_SPEAK_JAP_CHN && nDictID != DICT_ID_NKB_PIC && nDictID != DICT_ID_OXFORDCJ_EXPSOUND) {
					DictToastPopMsg(context, "词典引擎启动失败...");
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Splits "<id>\t<name>\t<path>". The ID and path must be non-empty, otherwise the method
	 * returns false and no buffer is touched. Example: "13\tgrade.dat\t/sdcard/g" gives "13",
	 * "grade" and "/sdcard/g". Results are appended, so pass empty buffers.
	 */
	public static synchronized boolean DictCheckDownLoadDict(String strFile, StringBuffer strDictID, StringBuffer strFileName, StringBuffer strFilePath) {
		boolean bRet = false;
		do{
			if (strFile == null) {
				break;
			}
			
			int nDictPos = strFile.indexOf("\t", 0);
			if (nDictPos <= 0) {
				break;
			}
					
			// When there is no second tab, indexOf returns -1, which this check rejects.
			int nFilePos = strFile.indexOf("\t", nDictPos+1);
			if (nFilePos <= 0 || nFilePos >= (strFile.length()-1)) {
				break;
			}
			
			if (strDictID != null) {
				strDictID.append(strFile.substring(0, nDictPos));
			}
			
			if (strFileName != null) {
				String sName = strFile.substring(nDictPos+1, nFilePos);// the extension is cut off
				if (sName.contains(".")) {
					// Only the last extension is removed, so "a.b.c" becomes "a.b".
					strFileName.append(sName.substring(0, sName.lastIndexOf(".")));		
				}else {
					strFileName.append(sName.substring(0, sName.length()));
				}
				
			}
			
			if (strFilePath != null) {
				strFilePath.append(strFile.substring(nFilePos+1, strFile.length()));
			}
			
			bRet = true;
		}while(false);
		
		return bRet;
	}
	
	/**
	 * Re-emits unhandled opening tags as literal text, except html, body and img. Closing tags are
	 * dropped.
	 */
	public static void UserTabDealMethod(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (opening) {
			if (!tag.equals("html") && !tag.equals("body") && !tag.equals("img")) {
				Log.e("*******|UserTab|*******", "******|Tag = " + tag + "|******");
				output.append("<" + tag + ">");
			}
		}
	}
	
	/**
	 * Returns null for null input or an unsupported encoding name.
	 */
	public static byte[] GetStringByteWithEncoding(String strData, String encode) {
		byte[] strByte = null;
		if (strData != null) {
			try {
				strByte = strData.getBytes(encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return strByte;
	}
	
	/* Returns the word-video table file with the highest version found on USB and SD card.
   */
  public static String getWordVideoPath(Context context, int nCurDict) {
	  String[] sActivePath = {DictEngine.USBPATH + "综合" + File.separator,
			  					 DictEngine.USBPATH,
			  					 DictEngine.SDCARDPATH + "综合" + File.separator,
			  					 DictEngine.SDCARDPATH};
	  String strWordVideoName = null;
	  if (nCurDict == 3) {
		  strWordVideoName = "牛津初阶词汇视频关系表";
	  } else if (nCurDict == 2) {
		  strWordVideoName = "牛津中阶词汇视频关系表";
	  } else {
		  return null;
	  }
	  
	  String filename =  null;
	  		 String tt = null;
	  for (int j=0; j<sActivePath.length; j++) {
		  File  f = new File(sActivePath[j]);
		  File [] kk = f.listFiles();
		  if (kk == null) {
				 continue;
			 }
			 File[] filesTmp = kk;
			 int len = filesTmp.length;
			 
             for (int i=0; i<len; i++) {
            	 File file = filesTmp[i];
            	 if (file == null || file.isDirectory()) {
            		 continue;
            	 }
             
                 String getfile = file.getAbsolutePath();
                 // Only .deay files count. Header field (1, 9) up to the first '-' must equal the
                 // table name, and files without a '-' are skipped.
                 if (getfile != null && getfile.endsWith(".deay")) {
                     String getFileNameStr = DictGetFileHeadInfo(getfile, 1, 9);
                    if (getFileNameStr != null) {
                    	int pos = getFileNameStr.indexOf('-');
                    	if (pos != -1) {
           					getFileNameStr = getFileNameStr.substring(0, pos);
                    	
	           				if (strWordVideoName.equals(getFileNameStr)) {
	           					// Versions from header field (1, 1) are compared as strings, so
	           					// "10" sorts before "9". Only a strictly greater version replaces
	           					// a match, so on a tie the earlier location in scan order wins.
	           					if (filename != null) {
	           						String vnStr = DictGetFileHeadInfo(getfile, 1, 1);
		                	  		if (vnStr.compareTo(tt) > 0) {
		                	  			tt = vnStr;
		                	  			filename = getfile;
		                	  		}
	           					} else {
	           						filename = getfile;
	           						tt = DictGetFileHeadInfo(filename, 1, 1);
	           					}
	           				}
                    	}
	           		}

               	}
            }
      }

	return filename;
  }
  
 
  public static void UpdateWordVideoTable(Context context, int dictid) {
	  String filename = DictEngine.getWordVideoPath(context, dictid);
	  Intent intent = new Intent();
	  intent.setAction("com.dortevio.dict.autoUpdate.wordVideo");
	  intent.putExtra("dictno", dictid);
	  // filename may be null when no table was found; the broadcast is still sent.
	  intent.putExtra("localFileName", filename);
	  context.sendBroadcast(intent);
  }
  
  public static String getVideoByWord(Context context, String wordstr, int nOrdinaryDictNo) {
	  if (TextUtils.isEmpty(wordstr)) {
		  return null;
	  }
	  
	  if ( (nOrdinaryDictNo != 3) &&  (nOrdinaryDictNo != 2)) {
		  return null;
	  }
	
	  // The current main engine is remembered so it can be restored after the temporary switch to
	  // nOrdinaryDictNo.
	  int olddictid = DictEngine.DictGetMainEngine();
	  
	  int nMainIndex = -1;
	  if (DictEngine.DictStartUpMainEngine(context, nOrdinaryDictNo)) {
		  // The search key is GBK-encoded, unlike the UTF-8 file paths.
		  int []nSearchIndex = DictEngine.DictSearchWordIndex(GetStringByteWithEncoding(wordstr, "GBK"));
		  if (nSearchIndex != null && nSearchIndex.length > 1 &&
					(nSearchIndex[0] == 0 || nSearchIndex[0] == 2) ) {
			  if (nSearchIndex[0] == 0) {
				  nMainIndex = DictEngine.DictOrderID2MainID(nSearchIndex[1]);
			  } else {
				  int index = DictEngine.DictDeformatIDToQueryID(nSearchIndex[1]);
				  nMainIndex = DictEngine.DictOrderID2MainID(index);
			  }
		  }		
		  if (olddictid != nOrdinaryDictNo) {
			  DictEngine.DictEngineDestroy(nOrdinaryDictNo, false);
		  }
	  }
	  
	  if (olddictid != -1) {
		  DictEngine.DictMainEngineChange(olddictid);
	  }
	  
	  if (nMainIndex != -1) {
		  // The update broadcast is sent before the local table path is resolved for the video ID
		  // lookup.
		  UpdateWordVideoTable(context, nOrdinaryDictNo);
		  String filename = DictEngine.getWordVideoPath(context, nOrdinaryDictNo);
		  return DictEngine.DictGetWordVideoID(nOrdinaryDictNo, nMainIndex, filename);
	  }
	  
	  return null;
  }
  
 
	public static void SpeakWordOnline(Context context, String mp3FileName, int type)
	{
		// type is ignored.
		SpeakWordOnline(context, mp3FileName);
	}
	
	public static void SpeakWordOnline(Context context, String mp3FileName)
	{
		if (TextUtils.isEmpty(mp3FileName)) {
			return;
		}
		// Without Wi-Fi, only the connect prompt is shown and no request is broadcast.
		if (!isWifiConnected(context)) {
			ConnectDialog(context);
			return;
		} else {
			Intent intent = new Intent();
			intent.setAction("com.dortevio.dict.word.speak.online");
			intent.putExtra("mp3FileName", mp3FileName);
			context.sendBroadcast(intent);
		}
	}
	
	public static void ConnectDialog(final Context context) {
    	PromptDialog.Builder builder = new PromptDialog.Builder(context);
    	builder.setMessage(R.string.pd_connect_msg);
    	builder.setNegativeButton(R.string.pd_cancel, 
    					new DialogInterface.OnClickListener() {
  		@Override
  				public void onClick(DialogInterface dialog, int which) {
  					dialog.cancel();
  				}
		});
    	builder.setPositiveButton(R.string.pd_connect, 
  			  	  new DialogInterface.OnClickListener() {
  		@Override
  		public void onClick(DialogInterface dialog, int which) {
  			// Failures to open settings are swallowed, and the dialog closes either way.
  			try {	
  				Intent intent = new Intent("android.settings.WIFI_SETTINGS");
  				context.startActivity(intent);
  			} catch (Exception e) {}

  			dialog.cancel();
  		}
		});
    	Dialog dialog = builder.create();
	    dialog.setCanceledOnTouchOutside(false);
	    // The width is overridden from dialog_wid after create() and before show().
	    WindowManager.LayoutParams arg = dialog.getWindow().getAttributes();
	    arg.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_wid);
	    dialog.getWindow().setAttributes(arg);
	    dialog.show();
      
    }
	
	 public static void DownloadDialog(final Context context) {
    	 PromptDialog.Builder builder = new PromptDialog.Builder(context);
    	 builder.setMessage(R.string.pd_down_res_msg);
    	 builder.setNegativeButton(R.string.pd_cancel, 
    			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
    	 builder.setPositiveButton(R.string.pd_down, 
	    			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent it = new Intent();
						it.setAction("android.intent.action.uSearchExplorerView");
						it.putExtra("function", context.getString(R.string.dict_menu_name));
						it.putExtra("keyword", context.getString(R.string.DATA_SPEAK_WORD));
						// NEW_TASK is needed because context may not be an Activity.
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
					
					} catch (Exception e) {}

					dialog.cancel();
				}
			});
   		Dialog dialog = builder.create();
   		dialog.setCanceledOnTouchOutside(false);
   		WindowManager.LayoutParams arg = dialog.getWindow().getAttributes();
   		arg.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_wid);
   		dialog.getWindow().setAttributes(arg);
   		dialog.show();
    }
	
	public static void ConnectDialogSetMsg(final Context context, int msgId, DialogInterface.OnCancelListener listener) {
		PromptDialog.Builder builder = new PromptDialog.Builder(context);
		builder.setMessage(msgId);
		builder.setNegativeButton(R.string.pd_cancel, 
					new DialogInterface.OnClickListener() {
		@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
		});
		builder.setPositiveButton(R.string.pd_connect, 
			  	  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {	
				Intent intent = new Intent("android.settings.WIFI_SETTINGS");
				context.startActivity(intent);
			} catch (Exception e) {}

			dialog.cancel();
		}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
	    // Both buttons call cancel(), so listener also runs after the positive button, as well as
	    // on back.
	    dialog.setOnCancelListener(listener);

	    WindowManager.LayoutParams arg = dialog.getWindow().getAttributes();
	    arg.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_wid);
	    dialog.getWindow().setAttributes(arg);
		dialog.show();
	}
	
	public static Dialog EarlyEduResDownloadDialog(final Activity activity,
			String msg, String back, String goon, 
			final int backcode, final String function, final String keyword) {
		PromptDialog.Builder builder = new PromptDialog.Builder(activity);
		builder.setMessage(msg);
		builder.setNegativeButton(back, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setPositiveButton(goon, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent it = new Intent();
							it.setAction("android.intent.action.uSearchExplorerView");
							it.putExtra("function", function);
							// keyword is omitted from the intent when empty.
							if (!TextUtils.isEmpty(keyword))
								it.putExtra("keyword", keyword);
							// A positive backcode routes the result back to activity.
							if (backcode > 0) {
								activity.startActivityForResult(it, backcode);
							} else {
								activity.startActivity(it);
							}
						} catch (Exception e) {
						}
					}
				});
		
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams arg = dialog.getWindow().getAttributes();
		arg.width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_wid);
		dialog.getWindow().setAttributes(arg);
		dialog.show();
		// Returned so the caller can dismiss it later.
		return dialog;
	}

	public static void StopSpeakWordOnline(Context context, String strFile) {
		Intent SpeakWordOnlineOnlineIntent = new Intent();
		SpeakWordOnlineOnlineIntent
				.setAction("com.dortevio.dict.word.stopspeak.online");
		SpeakWordOnlineOnlineIntent.putExtra("mp3FileName", strFile);
		context.sendBroadcast(SpeakWordOnlineOnlineIntent);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		while (true) {
			NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
			if (networkinfo == null) {
				return false;
			}
			NetworkInfo.State networkState = networkinfo.getState();
			if (NetworkInfo.State.CONNECTED.equals(networkState)) {
				return true;
			}
			if (NetworkInfo.State.CONNECTING.equals(networkState)) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else
				return false;
		}
	}

	public static int connectedType(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		while (true) {
			NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
			if (networkinfo == null) {
				return -1;
			}
			NetworkInfo.State networkState = networkinfo.getState();
			if (NetworkInfo.State.CONNECTED.equals(networkState)) {
				if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return 0;
				}
				else {
					return 1;
				}
			}
			if (networkinfo.isConnected()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else
				return -1;
		}
	}

	public static int DictGetUserXueDuan(Context ctx) {
		Cursor cursor = null;
		String provider = "personalinfo";
		String autohority = "com.dortevio.provider." + provider;
		Uri contentUriUser = Uri.parse("content://" + autohority + "/"
				+ provider);
		ContentResolver contentResolver = ctx.getContentResolver();
		if (contentResolver == null)
			return 3;
		cursor = contentResolver.query(contentUriUser, null, null, null, null);

		int xueduanId = 2;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					xueduanId = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("edu_stage")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		if (xueduanId < 1 || xueduanId > 4) {
			xueduanId = 3;
		}
		return xueduanId;
	}

	// Private-use characters are looked up in the Noah GBK tables; extended
	// (WAIZI) characters are written as the byte 8 followed by their two-byte code.
	public static byte[] GetStringByteWithEncoding_CHN(String strData,
			String strEncoding) {
		byte[] b = null;
		if (null == strData) {
			return b;
		}

		try {
			Log.e("GetStringByteWithEnc...", "0000000###"
					+ strData.length() + "####" + strData);
			int n = 0;
			boolean ok = false;
			if (strEncoding.equals("GBK")) {
				if (strData.length() == 0) {
					b = strData.getBytes(strEncoding);
					return b;
				}

				int nExtendLen = 0;

				if (strData.length() * 2 + 1 > 1024)
					nExtendLen = strData.length() * 2 + 1;
				else
					nExtendLen = 1024;

				b = new byte[nExtendLen];

				String tem;
				byte[] tem1;

				for (int i = 0; i < strData.length(); i++) {
					int nOffset = -1;

					char ch = strData.charAt(i);
					if (ch < 0xE000 || ch > 0xF863)
					{
						if ((ch != '\u20AC')) {
							tem = strData.substring(i, i + 1);
							tem1 = tem.getBytes(strEncoding);
							for (int j = 0; j < tem1.length; j++) {
								b[n] = tem1[j];
								n++;
							}
							continue;
						}
					}
					if ((ch >= 0xE795 && ch <= 0xF863) || (ch == '\u20AC')) {
						nOffset = -1;

						int nL = 0;
						int nR = pNoahUnicodeGBKWAIZICode.length - 1;
						int nC = 0;
						char chR = '\u0000';

						while (nL <= nR) {
							nC = (nL + nR) / 2;

							chR = pNoahUnicodeGBKWAIZICode[nC];
							if (ch > chR)
								nL = nC + 1;
							else if (ch < chR)
								nR = nC - 1;
							else {
								nOffset = nC;
								break;
							}
						}

						if (nOffset >= 0) {
							b[n] = 8;
							n++;
							b[n] = ((byte) pNoahGBKWAIZICode[nOffset][0]);
							n++;
							b[n] = ((byte) pNoahGBKWAIZICode[nOffset][1]);
							n++;
							ok = true;
						}
					}

					if ((!ok)
							&& (ch >= 0xE000) && (ch <= 0xE864)) {
						nOffset = -1;

						int nL = 0;
						int nR = DictEngineGBK.pNoahUnicodeGBKZICode.length - 1;
						int nC = 0;

						while (nL <= nR) {
							nC = (nL + nR) / 2;

							if (ch > DictEngineGBK.pNoahUnicodeGBKZICode[nC])
								nL = nC + 1;
							else if (ch < DictEngineGBK.pNoahUnicodeGBKZICode[nC])
								nR = nC - 1;
							else {
								nOffset = nC;
								break;
							}
						}
						if (nOffset >= 0) {
							b[n] = ((byte) DictEngineGBK.pNoahGBKZICode[nOffset][0]);
							n++;
							b[n] = ((byte) DictEngineGBK.pNoahGBKZICode[nOffset][1]);
							n++;
							ok = true;
						}
					}
					if (!ok) {
						tem = strData.substring(i, i + 1);
						tem1 = tem.getBytes(strEncoding);
						for (int j = 0; j < tem1.length; j++) {
							b[n] = tem1[j];
							n++;
						}
					} else {
						ok = false;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return b;
		}
		return b;
	}

	public static void DictToastPopMsg(Context ctx, String strErr) {
		Toast toast = Toast.makeText(ctx, strErr, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static boolean CheckNoahEngDictID(int nDictID) {
		return (nDictID == DICT_ID_OXFORD_GJ || nDictID == DICT_ID_OXFORD_3000 || nDictID == DICT_ID_OXFORD_ZJ || nDictID == DICT_ID_OXFORD_TY
				|| nDictID == DICT_ID_OXFORD_DP || nDictID == DICT_ID_LMDD || nDictID == DICT_ID_ENGENG
				|| nDictID == DICT_ID_NEW_EC || nDictID == DICT_ID_NEW_CURSTD || nDictID == DICT_ID_OXFORD
				|| CheckGradeDictID(nDictID) || nDictID == DICT_ID_DMTJ);
	}

	public static boolean CheckNoahChnDictID(int nDictID) {
		return (nDictID == DICT_ID_XH2Y || nDictID == DICT_ID_LMCE || nDictID == DICT_ID_CONCISE_CE
				|| nDictID == DICT_ID_IDIOM || nDictID == DICT_ID_ANCIENT_CHN || nDictID == DICT_ID_SYN_ANT_CHN
				|| nDictID == DICT_ID_XH_NORM || nDictID == DICT_ID_PUPIL || nDictID == DICT_ID_PUPILCI
				|| nDictID == DICT_ID_PUPILBBB || (nDictID >= 82 && nDictID <= 85));
	}

	public static boolean CheckCBNDictID(int nDictID) {
		return (nDictID == DICT_ID_CIBA_ENG || nDictID == DICT_ID_CIBA_CHN || CheckMulDictID(nDictID));
	}

	public static boolean CheckMulDictID(int nDictID) {
		return (nDictID >= 126 && nDictID <= 135 && nDictID != DICT_ID_CHN_RUS && nDictID != DICT_ID_RUS_CHN);
	}

	public static boolean CheckGradeDictID(int nDictID) {
		return (nDictID == DICT_ID_GRADE || (nDictID >= 137 && nDictID <= 152));
	}

	public static boolean CheckAddendDictID(int nDictID) {
		return (nDictID == DICT_ID_ADDENDA || (nDictID >= 48 && nDictID <= 56));
	}

	public static boolean CheckOXFORDFLDictID(int nDictID) {
		return (nDictID == DICT_ID_ZJ_OXFORD_FL || (nDictID >= 19 && nDictID <= 29));
	}

	public static boolean CheckNetDictID(int nDictID) {
		return (nDictID == DICT_ID_NET_CE || nDictID == DICT_ID_OXFORD);
	}

	public static boolean Check2ExpDictID(int nDictID) {
		return (nDictID == DICT_ID_LMDD || nDictID == DICT_ID_OXFORD_ZJ || nDictID == DICT_ID_OXFORD_GJ || nDictID == DICT_ID_OXFORD_3000);
	}

	public static boolean CheckDictID(int nDictID) {
		return (nDictID > 0 && nDictID < 155);
	}

	public static boolean CheckGrammarType(int nNoahYYType) {
		return (nNoahYYType >= 0 && nNoahYYType <= 78);
	}

	public static boolean CheckDictChnDictID(int nDictID) {
		return (nDictID > 69 && nDictID < 99 && nDictID != DICT_ID_DMTJ);

	}

	public static boolean CheckDictEngDictID(int nDictID) {
		return ((nDictID > 0 && nDictID < 69) || nDictID == DICT_ID_GRADE
				|| (nDictID >= 137 && nDictID <= 152) || nDictID == DICT_ID_DMTJ);
	}

	public static void addHeadWordImage(String strExplain, TextView tvExplain,
			Html.ImageGetter imgGetter) {
		if (strExplain.equals("IMG_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(Html.fromHtml("<img src=\"" + "8IMG_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_EN_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(Html.fromHtml("<img src=\"" + "8IMG_EN_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_AM_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(Html.fromHtml("<img src=\"" + "8IMG_AM_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_TTS_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(Html.fromHtml("<img src=\"" + "8IMG_TTS_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		}
	}

	public static void addHeadWordImage(String strExplain, TextPage tvExplain,
			com.dortevio.textpage.text.Html.ImageGetter imgGetter) {
		if (strExplain.equals("IMG_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(com.dortevio.textpage.text.Html.fromHtml("<img src=\"" + "8IMG_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_EN_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(com.dortevio.textpage.text.Html.fromHtml("<img src=\"" + "8IMG_EN_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_AM_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(com.dortevio.textpage.text.Html.fromHtml("<img src=\"" + "8IMG_AM_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		} else if (strExplain.equals("IMG_TTS_SPEAK")) {
			tvExplain.append(" ");
			tvExplain.append(com.dortevio.textpage.text.Html.fromHtml("<img src=\"" + "8IMG_TTS_SPEAK"
					+ "\"> ", imgGetter, null));
			tvExplain.append(" ");
		}
	}

	public synchronized static void DictSpeakHeadWord(Object data, SoundPlayerParam.onStatusListener listener) {
		if (data != null) {
			if (!InitMediaPlayer()) {
				Log.e("DictEngine", "InitMediaPlayer init failed!");
				return;
			}

			Object[] objData = (Object[]) data;
			int len = (Integer) objData[0];
			byte[] mp3 = (byte[]) objData[1];
			if (len <= 0) {
				Log.e("DictEngine", "InitMediaPlayer len of data is " + len);
				return;
			}

			if (mp3 == null) {
				Log.e("DictEngine", "InitMediaPlayer data is null");
				return;
			}

			if (len != mp3.length) {
				Log.e("DictEngine", "InitMediaPlayer nLen(" + len
						+ ") is not equ len(" + mp3.length + ") of data");
				return;
			}

			mPlayerParam.setBuffer(mp3, 0, len);
			if(listener != null){
				mPlayerParam.setOnStatusListener(listener);
			}
			try {
				mSoundPlayer.prepare(mPlayerParam);
				mSoundPlayer.play();
			} catch (Exception e) {
				Log.i("DictEngine Debug", "mSoundPlayer play error!e="
						+ e);
				e.printStackTrace();
			}
		}
	}

	public synchronized static void DictSpeakHeadWord2(Object data) {
		if (data == null) {
			Log.w("dbg", "DictSpeakHeadWord2: data == null");
			return;
		}
		if (!InitMediaPlayer()) {
			Log.e("DictEngine", "InitMediaPlayer init failed!");
			return;
		}

		byte[] mp3 = (byte[]) data;
		if (mp3 == null) {
			Log.e("DictEngine", "InitMediaPlayer data is null");
			return;
		}

		mPlayerParam.setBuffer(mp3, 0, mp3.length);
		try {
			mSoundPlayer.prepare(mPlayerParam);
			mSoundPlayer.play();
		} catch (Exception e) {
			Log.i("DictEngine Debug", "mSoundPlayer play error!e="
					+ e);
			e.printStackTrace();
		}
	}

	public static boolean InitMediaPlayer() {
		if (null == mSoundPlayer) {
			mSoundPlayer = new SoundPlayer();
			if(mPlayerParam == null)
			{
				mPlayerParam = new SoundPlayerParam();
			}
			return true;
		} else {
			if(mPlayerParam == null)
			{
				mPlayerParam = new SoundPlayerParam();
			}
			try {
				mSoundPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static void releaseMediaPlayer() {
		if (null != mSoundPlayer) {
			try {
				mSoundPlayer.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSoundPlayer = null;
		}
		if(mPlayerParam != null)
		{
			mPlayerParam = null;
		}
	}

	public static void resetMediaPlayer() {
		 if (null != mSoundPlayer) {
			 try {
				 mSoundPlayer.stop();
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	}

	public static boolean CheckEngAlpha(char ch) {
		return ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'));
	}

	public static boolean CheckChnAlpha(char ch) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
		return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
	}

	/**
	 * The same tests for a character given as its code (as the TextPage movement passes it).
	 */
	public static boolean CheckEngAlpha(int ch) {
		return CheckEngAlpha((char) ch);
	}

	public static boolean CheckChnAlpha(int ch) {
		return CheckChnAlpha((char) ch);
	}

	public static boolean CheckNumAplha(char ch) {
		return ((ch >= '0' && ch <= '9'));
	}

	public static boolean CheckPinYinAlpha(char ch) {
		String strPinYin = "\u0251\u0101\u00e1\u01ce\u00e0\u014d\u00f3\u01d2\u00f2\u0113\u00e9\u011b\u00e8\u012b\u00ed\u01d0\u00ec\u016b\u00fa\u01d4\u00f9\u01d6\u01d8\u01da\u01dc\u0144\u0148\ue7c8\u0261";
		if (strPinYin.indexOf(ch) >= 0) {
			return true;
		}
		if (ch >= 'a' && ch <= 'z') {
			return true;
		}
		return false;
	}

	public static boolean checkAvailableAlpha(char ch) {
		if (DictEngine.CheckEngAlpha(ch) || DictEngine.CheckChnAlpha(ch)) {
			return true;
		}
		return false;
	}

	public static String getExplainByNewBook(Context context, int nNoahDictID,
			int nIndex) {
		String strExplain = "";
		Object[] objExplain = null;
		if (nNoahDictID >= 165)
			return strExplain;

		if (nNoahDictID == 8
				|| nNoahDictID == 12) {
			int tempDict = DictGetMainEngine();
			if (tempDict != nNoahDictID
					&& (nNoahDictID == 8 || nNoahDictID == 12)) {
				DictEngineDestroy(nNoahDictID, false);
			}
		} else if (nNoahDictID == 83 || nNoahDictID == 84 || nNoahDictID == 85) {
			int tempDict = DictGetMainEngine();
			if (tempDict != nNoahDictID
					&& (nNoahDictID == 83 || nNoahDictID == 84 || nNoahDictID == 85)) {
				DictEngineDestroy(nNoahDictID, false);
			}
		}

		if (DictStartUpMainEngine(context, nNoahDictID)) {
			DictSetDispImage(0);
			DictSetExapMode(3);
			objExplain = DictGetExplainByIndex(nIndex);

			if (objExplain != null) {
				// For dictionary 53 the entry holds an index into dictionary 11,
				// whose explanation is returned instead.
				if (nNoahDictID == 53) {
					int nLmddIndex = (Integer) objExplain[2];
					if (nLmddIndex < 0) {
						nLmddIndex = 0;
					}

					if (false == DictStartUpMainEngine(context, 11)) {
						Log.e("DictEngine",
								"updateExplain DICT_ID_ADDENDA_WORD_BUILD StartUp error!");
						return strExplain;
					}

					objExplain = DictGetExplainByIndex(nLmddIndex);
					if (objExplain == null) {
						Log.e("DictEngine",
								"updateExplain DICT_ID_ADDENDA_WORD_BUILD objExplain error!");
						return strExplain;
					}
				}

				if (objExplain[2] != null) {
					strExplain = (String) objExplain[2];
				}
			}
		}

		return strExplain;
	}

	// Returns the sound data of an entry as pairs of (first, second) items.
	public static Object[] DictGetAllSoundInfo(Context context, int nDictID,
			int nIndex) {
		Object[] objData = null;
		Object[] mObjMp3Data = null;
		Object[] mAllMp3Data = null;
		if (nDictID >= 165)
			return mAllMp3Data;

		if (nDictID != DICT_ID_PUPIL && nDictID != DICT_ID_PUPIL_USEWRONGZI && nDictID != DICT_ID_PUPIL_USEWRONGCI) {
			if (nDictID == DICT_ID_NEW_TECH
					|| nDictID == DICT_ID_ABBR) {
				int tempDict = DictGetMainEngine();
				if (tempDict != nDictID
						&& (nDictID == DICT_ID_NEW_TECH || nDictID == DICT_ID_ABBR)) {
					DictEngineDestroy(nDictID, false);
				}
			} else if (nDictID == DICT_ID_PUPIL_READWRONG || nDictID == DICT_ID_PUPIL_USEWRONGZI || nDictID == DICT_ID_PUPIL_USEWRONGCI) {
				int tempDict = DictGetMainEngine();
				if (tempDict != nDictID
						&& (nDictID == DICT_ID_PUPIL_READWRONG || nDictID == DICT_ID_PUPIL_USEWRONGZI || nDictID == DICT_ID_PUPIL_USEWRONGCI)) {
					DictEngineDestroy(nDictID, false);
				}
			}

			boolean bSoundInit = false;
			if (nDictID == DICT_ID_PUPILCI || nDictID == DICT_ID_PUPIL_READWRONG) {
				bSoundInit = DictStartUpMainEngine(context, 117);
			} else {
				// both the default and the USA sound engines are started
				bSoundInit |= DictStartUpMainEngine(context, 115);
				bSoundInit |= DictStartUpMainEngine(context, 116);
			}

			if (bSoundInit && DictStartUpMainEngine(context, nDictID)) {
				objData = DictGetExplainByIndex(nIndex);
				if (objData == null) {
					return null;
				}
				mObjMp3Data = DictGetSoundInfo(2, nIndex);
				mAllMp3Data = new Object[4];
				int iAm = 0;
				if (mObjMp3Data != null) {
					mAllMp3Data[0] = mObjMp3Data[0];
					mAllMp3Data[1] = mObjMp3Data[1];
					iAm = 2;
				}
				Object[] mObjMp3UsaData = DictGetSoundInfo(5, nIndex);
				if (mObjMp3UsaData != null) {
					mAllMp3Data[iAm] = mObjMp3UsaData[0];
					mAllMp3Data[iAm + 1] = mObjMp3UsaData[1];
				}
			}
		} else {
			if ((nDictID == DICT_ID_PUPIL_USEWRONGZI || nDictID == DICT_ID_PUPIL_USEWRONGCI)
					&& !DictStartUpMainEngine(context, 117)) {
				return null;
			}

			if (nDictID == DICT_ID_PUPIL_READWRONG || nDictID == DICT_ID_PUPIL_USEWRONGZI || nDictID == DICT_ID_PUPIL_USEWRONGCI) {
				int tempDict = DictGetMainEngine();
				if (tempDict != nDictID
						&& (nDictID == DICT_ID_PUPIL_READWRONG || nDictID == DICT_ID_PUPIL_USEWRONGZI || nDictID == DICT_ID_PUPIL_USEWRONGCI)) {
					DictEngineDestroy(nDictID, false);
				}
			}

			if (DictStartUpMainEngine(context, nDictID)) {
				objData = DictGetExplainByIndex(nIndex);
				if (objData == null) {
					return null;
				}
				int mTotalCountSound = DictGetSoundCount(nIndex);
				mAllMp3Data = new Object[mTotalCountSound * 2];
				for (int i = 0; i < mTotalCountSound; i++) {
					mObjMp3Data = DictGetSoundInfo(i + 1, nIndex);
					if (mObjMp3Data != null) {
						mAllMp3Data[i * 2] = mObjMp3Data[0];
						mAllMp3Data[i * 2 + 1] = mObjMp3Data[1];
					}
				}
			}
		}
		return mAllMp3Data;
	}

	public static Object[] DictSchSoundData(Context context, Object object) {
		return DictSchSoundDataByDictId(context, object,
				115);

	}
	public static Object[] DictSchSoundData_USA(Context context, Object object) {
		return DictSchSoundDataByDictId(context, object,
				116);

	}


	public static Object[] DictSchSoundDataByDictId(Context context, Object object,
												int dictId) {
		int nOldDictID = DictGetMainEngine();
		boolean bSpeakEngin = DictMainEngineChange(dictId);
		if (!bSpeakEngin) {
			boolean bStart = DictEngineInit(context, dictId);
			if (!bStart) {
				Log.e("DictEngine Debug", "DICT_ID_SPEAK_WORD StartUp error!");
				return null;
			}
		}
		Object[] objData = DictGetSoundInfo(object);

		if (nOldDictID == -1) {
			DictEngineDestroy(dictId, true);
		} else {
			if (!bSpeakEngin) {
				DictEngineDestroy(dictId, false);
			}
			DictStartUpMainEngine(context, nOldDictID);
		}
		return objData;
	}

	
	/**
	 * <dd> Builds the intent that opens the dictionary belonging to the given file name
	 * <dd> @param mFileName
	 */
	public static Intent EntryDictByFile(Context context, String mFileName) {
		Intent intent = null;
		String sName = null;
		String dName = null;
		String fName = null;
		String packageName = null;
		String className = null;
		int dict = -1;
		if(mFileName == null) {
			return null;
		} else if(context.getString(R.string.ENGINE_NEW_TECH).equals(mFileName)) {
			dict = 8; // new technology
			packageName = "com.dortevio.earlyedu.techdict";
			className = "com.dortevio.earlyedu.techdict.TechDictActivity";
		} else if(context.getString(R.string.ENGINE_CARTOON).equals(mFileName)) {
			dict = 10; // cartoon
			packageName = "com.dortevio.earlyedu.dmdict";
			className = "com.dortevio.earlyedu.dmdict.DMDictActivity";
		} else if(context.getString(R.string.ENGINE_ABBR).equals(mFileName)) {
			dict = 12; // abbreviation
			packageName = "com.dortevio.earlyedu.abbrdict";
			className = "com.dortevio.earlyedu.abbrdict.AbbrDictActivity";
		} else if(context.getString(R.string.ENGINE_GRADE).equals(mFileName)) {
			dict = 13; // graded characters
			packageName = "com.dortevio.earlyedu.fjdict";
			className = "com.dortevio.earlyedu.fjdict.FJDictActivity";
		} else if(context.getString(R.string.ENGINE_DMTJ).equals(mFileName)) {
			dict = 86;
			packageName = "com.dortevio.earlyedu.dmtjdict";
			className = "com.dortevio.earlyedu.dmtjdict.DMTJDictActivity";
		} else if(mFileName.endsWith(".dic")) {
			// 15: look the file up as a .dic dictionary
			int result = DictEngine.DictGetDictIDByFile(15, DictEngine.GetStringByteWithEncoding(mFileName, "UTF-8"));
			// A .dic file the engine already resolves to a dictionary ID gets no intent. Only
			// unresolved ones open as the network-words dictionary.
			if(result != -1)
				return null;
			dict = 14; // network words
			packageName = "com.dortevio.earlyedu.netdict";
			className = "com.dortevio.earlyedu.netdict.NetDictActivity";
		}
		
		if(dict == -1)
			return null;
		
		DictInfoST dictInfoST = (DictInfoST)DictInfo.getInfoST(dict);
		if(dict == 14)
			sName = mFileName;
		else
			sName = context.getString(dictInfoST.nFileNameID);
		dName = context.getString(dictInfoST.nFilePathID);
		// Path and file name are joined directly, so the path resource must end with a separator.
		fName = dName + sName;
		File file = new File(fName);
		// The intent is null when the dictionary file is missing, so callers must handle null as
		// well as for unknown names.
		if(file.exists()) {
			intent = new Intent();
			// Only this dictionary receives its file path as an extra; the others use fixed file
			// names from DictInfo.
			if(dict == 14)
				intent.putExtra("name_dict", fName);
			intent.setClassName(packageName, className);
		}
		
		return intent;
	}
	
	/**
	 * <dd> remove the tags between '<' and '>'
	 * <dd> @param s
	 * <dd> @return
	 */
	public static String filterTag(String s) {
		if(TextUtils.isEmpty(s))
			return "";
		
		int l,r;
		String hstr, tstr;
		while(s.length() > 0) {
			// Removes from the first '<' to the next '>' after it, repeatedly, so "a<b>c<d>e"
			// gives "ace". An unclosed '<' ends the loop and is kept.
			l = s.indexOf("<");
			r = s.indexOf(">", l);
			if(l == -1 || r == -1)
				break;
			
			hstr = s.substring(0, l);
			tstr = s.substring(r + 1, s.length());
			s = hstr + tstr;
		}
		return s;
	}
	
	public static String filterTagXhgf(String s) {
		if(TextUtils.isEmpty(s))
			return "";
		
		int l,r,s2;
		String hstr, tstr;
		// <br> becomes a newline before tags are stripped, so line breaks survive.
		s = s.replaceAll("<br>", "\n");
		s2= 0;
		while(s.length() > 0) {
			// Search resumes at s2 so that kept tags are skipped. Removing a tag leaves text
			// before s2 untouched, so s2 stays valid.
			l = s.indexOf("<", s2);
			r = s.indexOf(">", l + 1);
			if(l == -1 || r == -1)
				break;
			
			// keep part-of-speech tags, drop any other tag
			if("<名>".equals(s.substring(l, r+1))||"<动>".equals(s.substring(l, r+1))||
					"<形>".equals(s.substring(l, r+1))||"<数>".equals(s.substring(l, r+1))||
					"<量>".equals(s.substring(l, r+1))||"<副>".equals(s.substring(l, r+1))||
					"<介>".equals(s.substring(l, r+1))||"<连>".equals(s.substring(l, r+1))||
					"<助>".equals(s.substring(l, r+1))||"<叹>".equals(s.substring(l, r+1))||
					"<代>".equals(s.substring(l, r+1))||"<文>".equals(s.substring(l, r+1))){
				// Each kept part-of-speech tag is 3 chars long, so l + 3 is just past it.
				s2 = l+3;
				continue;
			}
			if("<br>".equals(s.substring(l, r+1))||"<拟声>".equals(s.substring(l, r+1))){
				// Both tags are 4 chars long, so l + 4 is just past them.
				s2 = l+4;
				continue;
			}
			hstr = s.substring(0, l);
			tstr = s.substring(r + 1, s.length());
			s = hstr + tstr;
		}
		return s;
	}
	
	/**
	 * <dd> remove brackets, bracketed text and special glyphs from a head word
	 * <dd> @param head
	 * <dd> @return
	 */
	public static String dictTextfilter(String head) {
		if(TextUtils.isEmpty(head))
			return head;
		// Only the first 【 and the first 】 are removed.
		head = head.replaceFirst("【", "").replaceFirst("】", "");
		int a, b;
		do { 
			a = head.indexOf("（");
			b = head.indexOf("）", a);
			// Removal needs the opening bracket past position 0, so a word that starts with a
			// bracket keeps all its bracket groups of that kind.
			if(a > 0 && b > 0)
				head = head.substring(0, a) + head.substring(b + 1, head.length());
		} while(a > 0 && b > 0);
		do {
			a = head.indexOf("〔");
			b = head.indexOf("〕", a);
			if(a > 0 && b > 0)
				head = head.substring(0, a) + head.substring(b + 1, head.length());
		} while(a > 0 && b > 0);
		do { 
			a = head.indexOf("(");
			b = head.indexOf(")", a);
			if(a > 0 && b > 0)
				head = head.substring(0, a) + head.substring(b + 1, head.length());
		} while(a > 0 && b > 0);
		// A head like "B, b" is reduced to its last letter, "b".
		if (head.length() == 4 && head.charAt(1)==',' && head.charAt(2)==' ') {
			if( (head.charAt(0) >= 'A' && head.charAt(0) <= 'Z')
				&& (head.charAt(3) >= 'a' && head.charAt(3) <= 'z'))
				head = head.substring(3);
		}
		
		// private-use glyphs of the dictionary font: dropped or mapped to plain letters
		head = head.replaceAll(String.valueOf((char)0xE9), "e");
		head = head.replaceAll(String.valueOf((char)0xED), "i");
		head = head.replaceAll(String.valueOf((char)0xE236), "");
		head = head.replaceAll(String.valueOf((char)0xE237), "");
		head = head.replaceAll(String.valueOf((char)0xE238), "");
		head = head.replaceAll(String.valueOf((char)0xE239), "");
		head = head.replaceAll(String.valueOf((char)0xE23a), "");
		head = head.replaceAll(String.valueOf((char)0xE23b), "");
		head = head.replaceAll(String.valueOf((char)0xE5cd), "");
		head = head.replaceAll(String.valueOf((char)0xE529), "a");
		head = head.replaceAll(String.valueOf((char)0xE534), "e");
		head = head.replaceAll(String.valueOf((char)0xE544), "o");
		head = head.replaceAll(String.valueOf((char)0xe691), "a");
		head = head.replaceAll(String.valueOf((char)0xe707), "e");
		head = head.replaceAll(String.valueOf((char)0xF260), "");
		head = head.replaceAll(String.valueOf((char)0xe599), "");
		head = head.replaceAll(String.valueOf((char)0xF25C), "");
		head = head.replaceAll(String.valueOf((char)0xF25D), "");
		head = head.replaceAll(String.valueOf((char)0xF25E), "");
		
		head = head.replaceAll(String.valueOf(112894), "");
		head = head.replaceAll(String.valueOf(112895), "");
		head = head.replaceAll(String.valueOf(112896), "");
		head = head.replaceAll(String.valueOf((char)0xB7), "");
		head = head.replaceAll(String.valueOf((char)0xe8), "e");
		head = head.replaceAll(String.valueOf((char)0xea), "e");
		head = head.replaceAll(String.valueOf((char)0xe527), "a");
		head = head.replaceAll(String.valueOf((char)0xe532), "c");
		head = head.replaceAll(String.valueOf((char)0xe53a), "i");
		head = head.replaceAll(String.valueOf((char)0xe53b), "i");
		head = head.replaceAll(String.valueOf((char)0xe696), "");
		head = head.replaceAll(String.valueOf((char)0xe6a3), "");
		head = head.replaceAll(String.valueOf((char)0xe725), "n");
		head = head.replaceAll(String.valueOf((char)0xe728), "o");
		
		// Trimmed last, since dropping brackets and glyphs can leave spaces at the edges.
		return head.trim();
	}
	
	/**
	 * <dd> like dictTextfilter, but keeps bracketed text and surrounding whitespace
	 * <dd> @param head
	 * <dd> @return
	 */
	public static String dictTextfilter1(String head) {
		if(TextUtils.isEmpty(head))
			return head;
		head = head.replaceFirst("【", "").replaceFirst("】", "");
		if (head.length() == 4 && head.charAt(1)==',' && head.charAt(2)==' ') {
			if( (head.charAt(0) >= 'A' && head.charAt(0) <= 'Z')
				&& (head.charAt(3) >= 'a' && head.charAt(3) <= 'z'))
				head = head.substring(3);
		}
		
		// private-use glyphs of the dictionary font: dropped or mapped to plain letters
		head = head.replaceAll(String.valueOf((char)0xE9), "e");
		head = head.replaceAll(String.valueOf((char)0xED), "i");
		head = head.replaceAll(String.valueOf((char)0xE236), "");
		head = head.replaceAll(String.valueOf((char)0xE237), "");
		head = head.replaceAll(String.valueOf((char)0xE238), "");
		head = head.replaceAll(String.valueOf((char)0xE239), "");
		head = head.replaceAll(String.valueOf((char)0xE23a), "");
		head = head.replaceAll(String.valueOf((char)0xE23b), "");
		head = head.replaceAll(String.valueOf((char)0xE5cd), "");
		head = head.replaceAll(String.valueOf((char)0xE529), "a");
		head = head.replaceAll(String.valueOf((char)0xE534), "e");
		head = head.replaceAll(String.valueOf((char)0xE544), "o");
		head = head.replaceAll(String.valueOf((char)0xe691), "a");
		head = head.replaceAll(String.valueOf((char)0xe707), "e");
		head = head.replaceAll(String.valueOf((char)0xF260), "");
		head = head.replaceAll(String.valueOf((char)0xe599), "");
		head = head.replaceAll(String.valueOf((char)0xF25C), "");
		head = head.replaceAll(String.valueOf((char)0xF25D), "");
		head = head.replaceAll(String.valueOf((char)0xF25E), "");
		
		head = head.replaceAll(String.valueOf((char)0xB7), "");
		head = head.replaceAll(String.valueOf((char)0xe8), "e");
		head = head.replaceAll(String.valueOf((char)0xea), "e");
		head = head.replaceAll(String.valueOf((char)0xe527), "a");
		head = head.replaceAll(String.valueOf((char)0xe532), "c");
		head = head.replaceAll(String.valueOf((char)0xe53a), "i");
		head = head.replaceAll(String.valueOf((char)0xe53b), "i");
		head = head.replaceAll(String.valueOf((char)0xe696), "");
		head = head.replaceAll(String.valueOf((char)0xe6a3), "");
		head = head.replaceAll(String.valueOf((char)0xe725), "n");
		head = head.replaceAll(String.valueOf((char)0xe728), "o");
		
		return head;
	}
	
	public static String swipeSpeicalChars(String head) {
		
		if(TextUtils.isEmpty(head))
			return head;
		
		// private-use glyphs of the dictionary font are dropped
		head = head.replaceAll(String.valueOf((char)0xE236), "");
		head = head.replaceAll(String.valueOf((char)0xE237), "");
		head = head.replaceAll(String.valueOf((char)0xE238), "");
		head = head.replaceAll(String.valueOf((char)0xE239), "");
		head = head.replaceAll(String.valueOf((char)0xE23a), "");
		head = head.replaceAll(String.valueOf((char)0xE23b), "");
		head = head.replaceAll(String.valueOf((char)0xE5cd), "");
		head = head.replaceAll(String.valueOf((char)0xF260), "");
		head = head.replaceAll(String.valueOf((char)0xe599), "");
		head = head.replaceAll(String.valueOf((char)0xF25C), "");
		head = head.replaceAll(String.valueOf((char)0xF25D), "");
		head = head.replaceAll(String.valueOf((char)0xF25E), "");
		
		// Unlike dictTextfilter, the letter-like glyphs below are dropped rather than mapped to
		// letters.
		head = head.replaceAll(String.valueOf((char)0xB7), "");
		head = head.replaceAll(String.valueOf((char)0xe532), "");
		head = head.replaceAll(String.valueOf((char)0xe53a), "");
		head = head.replaceAll(String.valueOf((char)0xe53b), "");
		head = head.replaceAll(String.valueOf((char)0xe696), "");
		head = head.replaceAll(String.valueOf((char)0xe6a3), "");
		head = head.replaceAll(String.valueOf((char)0xe725), "");
		head = head.replaceAll(String.valueOf((char)0xe728), "");
		
		// 0xdbbb followed by 0xdd43, 0xdd44 or 0xdd45 forms a surrogate pair, one supplementary
		// character, which is removed as a whole.
		head = head.replaceAll(String.valueOf((char)0xdbbb) + (char)0xdd43, "");
		head = head.replaceAll(String.valueOf((char)0xdbbb) + (char)0xdd44, "");
		head = head.replaceAll(String.valueOf((char)0xdbbb) + (char)0xdd45, "");
		
		// Logs where a surrogate half is still left after the removals; -1 means none.
		int index = head.indexOf((int)0xdd43);
		int index1 = head.indexOf((int)0xdbbb);
		Log.v("dortevio.DictEngine", "index = " + index + "; index1 = " + index1);
		
		return head;
	}
	
	// returns {same letters, different letters}; isLower == 1 compares case-insensitively
	private static int[] countDifferentLetter(String srcStr, String dstStr, int isLower) {
		// Null or empty on either side yields null, which callers treat as no score.
		if(srcStr == null && dstStr == null)
			return null;
		else if("".equals(srcStr) || srcStr == null) {
			dstStr.length();
			return (dstStr.length() == 0 ? null : null);
		} else if(dstStr == null || "".equals(dstStr)) {
			srcStr.length();
			return (srcStr.length() == 0 ? null : null);
		}
		
		// isLower 1 lowercases both sides; any other value compares case exactly.
		if(isLower == 1) {
			srcStr = srcStr.toLowerCase();
			dstStr = dstStr.toLowerCase();
		}
		
		int s = 0;
		int d = 0;
		int sameCount = 0;
		int differentCount = 0;
		int lenSrc = srcStr.length();
		int lenDst = dstStr.length();
		while(s < lenSrc && d < lenDst) {
			if(srcStr.charAt(s) != dstStr.charAt(d))
				differentCount++;
			else
				sameCount++;
			++s; ++d;
		}
		// Letters beyond the shorter string count as different, so "cat" against "cart" gives 2
		// same and 1 + 1 = 2 different.
		differentCount += Math.abs(lenSrc - s + lenDst - d);
		
		int[] countArray = {sameCount, differentCount};
		return countArray;
	}
	
	public static int[] getSameWordIndex() {
        int[] sn = DictGetSearchWordIndexList();
        int[] retSn = null;
        
        // sn[0] holds the count and sn[1..count] the entries, and the bound check keeps sn[count]
        // inside the array. For example, {2, 7, 9} gives {7, 9}.
        if(sn != null && sn[0] > 0 && sn[0] < sn.length) {
	        retSn = new int[sn[0]];
	        
			for(int i = 0; i < sn[0]; i++)
				retSn[i] = sn[i + 1];
        }
        
        return retSn;
	}
	
	/*
	 * method: SameLetterCmp
	 * descript: when neighbouring head words share the same letters as the searched word,
	 * 			this method puts the nearest word in front of the current word (the user's search)
	 */
	public static int[] SameLetterCmp(int dicId, int match, int index, String noSpecialStr, int indexType) {
		
		int[] returnIndex = new int[1];
		returnIndex[0] = index;
		
		// match 2 keeps the given index unchanged.
		if(match == 2)
			return returnIndex;
		
		if(noSpecialStr == null || "".equals(noSpecialStr))
			return returnIndex;
		
		String currentWordStr = null;
		int[] currentSameInfo = null;
		String tempWordStr = null;
		
		// indexType 0 means index is an order ID and must be mapped to a main ID before lookup;
		// otherwise it is used as is. The same rule applies to every lookup below and to nMaxWord.
		if(indexType == 0)
			currentWordStr = DictGetWordByIndex(DictOrderID2MainID(index));
		else
			currentWordStr = DictGetWordByIndex(index);
		
		currentWordStr = dictTextfilter(currentWordStr);
		
		if(match == 1) {
			currentSameInfo = countDifferentLetter(noSpecialStr, currentWordStr, 1);
			/*
			 *	currentSameInfo is null when the current word is empty
			 */
			if(currentSameInfo == null)
				return returnIndex;
			
			int tempIndex = index;
			
			// Walks back while each earlier word scores no worse than the word after it. Fewer
			// same letters, or equal same letters with more different ones, stops the walk. The
			// index is stepped forward on break so the last accepted word is returned; reaching 0
			// returns 0.
			while(tempIndex > 0) {
				--tempIndex;
				if(indexType == 0)
					tempWordStr = DictGetWordByIndex(DictOrderID2MainID(tempIndex));
				else
					tempWordStr = DictGetWordByIndex(tempIndex);
				tempWordStr = dictTextfilter(tempWordStr);
				
				int[] tempSameInfo = countDifferentLetter(noSpecialStr, tempWordStr, 1);
				
				// An empty neighbour ends the walk at the word after it.
				if(tempSameInfo == null) {
					tempIndex++;
					break;
				} else {
					if(tempSameInfo[0] < currentSameInfo[0]) {
						tempIndex++;
						break;
					} else if(tempSameInfo[0] == currentSameInfo[0]) {
						if(tempSameInfo[1] > currentSameInfo[1]) {
							tempIndex++;
							break;
						}
					}
					// Later comparisons are made against this neighbour, not the starting word.
					currentSameInfo = tempSameInfo;
				}
			}
			
			returnIndex[0] = tempIndex; 
			return returnIndex;
		} else {
			// Counts here are case-sensitive while neighbours are matched ignoring case, so an
			// exact-case form scores higher. For a search of "May", "may" gives {2, 1} and "May"
			// gives {3, 0}.
			currentSameInfo = countDifferentLetter(noSpecialStr, currentWordStr, 0);
			if(currentSameInfo == null)
				return returnIndex;
			
			int tempIndex = index;
			String temp1WordStr = null;
			int tempIndexUp = tempIndex;
			int tempIndexDown = tempIndex;
			
			String noSpecialLowerStr = noSpecialStr.toLowerCase();
			
			List<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
			
			// Collects neighbours above whose filtered text equals the search ignoring case. They
			// are gathered nearest first, so the reversal below restores ascending order ahead of
			// the current word.
			while(tempIndexUp > 0) {
				--tempIndexUp;
				if(indexType == 0)
					tempWordStr = DictGetWordByIndex(DictOrderID2MainID(tempIndexUp));
				else
					tempWordStr = DictGetWordByIndex(tempIndexUp);
				tempWordStr = dictTextfilter(tempWordStr);
				String tempLowerStr = tempWordStr.toLowerCase();
				
				if(!noSpecialLowerStr.equals(tempLowerStr)) {
					tempIndexUp++;
					break;
				} else {
					HashMap<String, Object> tempMap = new HashMap<String, Object>();
					tempMap.put("word", tempWordStr);
					tempMap.put("index", tempIndexUp);
					resultList.add(tempMap);
				}
			}
			
			List<HashMap<String, Object>> resultList1 = new ArrayList<HashMap<String, Object>>();
			
			int size = resultList.size();
			while(size > 0){
				--size;
				resultList1.add(resultList.get(size));
			}
			
			HashMap<String, Object> tempMap0 = new HashMap<String, Object>();
			tempMap0.put("word", currentWordStr);
			tempMap0.put("index", tempIndex);
			// The current word is always included, even when it does not equal the search.
			resultList1.add(tempMap0);
			
			int nMaxWord = 0;
			if(indexType == 0)
				nMaxWord = DictGetWordCount();
			else
				nMaxWord = DictGetMainWordEntryCount();
			// Stops before the entry count, which also depends on indexType.
			while(tempIndexDown + 1 < nMaxWord) {
				++tempIndexDown;
				if(indexType == 0)
					temp1WordStr = DictGetWordByIndex(DictOrderID2MainID(tempIndexDown));
				else
					temp1WordStr = DictGetWordByIndex(tempIndexDown);
				temp1WordStr = dictTextfilter(temp1WordStr);
				String temp1LowerStr = temp1WordStr.toLowerCase();
				
				if(!noSpecialLowerStr.equals(temp1LowerStr)) {
					tempIndexDown--;
					break;
				} else {
					HashMap<String, Object> tempMap = new HashMap<String, Object>();
					tempMap.put("word", temp1WordStr);
					tempMap.put("index", tempIndexDown);
					resultList1.add(tempMap);
				}
			}
			
			// Only the current word was collected, so there is nothing to reorder.
			if(resultList1.size() <= 1)
				return returnIndex;
			
			resultList = resultList1;
			
			currentWordStr = (String)resultList.get(resultList.size() - 1).get("word");
			currentSameInfo = countDifferentLetter(noSpecialStr, currentWordStr,0);
			
			if(currentSameInfo == null)
				return returnIndex;
			
			// Defaults to the last entry when no earlier entry scores at least as well.
			tempIndex = (Integer)resultList.get(resultList.size() - 1).get("index");
			size = resultList.size() - 1;
			
			// The baseline stays the last entry and is never updated. While scanning back, every
			// entry that scores at least as well as it overwrites tempIndex, so the earliest such
			// entry in the list wins.
			while(size > 0) {
				--size;
				tempWordStr = (String)resultList.get(size).get("word");
				
				int[] tempSameInfo = countDifferentLetter(noSpecialStr, tempWordStr, 0);
				
				if(tempSameInfo != null) {
					if(tempSameInfo[0] < currentSameInfo[0]) {
						continue;
					} else if(tempSameInfo[0] == currentSameInfo[0] && tempSameInfo[1] > currentSameInfo[1]) {
						continue;
					}
					tempIndex = (Integer)resultList.get(size).get("index");
				}
			}
			
			int k = 0;
			returnIndex = new int[resultList.size()];
			int i = 0;
			for(; i < resultList.size(); i++) {
				returnIndex[i] = (Integer)resultList.get(i).get("index");
				if(returnIndex[i] == tempIndex) {
					k = i;
				}
			}
			
			// Moves the chosen index to the front and shifts the ones before it down one place:
			// [40, 41, 42] with 41 chosen becomes [41, 40, 42].
			for(i = k; i > 0; i--)
				returnIndex[i] = returnIndex[i - 1];
			
			returnIndex[0] = tempIndex;
			
			return returnIndex;
		}
	}

    /**
     * Looks up on-screen text and returns the layout built at the end. Returns null when the
     * filtered text is empty or the fallback dictionary cannot start or has no result.
     */
    public static int[] ScreenWordSearch(Context context, String screenStr, int age){
        boolean isEnglish = false;
        String noSpecialStr = dictTextfilter(screenStr);
        if(TextUtils.isEmpty(noSpecialStr)) return null;
        String smallStr = noSpecialStr.toLowerCase();
        int[] nDictID;
        int cmpMaxLetter;
        // Only the first character decides whether the English or the non-English dictionary list
        // is used.
        if(CheckEngAlpha(smallStr.charAt(0))){
            nDictID = new int[2];
            if(age == 2){
                nDictID[0] = 3;
                nDictID[1] = 4;
            }else{
                nDictID[0] = 3;
                nDictID[1] = 5;
            }
            cmpMaxLetter = 8;
            isEnglish = true;
        }else{
            nDictID = new int[2];
            if(age == 4){
                nDictID = new int[]{73, 71, 70};
            }else if(smallStr.length() == 1 && age == 3){
                nDictID[0] = 88;
                nDictID[1] = 70;
            }else{
                nDictID[0] = 88;
                nDictID[1] = 70;
            }
            cmpMaxLetter = 0;
        }
        int nOldDictID = DictGetMainEngine();
        int[][] nIndex = new int[nDictID.length][];
        int[][] nIndexEx = new int[nDictID.length][];
        int i = 0;
        boolean isFind = false;
        if(isEnglish){
            // first look for an exact match of the filtered word
            for(i = 0; i < nDictID.length; i++){
                if(DictStartUpMainEngineEx(context, nDictID[i])){
                    // The exact pass uses the filtered text in its original case. The lowercase
                    // form is used only in the pass after it.
                    nIndex[i] = DictSearchWordIndexForMovement(GetStringByteWithEncoding(noSpecialStr, "GBK"));
                    if(nIndex[i] != null && nIndex[i][0] == 0){
                        int bqIndex = DictOrderID2MainID(nIndex[i][1]);
                        String word = dictTextfilter(DictGetWordByIndex(bqIndex));
                        if(noSpecialStr.equals(word)){
                            isFind = true;
                            break;
                        }
                    }
                }
            }
            // No headword matched exactly, but any status-0 hit still counts as found. That skips
            // the lowercase pass below. A dictionary that did not start has no result.
            if(!isFind){
                for(i = 0; i < nDictID.length; i++){
                    if(nIndex[i] != null && nIndex[i][0] == 0){
                        isFind = true;
                        DictStartUpMainEngineEx(context, nDictID[i]);
                        break;
                    }
                }
            }
        }
        if(!isFind){
            for(i = 0; i < nDictID.length; i++){
                if(DictStartUpMainEngineEx(context, nDictID[i])){
                    nIndex[i] = DictSearchWordIndexForMovement(GetStringByteWithEncoding(smallStr, "GBK"));
                    if(nIndex[i] != null && nIndex[i][0] == 0){
                        break;
                    }
                }
            }
        }
        // Reached only when no dictionary gave status 0. A status of 2 from the first dictionary
        // skips the apostrophe retry.
        if(isEnglish && i >= nDictID.length && (nIndex[0] == null || nIndex[0][0] != 2)){
            // retry with the part before the apostrophe
            int index = smallStr.indexOf("'");
            int spaceindex = smallStr.trim().indexOf(" ");
            // Only a single word whose apostrophe is not the first character is retried. For
            // example, "don't" is retried as "don".
            if(index > 0 && spaceindex < 0){
                String subWord = smallStr.substring(0, index);
                for(i = 0; i < nDictID.length; i++){
                    if(DictStartUpMainEngineEx(context, nDictID[i])){
                        nIndexEx[i] = DictSearchWordIndexForMovement(GetStringByteWithEncoding(subWord, "GBK"));
                        if(nIndexEx[i] != null && nIndexEx[i][0] == 0){
                            break;
                        }
                    }
                }
                // The stem results replace the full-word results only if a stem hit was found or
                // the first dictionary reports status 2 for the stem.
                if(i < nDictID.length || (nIndexEx[0] != null && nIndexEx[0][0] == 2)){
                    for(i = 0; i < nDictID.length; i++){
                        nIndex[i] = nIndexEx[i];
                    }
                }
            }
        }
        int[] info;
        // No dictionary stopped the loop, so the first dictionary is used as the fallback and must
        // be started again.
        if(i >= nDictID.length){
            i = 0;
            if(!DictStartUpMainEngine(context, nDictID[i]) || nIndex[i] == null) return null;
            // Status 2 in dictionary 3 keeps nIndex[0][1] as the search returned it, without
            // converting it through DictOrderID2MainID.
            if(nDictID[i] == 3 && nIndex[i][0] == 2){
                info = new int[4];
                info[2] = 1;
            }else{
                // English text is cut to at most 8 characters, so "international" becomes
                // "internat".
                if(noSpecialStr.length() > cmpMaxLetter){
                    noSpecialStr = noSpecialStr.substring(0, cmpMaxLetter);
                }
                int[] sn = null;
                // Dictionary 88 takes its candidates from getSameWordIndex instead of
                // SameLetterCmp.
                if(nDictID[i] == 88){
                    sn = getSameWordIndex();
                }else{
                    sn = SameLetterCmp(nDictID[i], nIndex[i][0], nIndex[i][1], noSpecialStr, 0);
                }
                if(sn != null){
                    nIndex[i][1] = DictOrderID2MainID(sn[0]);
                }else{
                    nIndex[i][1] = DictOrderID2MainID(nIndex[i][1]);
                }
                info = new int[4];
                info[2] = 1;
            }
        }else{
            int[] sn;
            if(nDictID[i] == 88){
                sn = getSameWordIndex();
            }else{
                sn = SameLetterCmp(nDictID[i], nIndex[i][0], nIndex[i][1], noSpecialStr, 0);
            }
            if(sn != null){
                nIndex[i][1] = DictOrderID2MainID(sn[0]);
                // Result layout: info[0] dictionary ID, info[1] search status, info[2] candidate
                // count, info[3..] main-table word IDs.
                info = new int[sn.length + 3];
                info[2] = sn.length;
                // Candidate IDs after the first go to info[4] onward; sn[0] is already in info[3].
                // Example: sn of length 3 gives info of length 6, with info[4] and info[5] mapped
                // from sn[1] and sn[2].
                for(int n = 1; n < info[2]; n++){
                    info[n + 3] = DictOrderID2MainID(sn[n]);
                }
            }else{
                nIndex[i][1] = DictOrderID2MainID(nIndex[i][1]);
                info = new int[4];
                info[2] = 1;
            }
        }
        info[0] = nDictID[i];
        info[1] = nIndex[i][0];
        info[3] = nIndex[i][1];
        if(!isEnglish){
            // Only non-English results are reordered by pinyin priority.
            info = sortByPinyinPriority(smallStr, info);
        }
        // Every dictionary opened here is released except the one that was main on entry. That one
        // stays loaded for the restore below.
        for(int k = 0; k < nDictID.length; k++){
            if(nOldDictID != nDictID[k]){
                DictEngineDestroy(nDictID[k], false);
            }
        }
        // -1 means no main engine was active on entry, so there is nothing to switch back to.
        if(nOldDictID != -1){
            DictMainEngineChange(nOldDictID);
        }
        return info;
    }

    /**
     * Works like ScreenWordSearch, but the text is not filtered, there is no exact-case pass and
     * no pinyin reordering.
     */
    public static int[] ScreenWordSearchWithBrackets(Context context, String screenStr, int age){
        boolean isEnglish = false;
        String noSpecialStr = screenStr;
        if(TextUtils.isEmpty(noSpecialStr)) return null;
        String smallStr = noSpecialStr.toLowerCase();
        int[] nDictID;
        int cmpMaxLetter;
        if(CheckEngAlpha(smallStr.charAt(0))){
            nDictID = new int[2];
            if(age == 2){
                nDictID[0] = 3;
                nDictID[1] = 4;
            }else{
                nDictID[0] = 3;
                nDictID[1] = 5;
            }
            cmpMaxLetter = 8;
            isEnglish = true;
        }else{
            nDictID = new int[2];
            if(age == 4){
                nDictID = new int[]{73, 71, 70};
            }else if(smallStr.length() == 1 && age == 3){
                nDictID[0] = 88;
                nDictID[1] = 70;
            }else{
                nDictID[0] = 88;
                nDictID[1] = 70;
            }
            cmpMaxLetter = 0;
        }
        int nOldDictID = DictGetMainEngine();
        int[][] nIndex = new int[nDictID.length][];
        int[][] nIndexEx = new int[nDictID.length][];
        int i;
        for(i = 0; i < nDictID.length; i++){
            if(DictStartUpMainEngineEx(context, nDictID[i])){
                nIndex[i] = DictSearchWordIndexForMovement(GetStringByteWithEncoding(smallStr, "GBK"));
                if(nIndex[i] != null && nIndex[i][0] == 0){
                    break;
                }
            }
        }
        if(isEnglish && i >= nDictID.length && nIndex[0][0] != 2){
            // retry with the part before the apostrophe
            int index = smallStr.indexOf("'");
            int spaceindex = smallStr.trim().indexOf(" ");
            if(index > 0 && spaceindex < 0){
                String subWord = smallStr.substring(0, index);
                for(i = 0; i < nDictID.length; i++){
                    if(DictStartUpMainEngineEx(context, nDictID[i])){
                        nIndexEx[i] = DictSearchWordIndexForMovement(GetStringByteWithEncoding(subWord, "GBK"));
                        if(nIndexEx[i] != null && nIndexEx[i][0] == 0){
                            break;
                        }
                    }
                }
                if(i < nDictID.length || nIndexEx[0][0] == 2){
                    for(i = 0; i < nDictID.length; i++){
                        nIndex[i] = nIndexEx[i];
                    }
                }
            }
        }
        int[] info;
        if(i >= nDictID.length){
            i = 0;
            if(!DictStartUpMainEngine(context, nDictID[i])) return null;
            if(nDictID[i] == 3 && nIndex[i][0] == 2){
                info = new int[4];
                info[2] = 1;
            }else{
                if(noSpecialStr.length() > cmpMaxLetter){
                    noSpecialStr = noSpecialStr.substring(0, cmpMaxLetter);
                }
                int[] sn = null;
                if(nDictID[i] == 88){
                    sn = getSameWordIndex();
                }else{
                    SameLetterCmp(nDictID[i], nIndex[i][0], nIndex[i][1], noSpecialStr, 0);
                }
                if(sn != null){
                    nIndex[i][1] = DictOrderID2MainID(sn[0]);
                }else{
                    nIndex[i][1] = DictOrderID2MainID(nIndex[i][1]);
                }
                info = new int[4];
                info[2] = 1;
            }
        }else{
            int[] sn;
            if(nDictID[i] == 88){
                sn = getSameWordIndex();
            }else{
                sn = SameLetterCmp(nDictID[i], nIndex[i][0], nIndex[i][1], noSpecialStr, 0);
            }
            if(sn != null){
                nIndex[i][1] = DictOrderID2MainID(sn[0]);
                info = new int[sn.length + 3];
                info[2] = sn.length;
                for(int n = 1; n < info[2]; n++){
                    info[n + 3] = DictOrderID2MainID(sn[n]);
                }
            }else{
                nIndex[i][1] = DictOrderID2MainID(nIndex[i][1]);
                info = new int[4];
                info[2] = 1;
            }
        }
        info[0] = nDictID[i];
        info[1] = nIndex[i][0];
        info[3] = nIndex[i][1];
        for(int k = 0; k < nDictID.length; k++){
            if(nOldDictID != nDictID[k]){
                DictEngineDestroy(nDictID[k], false);
            }
        }
        if(nOldDictID != -1){
            DictMainEngineChange(nOldDictID);
        }
        return info;
    }

    public static int[] wordSearchPrototypeEx(Context context, String wordStr, int dictId){
        int[] info = null;
        Log.v("hhw", "entry: wordSearchPrototypeEx dictId=" + dictId + " wordStr=" + wordStr);
        if(TextUtils.isEmpty(wordStr)) return info;
        int nOldDictID = DictGetMainEngine();
        // dictId is left loaded; only the previous main engine is restored.
        if(!DictStartUpMainEngine(context, dictId)) return info;
        info = DictSearchWordIndexByPrototypeEx(wordStr);
        if(nOldDictID != -1){
            DictMainEngineChange(nOldDictID);
        }
        return info;
    }

    public static int[] wordSearchPrototype(Context context, String wordStr, int dictId){
        Log.v("hhw", "entry: wordSearchPrototype3 dictId=" + dictId + " wordStr=" + wordStr);
        return wordSearchPrototype(context, wordStr, dictId, "GBK");
    }

    public static int[] wordSearchPrototype(Context context, String wordStr, int dictId, String encoding){
        int[] info = null;
        Log.v("hhw", "entry: wordSearchPrototype4 dictId=" + dictId + " wordStr=" + wordStr);
        if(TextUtils.isEmpty(wordStr)) return info;
        int nOldDictID = DictGetMainEngine();
        if(!DictStartUpMainEngine(context, dictId)) return info;
        info = DictSearchWordIndexByPrototype(GetStringByteWithEncoding(wordStr, encoding));
        if(nOldDictID != -1){
            DictMainEngineChange(nOldDictID);
        }
        return info;
    }

    /**
     * Opens the newest ppldata.bin found and returns its version, "0" if none.
     */
    public static String OpenPplBank(){
        String version = "0";
        String noahDataPath = "/noahdata/NoahDictData/";
        String[] dataPath = new String[5];
        dataPath[0] = USBPATH + "\u7efc\u5408" + File.separator;
        dataPath[1] = USBPATH;
        dataPath[2] = SDCARDPATH + "\u7efc\u5408" + File.separator;
        dataPath[3] = SDCARDPATH;
        dataPath[4] = noahDataPath;
        StringBuffer vers = new StringBuffer("0");
        StringBuffer tempvers = new StringBuffer();
        StringBuffer sbPath = new StringBuffer();
        // Locations are probed in this order: USB subfolder, USB root, SD subfolder, SD root, then
        // the fixed data folder.
        for(int i = 0; i < dataPath.length; i++){
            String path = dataPath[i] + "ppldata.bin";
            if(new File(path).exists() && PplBankInit(path)){
                tempvers.setLength(0);
                tempvers.append(GetPplBankVersion());
                PplBankDestroy();
                // Versions compare as strings, lexicographically. Because vers starts at "0", a
                // file is chosen only if it reports a greater version. On equal versions the
                // earlier path in the list wins.
                if(vers.toString().compareTo(tempvers.toString()) < 0){
                    vers.setLength(0);
                    vers.append(tempvers);
                    sbPath.setLength(0);
                    sbPath.append(path);
                }
            }
        }
        // Every probe above was destroyed, so the chosen file is opened again. It is left open for
        // the caller to close with ClosePplBank.
        if(sbPath.length() > 0 && PplBankInit(sbPath.toString())){
            version = vers.toString();
        }
        return version;
    }

    public static String GetPinYinFromPplBank(String text, int start, int end){
        String pinyin = null;
        // end is exclusive, so the span length is end - start. Returns null when the bank has no
        // entry.
        int size = end - start;
        String unicode = SearchPplBank(text, start, size);
        if(unicode != null){
            try{
                // The text is encoded as GBK, then decoded with the platform default charset.
                pinyin = new String(unicode.getBytes("GBK"));
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        return pinyin;
    }

    public static void ClosePplBank(){
        PplBankDestroy();
    }

    /**
     * Opens the bank only to read its version, then closes it again.
     */
    public static String GetLocalPplBankVersion(){
        String version = OpenPplBank();
        ClosePplBank();
        return version;
    }

    /**
     * @param dictId  = 3,5
     */
    public static String formatPhonetic(String phoneticStr, int dictId, int soundtype){
        if(TextUtils.isEmpty(phoneticStr)) return phoneticStr;
        if(dictId == 3 || dictId == 5){
            String tagEng="<font color=\"#1d75bc\">E </font>", tagUsa="<font color=\"#1d75bc\">M </font>", tagUsa2="<font color=\"#1d75bc\"> M </font>";
            int engtag=phoneticStr.indexOf(tagEng), usatag=phoneticStr.indexOf(tagUsa);
            // Falls back to the American tag variant that has a leading space.
            if(usatag < 0) usatag=phoneticStr.indexOf(tagUsa2);
            int showType = 0;
            if(showType == 1){
                if(engtag >= 0){
                    if(usatag > 0){
                        phoneticStr = phoneticStr.substring(0, usatag);
                    }
                }else{
                    phoneticStr = "";
                }
            }else if(showType == 2){
                if(usatag >= 0){
                    phoneticStr = phoneticStr.substring(usatag);
                }else{
                    phoneticStr = "";
                }
            }
            // Every capital E and M in the text is replaced, not only those inside the tags.
            phoneticStr = phoneticStr.replace("E", "<small>\u82f1</small>");
            phoneticStr = phoneticStr.replace("M", "<small>\u7f8e</small>");
        }
        return phoneticStr;
    }


    public static void setPhoneticToView(TextView tv, Object [] expObj, int dictId, int soundtype){
        // The line break is appended before any checks, so it is added even when no phonetic
        // follows.
        tv.append(Html.fromHtml("<br>"));
        if(tv == null || expObj == null) return;

        if(expObj.length < 2 || expObj[1] == null) return;

        // expObj[1] must hold the phonetic text as a String.
        String phoneticStr = (String)expObj[1];
        if(dictId == 3 || dictId == 5){
            String tagEng="<font color=\"#1d75bc\">E </font>", tagUsa="<font color=\"#1d75bc\">M </font>", tagUsa2="<font color=\"#1d75bc\"> M </font>";
            int engtag=phoneticStr.indexOf(tagEng), usatag=phoneticStr.indexOf(tagUsa);
            if(usatag < 0) usatag=phoneticStr.indexOf(tagUsa2);
            int showType = 0;
            if(showType == 1){
                if(engtag >= 0){
                    if(usatag > 0){
                        phoneticStr = phoneticStr.substring(0, usatag);
                    }
                }else{
                    phoneticStr = "";
                }
            }else if(showType == 2){
                if(usatag >= 0){
                    phoneticStr = phoneticStr.substring(usatag);
                }else{
                    phoneticStr = "";
                }
            }
            phoneticStr = phoneticStr.replace("E", "<small>\u82f1</small>");
            phoneticStr = phoneticStr.replace("M", "<small>\u7f8e</small>");
        }
        tv.append(Html.fromHtml(phoneticStr));
    }

    public static String[] splitPhoneticForEngAndUsa(String phoneticStr, int dictId){
        String [] phonetic = new String[2];
        if(phoneticStr == null) return phonetic;
        String tagEng="<font color=\"#1d75bc\">E </font>", tagUsa="<font color=\"#1d75bc\">M </font>", tagUsa2="<font color=\"#1d75bc\"> M </font>";
        String s = phoneticStr;
        s = s.replace(tagEng, "");
        s = s.replace(tagUsa, "");
        s = s.replace(tagUsa2, "");
        // Any remaining tags are removed; the non-greedy match strips each tag separately.
        s = s.replaceAll("<(.*?)>", "");

        // Other dictionaries get the stripped text in element 0, and element 1 stays null.
        if(dictId != 3 && dictId != 5 ){ //不处理
            phonetic[0] = s;
            return phonetic;
        }else{
            int engtag = s.indexOf("//");
            if (engtag == -1){
                engtag = s.indexOf("][");
            }
            // The split falls after the first character of "//" or "][". Example: "/a//b/" splits
            // into "/a/" and "/b/". With no separator, or one at index 0, the whole text is
            // British and the American part is null.
            if (engtag > 0 ){
                engtag++;
            }else{
                engtag = s.length();
            }
            int usatag = engtag ;
            String eng = null, usa = null;
            int lenEng = engtag, lenUsa= s.length()- engtag;
            if(lenEng > 0) eng = s.substring(0, lenEng);
            if(lenUsa > 0) usa = s.substring(usatag );
            phonetic[0] = eng;
            phonetic[1] = usa;
            return phonetic;
        }
    }

    /***
     * GetSoundFilename
     * @param wordIndex 单词index索引
     */
    public static boolean GetSoundFilename(int wordIndex,int nSoundMode){
        boolean isHaveSoundFileName = false;
        Object[] mp3name = DictGetSoundInfo(nSoundMode, wordIndex);
        // True only when the first element is a positive Integer and a name is present in the
        // second.
        if(mp3name != null && (Integer)mp3name[0] > 0 && mp3name[1] != null){
            isHaveSoundFileName = true;
        }else{
            isHaveSoundFileName = false;
        }
        return isHaveSoundFileName;
    }

    public static void addSoundIconToView(final TextView tvHeadWord, int indexNo, int dictId,final Html.ImageGetter imgGetter, boolean isDeformat){
        if(!addSoundIconToViewNoTTs(tvHeadWord, indexNo, dictId, imgGetter, isDeformat)){
            // The text-to-speech icon is never added for multi-dictionaries or for dictionaries
            // 74, 70 and 88.
            if(CheckMulDictID(dictId) || dictId == 74 || dictId == 70 || dictId == 88) return;
            addHeadWordImage("IMG_TTS_SPEAK", tvHeadWord, imgGetter);
        }
    }

    public static boolean addSoundIconToViewNoTTs(final TextView tvHeadWord, int indexNo, int dictId,final Html.ImageGetter imgGetter, boolean isDeformat){
        boolean bEngSound = false, bUsaSound = false;
        // Deformat entries query sound modes 7 and 8; others query modes 1 and 6.
        if(isDeformat){
            bEngSound = DictEngine.GetSoundFilename(indexNo, 7);
            bUsaSound = DictEngine.GetSoundFilename(indexNo, 8);
        }else{
            bEngSound = DictEngine.GetSoundFilename(indexNo, 1);
            bUsaSound = DictEngine.GetSoundFilename(indexNo, 6);
        }
        // These dictionaries always count as having the British sound.
        if(dictId == 73
                || dictId == 83
                || dictId == 84
                || dictId == 85){
            bEngSound = true;
        }

        // Two flags give two icons, one flag gives a single generic icon. Returns false when no
        // icon was added.
        if(bEngSound && bUsaSound){
            addHeadWordImage("IMG_EN_SPEAK", tvHeadWord, imgGetter);
            addHeadWordImage("IMG_AM_SPEAK", tvHeadWord, imgGetter);
            return true;
        }else if(bEngSound || bUsaSound){
            addHeadWordImage("IMG_SPEAK", tvHeadWord, imgGetter);
            return true;
        }
        return false;
    }

    /**
     * 检查资源是否存在
     * @param dirName  目录名称
     * @param fileName 文件名称
     * @return path 不存在时返回null
     */
    public static String checkedResource(String dirName,String fileName){
        if(TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName)){
            return null;
        }
        String [] paths = new String[4];
        paths[0] = new StringBuilder().append(USBPATH).append(dirName).append(File.separator).append(fileName).toString();
        paths[1] = new StringBuilder().append(USBPATH).append(fileName).toString();
        paths[2] = new StringBuilder().append(SDCARDPATH).append(dirName).append(File.separator).append(fileName).toString();
        paths[3] = new StringBuilder().append(SDCARDPATH).append(fileName).toString();

        // The first existing path wins, USB before SD and the subfolder before the root.
        for(String path:paths){
            File f = new File(path);
            if(f.exists()){
                return path;
            }
        }
        return null;
    }

    public static boolean isHaveNewDictData(Context context, int dict){
        if(dict == 3
                || dict == 5
                || dict == 4
                || dict == 57
                || (dict >= 137 && dict <= 152)){
            return true;
        }
        return false;
    }

    public static String GetDeformatExplain(int dict, String schword){
        String defexp = "";
        // Only dictionary 3 has deformat explanations; any other returns an empty string.
        if(dict != 3) return defexp;
        if(TextUtils.isEmpty(schword)) return defexp;
        defexp = DictEngine.DictGetDefExplainByWord(schword);
        if(TextUtils.isEmpty(defexp)) return "";
        return "<font color=\"#FFB401\">\u4f18\u5b66\u6d3e\u66f2\u6298\u53d8\u5316\u91ca\u4e49</font><br>" + defexp;
    }

    /**
     * size is in dip; the result is the text width in pixels from the TextView's paint.
     */
    public static float calStrShowWidth(Context context, String text,float size) {
        if (text == null) {
            return 0;
        }
        float textPaintWidth = 0;
        final TextView tempTV = new TextView(context);
        tempTV.setText(text);
        tempTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        tempTV.measure(w, w);
        TextPaint textPaint = tempTV.getPaint();
        textPaintWidth = textPaint.measureText(text);
        return textPaintWidth;
    }


	/***
	 * 
	 * @param strExplain
	 *            解释
	 * @return 处理例句和图片标签后的解释
	 */
	public static String replacePupilBbbDictFlag(String strExplain,
			String colorTag, String imageTag, boolean isShowEg) {
		// strExplain must not be null. Example tags are handled first, then image tags, each in
		// one left-to-right pass that stops when no further head is found.
		int index = 0;
		int start_1 = 0;
		int end_1 = 0;

		String tagEgHead = "<eg>";
		String tagEgTail = "</eg>";

		String colorTagHead = "";
		String colorTagTail = "";
		String egStr = "";

		String imageTagHead = "<img src=";
		String imageTagTail = "/>";

		if (!TextUtils.isEmpty(colorTag)) {
			colorTagHead = "<font color=\"" + colorTag + "\">";
			colorTagTail = "</font>";
		}

		// 处理例句
		while (index <= strExplain.length()) {
			start_1 = strExplain.indexOf(tagEgHead, index);
			if (start_1 < 0) {
				break;
			}

			// The head is cut out first, so the tail search starts at start_1 in the shortened
			// string. If no tail follows, the loop stops with that head already removed.
			strExplain = strExplain.substring(0, start_1)
					+ strExplain.substring(start_1 + tagEgHead.length());

			end_1 = strExplain.indexOf(tagEgTail, start_1);
			if (end_1 < 0) {
				break;
			}

			strExplain = strExplain.substring(0, end_1)
					+ strExplain.substring(end_1 + tagEgTail.length());

			// egStr is only filled when examples are shown. Otherwise it stays empty and the whole
			// example text is dropped.
			if (isShowEg) { // 显示例句
				egStr = colorTagHead
						+ strExplain.substring(start_1, end_1) + colorTagTail;
			}

			// Moving index past the inserted text keeps it from being rescanned. Example:
			// "a<eg>b</eg>c" with colorTag "red" becomes "a<font color=\"red\">b</font>c", and
			// index moves to 1 + 26 = 27.
			index = start_1 + egStr.length();
			strExplain = strExplain.substring(0, start_1) + egStr
					+ strExplain.substring(end_1);
		}

		start_1 = 0;
		end_1 = 0;

		index = 0;
		// 处理图片
		while (index <= strExplain.length()) {
			start_1 = strExplain.indexOf(imageTagHead, index);
			if (start_1 < 0) {
				break;
			}

			String strImageNum = ""; // 图片号
			int startTag = start_1; // 标签头位置
			int endTagStart = 0; // 标签尾位置开始
			int endTagEnd = 0; // 标签尾位置结束

			// Expects the form <img src="N".../>. Offset 9 is the length of imageTagHead, and the
			// number is read from between the first two quotes after it.
			startTag = strExplain.indexOf("\"", start_1 + 9);
			endTagStart = strExplain.indexOf("\"", start_1 + 9 + 1);
			strImageNum = strExplain.substring(startTag + 1, endTagStart);// 获取填充数据

			// A non-numeric value between the quotes throws NumberFormatException. Parsing also
			// drops leading zeros, so "007" becomes 7 in the rebuilt tag.
			int imageNum = Integer.valueOf(strImageNum);

			endTagEnd = strExplain.indexOf(imageTagTail, endTagStart);
			endTagEnd = endTagEnd + imageTagTail.length();

			String url = "";
			// With an empty imageTag the whole image tag is removed. Example: imageTag
			// "pic_NUMBER.png" with number 12 gives <img src="pic_12.png"/>.
			if (!TextUtils.isEmpty(imageTag)) {
				url = imageTagHead + "\""
						+ imageTag.replace("NUMBER", "" + imageNum) + "\""
						+ imageTagTail;
			}

			index = start_1 + url.length();
			strExplain = strExplain.substring(0, start_1) + url
					+ strExplain.substring(endTagEnd);
		}

		return strExplain;
	}

	public static Bitmap DataToBitmap(int nImageType, int indexPic) {
		Bitmap bitmap = null;

		int[] nImageInfo = null;

		// Type 58 asks for picture info with first argument 1, and every other type with 4.
		// Element [1] of the result indexes the picture data.
		if (nImageType == 58) {
			nImageInfo = DictGetWordPicInfo(1, indexPic); // 获取图片信息
		} else {
			nImageInfo = DictGetWordPicInfo(4, indexPic); // 获取图片信息
		}

		if (nImageInfo != null) {
			Object[] objPicData = DictGetWordPicData(0x50C, nImageInfo[1]); // 获取图片集合
			if (objPicData != null && objPicData[0] != null) {
				int[] nPicGrInfo = (int[]) objPicData[0];

				// Element [1] of the info array is the byte length given to the decoder. A zero
				// length or any missing part leaves the bitmap null, and data the decoder cannot
				// read also yields null.
				if (nPicGrInfo != null && nPicGrInfo[1] > 0) {
					if (objPicData[1] != null) {
						byte[] bPicBuf = (byte[]) objPicData[1]; // 获取图片集合

						if (bPicBuf != null) {
							bitmap = BitmapFactory.decodeByteArray(bPicBuf, 0,
									nPicGrInfo[1]); // 取得指定图片显示
						}
					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * 取图片，87、88号词典按字体大小缩放
	 * @param nImageType
	 * @param indexPic
	 * @return
	 */
	public static Bitmap DataToBitmapEx(int nImageType, int indexPic,
			Context context, float mTextSize) {

		Bitmap bitmap = null;

		int[] nImageInfo = null;

		// The main dictionary id is read once and decides whether the picture is scaled.
		int dictId = DictGetMainEngine();
		if (nImageType == 58) {
			nImageInfo = DictGetWordPicInfo(1, indexPic); // 获取图片信息
		} else {
			nImageInfo = DictGetWordPicInfo(4, indexPic); // 获取图片信息
		}

		if (nImageInfo != null) {
			Object[] objPicData = DictGetWordPicData(0x50C, nImageInfo[1]); // 获取图片集合
			if (objPicData != null && objPicData[0] != null) { // 判断是否存在图片
				int[] nPicGrInfo = (int[]) objPicData[0]; // 图片信息

				if (nPicGrInfo != null && nPicGrInfo[1] > 0) {
					if (objPicData[1] != null) {
						byte[] bPicBuf = (byte[]) objPicData[1]; // 获取图片集合

						if (bPicBuf != null) {
							// 根据解释的字体大小变化图片的大小
							bitmap = BitmapFactory.decodeByteArray(bPicBuf, 0,
									nPicGrInfo[1]); // 取得指定图片显示

							// Scales the picture so its height matches the explanation text,
							// (mTextSize + 2) * density, keeping the aspect ratio. Example: size
							// 20 at density 1.5 gives 33 px, so a 66 px high picture is scaled by
							// 0.5 in both directions.
							if (dictId == 87 || dictId == 88) {
								DisplayMetrics dm = new DisplayMetrics();
								dm = context.getResources().getDisplayMetrics();

								// mTextSize is a float parameter, so the +2 only affects this
								// call.
								mTextSize += 2;

								float textsize = mTextSize * dm.density; // 按屏幕密度换算

								float sizeRate = textsize / bitmap.getHeight();

								Matrix matrix = new Matrix();
								matrix.postScale(sizeRate, sizeRate);

								Bitmap resizeBmp = Bitmap.createBitmap(bitmap,
										0, 0, bitmap.getWidth(),
										bitmap.getHeight(), matrix, true);

								return resizeBmp;
							}
						}
					}
				}
			}
		}
		return bitmap;
	}

	public static String readConfigIp(int role) {
		String cfgFileName = "srcfg.txt";
		String cfgpath = USBPATH + cfgFileName;
		File file = new File(cfgpath);
		String hostIp = "https://resource.edu-vendor.example/ures";
		// role 2 selects the second default host; any other value keeps the first.
		if (role == 2) {
			hostIp = "https://newresource.edu-vendor.example/ures";
		}
		// Only the first line is read. Whatever follows the first "ip=" in the trimmed line
		// replaces the default. A missing file, an empty line or an empty value keeps the default
		// chosen by role.
		if (file.exists()) {
			FileReader ioReader;
			LineNumberReader lineReader;
			String strLineData = "";
			boolean isReadEnd = false;
			try {
				ioReader = new FileReader(file);
				lineReader = new LineNumberReader(ioReader);
				strLineData = lineReader.readLine();
				String strRole;
				if (!TextUtils.isEmpty(strLineData)) {
					strRole = strLineData.trim();
					if (!TextUtils.isEmpty(strLineData.trim())) {
						int index = strRole.indexOf("ip=");
						if (index >= 0 && !isReadEnd) {
							String code = strRole.substring(index + "ip=".length());
							if (!TextUtils.isEmpty(code)) {
								hostIp = code;
							}
						}
					}
				}
				lineReader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return hostIp;
	}
	
	/**
	 * 取指定路径所在磁盘的剩余空间
	 * @param DirPath
	 * @return	空间MB
	 */
	public static int getDiskSpace(String DirPath) {
		StatFs stat = new StatFs(DirPath);
		long blockSize = stat.getBlockSize(); 
		long availableBlocks = stat.getFreeBlocks(); 
		// Multiplication happens before the shift, and >>20 divides bytes by 1,048,576 and floors.
		// Example: 1000 blocks of 4096 bytes = 4,096,000 bytes gives 3 MB. Free blocks include
		// those reserved for the system, unlike the available blocks used in getTFlashSpace.
		return (int) (availableBlocks * blockSize>>20); 
	}

	
	/**
	 * 取储存卡剩余空间
	 * @param DirPath
	 * @return	储存卡剩余空间MB
	 */
	public static int getTFlashSpace(String DirPath) {
		// 0 means an empty path or external storage that is not mounted.
		if (TextUtils.isEmpty(DirPath)
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(DirPath);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long space = (availableBlocks *blockSize)>>20;
		//判断SD卡是否存在但剩余可用容量为空的一些异常情况
		if(space < 1){
			return 1;
		}
		return (int) space;
	}
	
	public static void setNavigationBarBgColor(Activity act, int clolor){
        Window window = act.getWindow();
        // Translucent navigation must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // setNavigationBarColor has no effect. The layout flags let content lay out under the
        // navigation bar and hide the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置虚拟按键的颜色
        window.setNavigationBarColor(clolor);
    }

	/**
	 * 提取词的词组
	 * @param context
	 * @param dictId
	 * @param nWordIndex
	 * @param need 需要提取的个数
	 * @return
	 */
	public static String pupilBbbDictGetWordGroup(Context context, int dictId, int nWordIndex, int need) {

		String strGrammar = null;

		// Only dictionary 87 is handled here. Any other id returns null without touching the
		// engine.
		if(dictId != 87) {
			return strGrammar;
		}

		// Starting dictId makes it the main engine, so the previous main id is saved and switched
		// back to after the lookup. A value of -1 means there is nothing to restore.
		int nOldDictID = DictGetMainEngine();

		if (!DictStartUpMainEngine(context, dictId)) { // 词典加载失败
			return strGrammar;
		}

		//获取词的语法
		if( DictGetExplainByIndex(nWordIndex) != null) {

			Object[] objPupilbbbGrammar =  DictGetGrammarData(70, -1);

			if (objPupilbbbGrammar != null && objPupilbbbGrammar.length > 0) {

				strGrammar = (String) objPupilbbbGrammar[0];
				// A grammar entry of just "<br>" means the word has no content. need <= 0 falls
				// back to 3.
				if ( !"<br>".equals(strGrammar)) { // 词的解释存在
					if (need <= 0) {
						need = 3;
					}
					strGrammar = extractWordGrop(context, strGrammar, need);
				}
			}
		}

		//去除字典缓存
		DictEngineDestroy(dictId, false);
		if (nOldDictID != -1) {
			DictMainEngineChange(nOldDictID);
		}
		return strGrammar;
	}

	//提取语法词组
	private static String extractWordGrop(Context context, String grammar, int topNum) {

		// Each list gets topNum slots, and slots one list leaves unused are given to the other. At
		// most 2 * topNum items are returned, name_zx items first, joined by single spaces.
		// Example: topNum 3 with one name_zx item and five name_fx items gives 1 + 5 = 6 items.
		if (TextUtils.isEmpty(grammar)) {
			return null;
		}
		if ("<br>".equals(grammar)) {
			return null;
		}

		String zxtext = null;
		String fxtext = null;
		String[] zxArr = null;
		String[] fxArr = null;
		int zxFreeNum = topNum;
		int fxFreeNum = topNum;

		int start, end;
		String delimiterA = "<br>";
		StringBuilder sbWordGroup = new StringBuilder();
		String zx = context.getResources().getString(R.string.name_zx);
		String fx = context.getResources().getString(R.string.name_fx);

		// Each list is the text after its label up to the next "<br>". A missing label or a
		// missing "<br>" leaves that list empty.
		start = grammar.indexOf(zx);
		end = grammar.indexOf(delimiterA, start + zx.length());

		if (start < end && start >= 0 && start < grammar.length()
				&& end > 0 && end < grammar.length()) {
			zxtext = grammar.substring(start + zx.length(), end);
		}

		start = grammar.indexOf(fx);
		end = grammar.indexOf(delimiterA, start + fx.length());

		if (start < end && start >= 0 && start < grammar.length()
				&& end > 0 && end < grammar.length()) {
			fxtext = grammar.substring(start + fx.length(), end);
		}
		if (!TextUtils.isEmpty(zxtext)) {
			// Items are separated by the ideographic space U+3000.
			zxArr = zxtext.split("\u3000");
			if (zxArr != null && zxArr.length > 0) {
				if (zxArr.length >= topNum) {
					zxFreeNum = 0;
				} else {
					zxFreeNum = topNum - zxArr.length;
				}
			}
		}
		if (!TextUtils.isEmpty(fxtext)) {
			fxArr = fxtext.split("\u3000");
			if (fxArr != null && fxArr.length > 0) {
				if (fxArr.length >= topNum) {
					fxFreeNum = 0;
				} else {
					fxFreeNum = topNum - fxArr.length;
				}
			}
		}
		// Returns null when neither list has text.
		if (zxFreeNum == topNum && fxFreeNum == topNum) { //没有数据
			return null;
		} else {
			sbWordGroup.setLength(0);

			if (zxArr != null) {
				int zxnum;
				if (zxArr.length > topNum + fxFreeNum) {
					zxnum = topNum + fxFreeNum;
				} else {
					zxnum = zxArr.length;
				}

				for (int i = 0; i < zxnum && i < zxArr.length; i++) {
					if (sbWordGroup.length() > 0) {
						sbWordGroup.append(" ");
					}
					sbWordGroup.append(zxArr[i]);
				}
			}

			if (fxArr != null) {
				int fxnum;
				if (fxArr.length > topNum + zxFreeNum) {
					fxnum = topNum + zxFreeNum;
				} else {
					fxnum = fxArr.length;
				}
				for (int i = 0; i < fxnum && i < fxArr.length; i++) {
					if (sbWordGroup.length() > 0) {
						sbWordGroup.append(" ");
					}
					sbWordGroup.append(fxArr[i]);
				}
			}
			return sbWordGroup.toString();
		}
	}
	/**
	 * @return 是否是P738等指定机型
	 */
	public static boolean isPayGjModel() {

		// Exact, case-sensitive comparison against a fixed list of product names. A null or
		// unlisted name gives false.
		String productName = NoahProduct.getProductName();
		if("P738".equals(productName)
				|| "P709".equals(productName)
				|| "P720".equals(productName)|| "P381".equals(productName)
				|| "U27".equals(productName)
				|| "Umix2".equals(productName)
				|| "P398".equals(productName) || "Umix6".equals(productName)|| "U17".equals(productName)
				|| "U17PLUS".equals(productName) || "P388".equals(productName)) {
			return true;
		}
		return false;
	}

	/**
	 * 对多音字按照拼音优先级排序
	 * @param letter
	 * @param info
	 * @return
	 */
	private static int[] sortByPinyinPriority(String letter, int[] info) {
		// Layout of info: [0] dictionary id, [2] entry count, and [3] onward the entry indexes, so
		// info must hold 3 + info[2] elements. It is reordered in place only for dictionary 88, a
		// single-character letter and at least two entries.
		if (info == null || info.length < 3) {
			return info;
		}

		//小于等于一个直接返回
		if (info[2] <= 1) {
			return info;
		}

		//非88号词典直接返回
		if (info[0] != 88) {
			return info;
		}
		//非单个字符直接返回
		if (letter == null || letter.length() != 1) {
			return info;
		}

		//记录
		int nGroupCount = info[2];
		int snGroup[] = new int[nGroupCount];
		int nDuoLevel[] = new int[nGroupCount];
		for (int index = 0; index < nGroupCount; index++) {
			snGroup[index] = info[index + 3];
			String tmpStr;

			//优先级，默认100
			nDuoLevel[index] = 100;

			//根据发音来设置优先级
			tmpStr = DictEngine.DictGetWordAndPhoneticByIndex(snGroup[index]);
			// The reading is the text between the first '>' and the next '<'. Without one, the
			// entry keeps priority 100.
			int nStartIndex = tmpStr.indexOf(">");
			if (nStartIndex != -1) {
				int nEndIndex = tmpStr.indexOf("<", nStartIndex);
				if (nEndIndex > nStartIndex) {
					String strSound = tmpStr.substring(nStartIndex + 1, nEndIndex);
					nDuoLevel[index] = SearchWord.getDuoYinZiPriority(letter, strSound);
				}
			}
		}

		// Sorts ascending, so entries with lower priority values come first in info.
		mySort(nDuoLevel, 0, nGroupCount - 1, snGroup);
		for (int i = 0; i < nGroupCount; i++) {
			info[i + 3] = snGroup[i];
		}
		return info;
	}

	/**
	 * 对两个数组对照排序，排序依据为level[x]，sn随之调整
	 * @param level
	 * @param nLow
	 * @param nHigh
	 * @param sn
	 */
	private static void mySort(int[] level, int nLow, int nHigh, int[] sn) {

		// Quicksort over level[nLow..nHigh] inclusive, moving sn in step so each index keeps its
		// priority. On already ordered input the recursion depth grows with the range.
		if (nLow > nHigh) {
			return;
		}

		int partitionIndex = myPartition(level, nLow, nHigh, sn);
		mySort(level, nLow, partitionIndex - 1, sn);
		mySort(level, partitionIndex + 1, nHigh, sn);
	}

	/**
	 * 选定基准值，对level[x]排序
	 * @param level
	 * @param nLow
	 * @param nHigh
	 * @param sn
	 * @return
	 */
	private static int myPartition(int[] level, int nLow, int nHigh, int[] sn) {

		// Hole-filling partition. The pivot at nLow is lifted out, smaller values fill the left
		// hole and larger values the right one, and i tracks the current hole where the pivot
		// finally goes. Afterwards values left of i are <= pivot and values right of i are >=
		// pivot.
		int nTempDuo = level[nLow];
		int nTempPlace = sn[nLow];
		int i = nLow;
		while (nHigh > nLow) {
			//从右往左，找小于基准值的元素
			while (nHigh > nLow) {
				if (level[nHigh] >= nTempDuo) {
					nHigh--;
				} else {
					level[nLow] = level[nHigh];
					sn[nLow] = sn[nHigh];
					i = nHigh;
					nLow++;
					break;
				}
			}
			//从左往右，找大于基准值的元素
			while (nHigh > nLow) {
				if (level[nLow] > nTempDuo) {
					level[nHigh] = level[nLow];
					sn[nHigh] = sn[nLow];
					i = nLow;
					nHigh--;
					break;
				} else {
					nLow++;
				}
			}
		}

		level[i] = nTempDuo;
		sn[i] = nTempPlace;
		return i;
	}


	//按模式处理图片标签：1 取图标，2 播放发音
	public static Object imageDealMtehodByMode(Context mContext, int nSelMode, String strName, Object[] mMp3Data,
									Object[] mMp3AmeData, Object[] mp3FileName, Object[] mp3FileNameAme, int[] searchInfo) {

		Drawable drawable = null;
		// Only a first character of '8' is handled, with the rest of strName as the image name. An
		// empty strName throws.
		int imageType = strName.charAt(0)-'0';
		switch (imageType) {
		case 8:
			String imageName = strName.substring(1,strName.length());
			if(imageName.equals("IMG_SPEAK")){
				//发音图标
				switch (nSelMode) {
				case 1:
					drawable = mContext.getResources().getDrawable(R.drawable.src_head_read);
					break;
				case 2:
					//播放语音
					if (mMp3Data != null) {
						// Playback prefers in-memory sound data, then the file name in element [1]
						// decoded as GBK.
						DictSpeakHeadWord(mMp3Data, null);
					} else if (mMp3AmeData != null) {
						DictSpeakHeadWord(mMp3AmeData, null);

					} else {
						String sourcePath = null;
						try {
							sourcePath = new String((byte[]) mp3FileName[1], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// sourcePath is null here only when GBK decoding threw, since new String
						// never returns null.
						if (sourcePath == null) {
							try {
								sourcePath = new String((byte[]) mp3FileNameAme[1], "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						SpeakWordOnline(mContext, sourcePath,searchInfo[0]);
					}
					break;
				default:
					break;
				}
			}else if(imageName.equals("IMG_EN_SPEAK")){
				//英音图标
				switch (nSelMode) {
				case 1:
					drawable = mContext.getResources().getDrawable(R.drawable.src_read_en);
					break;
				case 2:
					//播放语音
					String sourcePath;
					if (mMp3Data != null) {
						DictSpeakHeadWord(mMp3Data, null);
					} else {
						sourcePath = null;
						try {
							sourcePath = new String((byte[]) mp3FileName[1], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						SpeakWordOnline(
								mContext,
								sourcePath,searchInfo[0]);
					}
					break;
				default:
					break;
				}
			}else if(imageName.equals("IMG_AM_SPEAK")){
				//美音图标
				switch (nSelMode) {
				case 1:
					drawable = mContext.getResources().getDrawable(R.drawable.src_read_am); //美式发音
					break;
				case 2:
					//播放语音
					String sourcePath;
					// Unlike the other icons, nothing plays when both American sources are null.
					if (mMp3AmeData != null) {
						DictSpeakHeadWord(mMp3AmeData, null);
					} else if (mp3FileNameAme != null) {
						sourcePath = null;
						try {
							sourcePath = new String((byte[]) mp3FileNameAme[1], "GBK");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						SpeakWordOnline(
								mContext,
								sourcePath,searchInfo[0]);
					}
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
		// Only mode 1 returns a drawable. Mode 2 plays sound and returns null.
		switch (nSelMode) {
		case 1:
			return drawable;
			default:
				return null;
		}
	}
	
	public static String getContentIn2tag(String source,String head,String tail){
		String con = "";
		if(TextUtils.isEmpty(source)
			|| TextUtils.isEmpty(head)
			|| TextUtils.isEmpty(tail)){
			// An empty source, head or tail returns source unchanged, possibly null. Otherwise the
			// result is the text between the first head and the following tail, or "" when no tail
			// follows.
			return source;
		}
		int start = source.indexOf(head);
		if (start >= 0) {
			start = start + head.length();
		}
		
		int end = source.indexOf(tail, start);
		if(start >= 0 && start < end){
			con = source.substring(start, end);
		}
		
		return con;
	}
	
	/**
	 * Synchronized static methods all hold the DictEngine class lock, so these native calls never
	 * run at the same time as each other. The unsynchronized mode, font and image getters and
	 * setters do not take that lock.
	 */
	public synchronized static native void DictAllEngineDestroy();

	public synchronized static native int DictDeformatIDToQueryID(int unDeformatID);

	/**
	 * 根据词典文件获取词典ID
	 * 
	 * @param nOrderID
	 * @return 词典ID
	 */
	public synchronized static native int DictGetDictIDByFile(int nOrderID,
			byte[] filename);

	public synchronized static native void DictEngineDestroy(int nFileID,
			boolean bMain);

	// 根据序号来求指定索引ID
	public synchronized static native int DictGetCBNNoahIndexbyIndex(
			int nFileID, int indexID, int nPos);

	// 获取主词条个数
	public synchronized static native int DictGetMainWordEntryCount();
	
	public static native int DictGetExapMode();

	public synchronized static native int DictGetMainEngine();

	public static native int DictGetFontType();

	public static native int DictGetDispImage();

	public static native int DictSetExapMode(int nSet);

	public static native int DictSetFontType(int nSet);

	public static native int DictSetDispImage(int nSet);

	public synchronized static native String DictGetWordByIndex(int nID);
	
	public synchronized static native byte[] DictGetModeWordByIndex(int mode, int nID);

	public synchronized static native String DictGetWordAndPhoneticByIndex(int nID);

	public synchronized static native Object[] KaLaOkGetData(byte[] index);

	public synchronized static native String DictGetCiXing(int nCiXingID);

	public synchronized static native Object[] DictGetExplainByIndex(int nID);

	// 获取词条总个数
	public synchronized static native int DictGetWordEntryCount();

	public synchronized static native Object[] DictGetGrammarData(int nID,
			int nIndex);

	/**
	 * 与DictGetGrammarData(int, int)功能相同，通过index获取语法类型中的具体内容
	 * 
	 * @param nID
	 * @param index
	 * @return 数据结构
	 */
	public synchronized static native Object[] DictGetGrammarData(int nID,
			byte[] index);

	// 获得单词总个数
	public synchronized static native int DictGetWordCount();

	public synchronized static native String DictGetDefExplainByWord(
			String strWord);

	public synchronized static native String EarlyGetFirstTitle(int nVideoIndex);

	public synchronized static native int EarlyGetTitleCount(int nVideoIndex);

	public synchronized static native Object[] DmTjGetPicDataByIndex(int nVideoIndex, int nIndex);

	public synchronized static native Object[] DmTjGetFlashDataByIndex(int nVideoIndex, int nIndex);
	

	/**
	 * 初始化，加载词典
	 * 
	 * @param nFileID
	 * @param szDataFileName
	 * @param szKeyFileName
	 * @return 如果词典不为空，并且无误，则为true，否则为false
	 */
	public synchronized static native boolean DictEngineInit(int nFileID,
			byte[] szDataFileName, byte[] szKeyFileName);

	/**
	 * 
	 * 切换主词典语言模式
	 * 
	 * @param nFileID
	 * @return 成功则为true，失败则为false。
	 */
	public synchronized static native boolean DictMainEngineChange(int nFileID);

	/**
	 * 通过词典的顺序号，调用此函数，可获取主字典对应id
	 * 
	 * @param unID
	 *            词典顺序号
	 * @return 词典主id
	 */
	public synchronized static native int DictOrderID2MainID(int unID);

	public synchronized static native int DictSortID2MainID(int unID);

	public synchronized static native String DictWorkFilePathName(int nID);

	/**
	 * 检索词条接口
	 * 
	 * @param pWordName
	 *            检索词汇串
	 * @return 第一组保存的是检索到匹配的有效词汇的总数，后面依次保存的是有效词汇的SN号
	 */
	public synchronized static native int[] DictSearchWordIndex(byte[] pWordName);

	
	public synchronized static native int[] DictSearchSortWordIndex(byte[] pWordName);
	
	public synchronized static native int GetLibMark(int unID);

	public synchronized static native Object []  GetWordInfoByWord(int dicid, byte[] pszWord);
	public synchronized static native Object[] GetWordInfoByIndex(int unID, int Index);
	public synchronized static native Object[] GetWordInfoByIndexMode(int unID, int Index, int Mode);
	
	public synchronized static native Object[] DictGetSoundInfo(int dic, int index);
	public synchronized static native Object[] DictGetSoundInfo(Object dic); // 获取发音数据集合
	public synchronized static native Object[] DictGetSoundInfoYxpAme(int dic,int flag);
	public synchronized static native int GetIndexPaiXuFromIndex(int dicid, int Index);
	
	public synchronized static native int DictInitGrammarInfo(int nFileID,
			int nIndex);

	public synchronized static native Object[] DictGetGrammarIdentify();

	public synchronized static native int GetDecryptKey(String filepathname,int mode,byte[] key);
	public synchronized static native int GetDecryptKey_(String filepathname,int mode,byte[] key);
	//获取主词典的每个例句内容
	public synchronized static native Object[] DictGetHyperGrammarData(int index, int Item, int hyper);
	//获取每个例句包含多少个子索引
	public synchronized static native int   DictGetHyperGrammarIndex(int index, int Item, int hyper);

	//获取图片数据
	public synchronized static native Object[] DictGetPicInfo(int index);
	//获取单词图片信息
	public synchronized static native int[] DictGetWordPicInfo(int type, int index);
	//获取单词图片数据
	public synchronized static native Object[] DictGetWordPicData(int mode, int index);
	//获取发音包数
	public synchronized static native int DictGetSoundCount(int index);
	
	//获取DicID 组词数据
	public synchronized native static int[] DictGetGrammarIndex(int dicID, int index);

	public synchronized static native String DictGetMultiAttrData(int index);
	
	public synchronized static native void DictFuzzySearchFinal();

	public synchronized static native boolean DictFuzzySearchInit(byte[] szKeyFileName);

	public synchronized static native Object[] DictFuzzySearch(int bMode,
			int nIndex, int nCountPerPage);

	public synchronized static native int[] DictFuzzyIntellSearch(int bMode,
			byte[] cKeyWord);
	
	public synchronized static native int DictSearchLJIndex(int bMode,
			byte[] cKeyWord, int index);
	
	//支持原型查询
	public synchronized static native int[] DictSearchWordIndexByPrototype(byte[] pWordName);
	//支持原型查询
	public synchronized static native int[] DictSearchWordIndexByPrototypeEx(String value);
	/**
	 * 获取更多的单词变形信息
	 * @param index 索引号
	 * @return 0：变形条数；1~n：变形类别
	 */
	public synchronized static native Object[] DictGetDeformatInfoByIndex(int index);

	/**
	 * 设置华艺字典id
	 * 
	 * @param nID
	 */
	public synchronized static native void DictSetCBADictID(int nID);

	public synchronized static native int[] DictSearchWordIndexForMovement(byte[] pWordName);

	public synchronized static native void DictSetFiltrateWord(boolean flag);

	public synchronized static native boolean PplBankInit(String szKeyFileName);
	public synchronized static native void PplBankDestroy();
	
	public synchronized static native boolean WriteOneWordContent(String strFile,int nIndex);
	public synchronized static native int GetVideoFileLength(String strFile,int nIndex);
	public synchronized static native int GetVideoFileStartOffset(String strFile,int nIndex);
	public synchronized static native byte[] DictGetGramImageData (int nID);

	/**
	 * 取词典文件头信息
	 * @param szFileName 词典索引文件名
	 * @param nTagBegin 要取的开始标记
	 * @param nTagEnd 要取的结束标记
	 * @return 取的文件头信息
	 */
	public synchronized static native String DictGetFileHeadInfo(String szFileName, int nTagBegin, int nTagEnd);

	// 查询小悠问
	public synchronized static native String SearchPplBank(String advice, int len, int flag);

	public synchronized static native String DictGetZiRanSpell();
	
	public synchronized static native int[] DictGetSearchWordIndexList();

	public synchronized static native void XiaoYouAskedDestroy();

	public synchronized static native String XiaoYouAskedGetWordByIndex(String szdata,int nOffset);
	public synchronized static native int XiaoYouAskedGetWordCount(String szdata);	
	public synchronized static native Object[] XiaoYouAskedGetWordInfoByIndex(String szdata,int nOffset);
	//取单词视频Id
	public synchronized static native String DictGetWordVideoID(int nDictID, int nWordID, String szVideoType);
	//获取词库版本号
	public synchronized static native String GetPplBankVersion();
}
