/*
 * Groups the integer constants used for handwriting recognition: recognition mode ids, single-bit
 * character-set flags with ready-made OR combinations, error codes, working-memory sizes and
 * English option bits. Every field is a compile-time constant, so the class has no state and no
 * behaviour.
 */
package com.dortevio.penwriterlib.utils;

/**
 * Handwriting Recognition configuration Consts.
 *
 */
public class HWConsts {

    public static final int STROKEENDMARK = -1;

    public static final int MAXCANDNUM = 10;

    /** recognition modes */
    public static final int HWRC_CHS_PINYIN = 1;

    public static final int HWRC_CHS_SENTENCE = 2;

    public static final int HWRC_LATIN_WORD = 3;

    public static final int HWRC_ENG_SENTENCE = 4;

    public static final int HWRC_PINYIN = 5;

    public static final int HWRC_SINGLEWORD = 6;

    /** language char set generic */
    public static final int ALC_NUMERIC = 0x100;

    public static final int ALC_UCALPHA = 0x200;

    public static final int ALC_LCALPHA = 0x400;

    public static final int ALC_PUNC_COMMON = 0x800;

    public static final int ALC_PUNC_RARE = 0x1000;

    public static final int ALC_SYM_COMMON = 0x2000;

    public static final int ALC_SYM_RARE = 0x4000;

    public static final int ALC_GESTURE = 0x8000;

    /** language char set */
    public static final int ALC_CS_CURSIVE = 0x10000;

    public static final int ALC_ZHUYIN = 0x20000;

    public static final int ALC_HIRAGANA = 0x40000;

    public static final int ALC_KATAKANA = 0x80000;

    public static final int ALC_SC_RADICAL = 0x200000;

    public static final int ALC_SC_COMMON = 0x1000000;

    public static final int ALC_SC_RARE = 0x2000000;

    public static final int ALC_SC_GBK34 = 0x4000000;

    public static final int ALC_SC_GB18030EX = 0x8000000;

    /** char set combos */
    public static final int ALC_GB18030 = 0xF000000;

    public static final int ALC_GBK = 0x7000000;

    /**
     * Upper plus lower case letters: 0x200 | 0x400 = 0x600, the same value as CHARSET_ENGLISH.
     */
    public static final int ALC_ALPHA = 0x600;

    /**
     * Contains every bit from ALC_NUMERIC through ALC_SYM_RARE (0x7F00) plus ALC_SC_COMMON and
     * ALC_SC_RARE, but not ALC_GESTURE.
     */
    public static final int ALC_ALL = 0x3007F04;

    /**
     * 0xF equals ENG_COM_PUNC_SYMBOL | ENG_EXT_PUNC_SYMBOL | ENG_GESTURE | ENG_MULTIWORD.
     */
    public static final int ALC_VALID_LAT = 0xF;

    /**
     * The only long constant; -1 has all 64 bits set.
     */
    public static final long ALC_VALID_CHS = -1;

    /** error code */
    public static final int HWERR_SUCCESS = 0;

    public static final int HWERR_INVALID_PARAMETER = -1;

    public static final int HWERR_NOT_ENOUGH_MEMORY = -2;

    public static final int HWERR_INVALID_DATA = -3;

    public static final int HWERR_INVALID_LANGUAGE = -5;

    public static final int HWERR_INVALID_REC_HANDLE = -21;

    public static final int HWERR_NOVALID_RESULT = -20;

    public static final int HWERR_POINTER_NOT_4BYTES_ALGN = -22;

    public static final int HWERR_INVALID_RANGE = -23;

    public static final int HWERR_INVALID_MODE = -24;

    public static final int CHARSET_ENGLISH = 0x600;

    /**
     * Holds only the two punctuation bits, 0x800 | 0x1000. CHARSET_CNDEFAULT below is
     * ALC_SC_COMMON | ALC_SC_RARE.
     */
    public static final int CHARSET_SYMPUNC = 0x1800;

    public static final int CHARSET_CNDEFAULT = 0x3000000;

    /**
     * Memory sizes are multiples of 1024, e.g. 36 * 1024 = 36864. The single-word size reuses this
     * minimum.
     */
    public static final int MIN_REC_RAM_SIZE = 36 * 1024;

    public static final int SINGLE_REC_RAM_SIZE = MIN_REC_RAM_SIZE;

    public static final int ENG_REC_RAM_SIZE = 600 * 1024;

    public static final int AUTO_REC_RAM_SIZE = 900 * 1024;

    public static final int SENTENCE_REC_RAM_SIZE = 200 * 1024;

    public static final int SEGMENT_SENTENCE_REC_RAM_SIZE = 936 * 1024;

    /**
     * ENG_ options are separate bits from 0x1 to 0x20 and can be OR-ed together.
     */
    public static final int ENG_COM_PUNC_SYMBOL = 0x1;

    public static final int ENG_EXT_PUNC_SYMBOL = 0x2;

    public static final int ENG_GESTURE = 0x4;

    public static final int ENG_RANGE_Numeric = 0x10;

    public static final int ENG_FREESTRING = 0x20;

    public static final int ENG_MULTIWORD = 0x8;

    public static final int MAX_POINT_NUM = 15 * 1024;

}
