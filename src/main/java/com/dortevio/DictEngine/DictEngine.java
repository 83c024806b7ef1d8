package com.dortevio.DictEngine;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.SoundPlayer.SoundPlayerParam;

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
		 * tables. They read as null until assigned.
		 */
		static char[] pNoahUnicodeGBKWAIZICode;
		static int[][] pNoahGBKWAIZICode;

		/**
		 * One player and one parameter object are shared by every user of the class, and both are
		 * null until assigned.
		 */
		private static SoundPlayer mSoundPlayer;
		private static SoundPlayerParam mPlayerParam;

}
