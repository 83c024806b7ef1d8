package com.dortevio.application.np2600.inputtext;

/**
 * Constants for the handwriting engine: error codes, recognition modes, range bit flags and
 * workspace sizes.
 */
public class HWTest {
	/**
	 * Success is zero and errors are negative. The codes are not contiguous: -4 is not defined
	 * here, and -20 sits beside -21.
	 */
	public static final int HWERR_SUCCESS                 =    0    ;    //success
	public static final int HWERR_INVALID_PARAMETER       =   -1     ;    //invalid parameter 
	public static final int HWERR_NOT_ENOUGH_MEMORY       =   -2     ;    //not enough memory 
	public static final int HWERR_INVALID_DATA            =   -3     ;    //invalid data
	public static final int HWERR_INVALID_LANGUAGE        =   -5      ;    //Invalid strings to specify language mode
	public static final int HWERR_INVALID_REC_HANDLE      =   -21      ;    //Invalid handle for record
	public static final int HWERR_NOVALID_RESULT          =   -20      ;    //There is no valid result
	public static final int HWERR_POINTER_NOT_4BYTES_ALGN =   -22 ;    //The returned pointer value isn't aligned on DWORD boundary
	public static final int HWERR_INVALID_RANGE =-23;//The recognition range is invalid
	public static final int HWERR_INVALID_MODE =-24;//The recognition mode is invalid
	// Recognition modes
	
		public static final int HWRC_CHS_SINGLE                =     1;    // single character recognition
		public static final int HWRC_CHS_SENTENCE              =     2;    // sentence recognition
		public static final int HWRC_LATIN_WORD                =     3;    // word recognition

	
	// Recognition character types
	
		public static final int ALC_UCALPHA                    =              0x0200;    // uppercase alpha
		public static final int ALC_LCALPHA                    =              0x0400;    // lowercase alpha
		public static final int ALC_NUMERIC                    =              0x0100;    // numeric
		public static final int ALC_PUNC_COMMON                =              0x0800;    // common punctuations
		public static final int ALC_PUNC_RARE                  =              0x1000;    // rare punctuations
		public static final int ALC_SYM_COMMON                 =              0x2000;    // common symbols
		public static final int ALC_SYM_RARE                   =              0x4000;    // rare symbols
		public static final int ALC_GESTURE                    =              0x8000;    // edit gestures
		public static final int ALC_SC_COMMON                  =             0x00000001;    // Simplified characters in GB2312
		public static final int ALC_SC_RARE                    =             0x00000002;    // Simplified characters not included in GB2312
		public static final int ALC_SC_RADICAL                 =             0x00200000;    // Bushou (Radicals)
		public static final int ALC_CS_CURSIVE                 =             0x00010000;    // Simplified cursive
		public static final int ALC_TC_TO_SC                   =             0x00400000;    // return SC for TC input
		public static final int ALC_VALID_LAT                  =             0x0000000F;
		public static final int ALC_VALID_CHS                  =             0x006DFF0F;
		/**
		 * Preset unions: 0x3 is SC_COMMON | SC_RARE, 0x600 is UCALPHA | LCALPHA, and 0x1800 is
		 * PUNC_COMMON | PUNC_RARE.
		 */
		public static final int    CHARSET_CNDEFAULT                =    0X00000003;
		public static final int    CHARSET_ENGLISH                  =    0X00000600;
		public static final int    CHARSET_SYMPUNC                  =    0X00001800;	
	// Record size levels
	
		public static final int    SINGLE_REC_RAM_SIZE              =             14336; // size for single-character recognition
		public static final int    SENTENCE_REC_RAM_SIZE            =             153600  ; // size for sentence recognition
		public static final int    MIN_REC_RAM_SIZE                 =             14336;  // min. value
		public static final int    ENG_REC_RAM_SIZE                 =             614400;  // for word recognition
		
		/**
		 * HandWrite writes -1, 0 after each stroke and -1, -1 after the whole input.
		 */
		public static final int	       STROKEENDMARK         =-1;
		public static final int ENG_COM_PUNC_SYMBOL                    =  0x01 ;  //English common punctuation
		public static final  int ENG_EXT_PUNC_SYMBOL                    =  0x02 ;  //English extended punctuation
		public static final  int ENG_GESTURE                            =  0x04 ;  //Include PPC gestures
		public static final int ENG_MULTIWORD                       =  0x08 ;  //Language support multiword recogntion
		/**
		 * Matches HandWrite's 4096-short buffer, which holds 2048 x,y pairs.
		 */
		public static final int MAX_POINT_NUM                       =  2048 ;

		
		/**
		 * setResNum turns any request above 10 into this value.
		 */
		public static final int MAXCANDNUM       					=  10 ;
}
