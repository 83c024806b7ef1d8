/*
 * Input method IDs as bit flags that all share the 0x10000000 bit. Each IMID_ value adds one
 * distinct low bit. Most IMID_DEF_ values are the matching IMID_ bit shifted left 12 places, e.g.
 * IMID_PINYIN 0x10000080 gives IMID_DEF_PINYIN 0x10080000, and IMID_BUSHOU 0x10001000 gives
 * 0x11000000.
 */
package com.dortevio.application.np2600.inputtext;

public class InputMethodID {
	// +++++++++++++++++++++++++++ Input Method ++++++++++++++++++++++++++++++
	// Definition of Input Method
	public static final int IMID_DEF_FULLHANDWRITE = 0x18000000;
	public static final int IMID_DEF_HWGONSHI = 0x14000000;
	public static final int IMID_DEF_BIHUA = 0x12000000;
	public static final int IMID_DEF_BUSHOU = 0x11000000;
	public static final int IMID_DEF_HANDWRITE = 0x10100000;
	public static final int IMID_DEF_GONSHI = 0x10040000;
	public static final int IMID_DEF_PINYIN = 0x10080000;
	public static final int IMID_DEF_ENGLISH = 0x10010000;
	public static final int IMID_DEF_NUMSYM  = 0x10020000;

	// For input method controller
	public static final int IMID_PINYIN     = 0x10000080; // Chinese Pin Yin
	public static final int IMID_ENGLISH    = 0x10000010; // English
	public static final int IMID_NUMSYM     = 0x10000020; // Number / Symbol / Punctuation
	public static final int IMID_GONSHI     = 0x10000040; // 工式字典
	public static final int IMID_HANDWRITE = 0x10000100;
	public static final int IMID_HWGONSHI    = 0x10004000; // hw + 工式
	public static final int IMID_BIHUA = 0x10002000;
	public static final int IMID_BUSHOU = 0x10001000;
	/**
	 * Combines the bits 0x10 through 0x2000, so it covers English through stroke input, but not
	 * IMID_HWGONSHI (0x4000) or IMID_NOAHGONSHI (0x8000).
	 */
	public static final int IMID_ALL = 0x10003FF0;

		// Definition of Input Method
	public static final int IMID_NOAHGONSHI     = 0x10008000; // Noah工式
	public static final int IMID_DEF_JAPANESE = 0x10200000; // 日语
	public static final int IMID_DEF_KOREAN = 0x10400000; // 韩语
	public static final int IMID_DEF_RUSSIAN = 0x10800000; // 俄语
	public static final int IMID_JAPANESE = 0x10000200; // 日语
	public static final int IMID_KOREAN = 0x10000400; // 韩语
	public static final int IMID_RUSSIAN = 0x10000800; // 俄语
}
