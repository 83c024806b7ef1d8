/*
 * Integer constants for prop ids, plus the result code and extra key for passing prop data in an
 * Android Intent. PropData and PropOwnd compare stored ids against these values. PROP_UNKNOWN (-1)
 * marks an invalid id: the PropData add methods refuse it and the brush methods drop entries
 * carrying it. The real prop ids run from 1 to 13 with no gaps or repeats.
 */
package com.dortevio.shop;

public class Prop {
	///////////////////////////////////////////////////////////
	//////////////////////道具Intent///////////////////////////
	public static final int INTENT_RESULT_CODE = 15;
	/**
	 * Key under which prop data is put into or read from an Intent extra.
	 */
	public static final String INTENT_KEY_STRING_PROP_DATA = "PROP_DATA";
    public final static int PROP_UNKNOWN 				= -1; ///未知道具
    public final static int PROP_AUMLET                 = 1;  ///护身符
    public final static int PROP_BOMB                   = 2;  ///炸弹
    public final static int PROP_DEVIL_RIGHT_HAND       = 3;  ///魔神右手
    public final static int PROP_FART                   = 4;  ///大便
    public final static int PROP_GOD_LEFT_HAND          = 5;  ///天神左手
    public final static int PROP_MONEY_CAT              = 6;  ///招财猫
    public final static int PROP_PHOENIX                = 7;  ///凤凰石
    public final static int PROP_POWER_FISH             = 8;  ///神力鱼
    public final static int PROP_TIME                   = 9;  ///计时
    public final static int PROP_UNICORN                = 10; ///麒麟
    public final static int PROP_SOUL                   = 11; ///灵魂
    public final static int PROP_TWINE                  = 12;
    public final static int PROP_SWAP                   = 13; 
}
