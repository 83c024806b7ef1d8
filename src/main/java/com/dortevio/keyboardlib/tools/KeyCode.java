/*
 * Collects the string tags and two int codes that identify keyboard keys, grouped into nested
 * classes by page or symbol category, plus predicates that tell whether a tag is one of the
 * control keys of a given page. Each predicate builds a small array of tags and compares the given
 * tag against it with equals, so matching is by exact text. The String fields are public static
 * and not final, so a reassignment anywhere changes what every lookup and predicate sees.
 */
package com.dortevio.keyboardlib.tools;

import android.os.Build;

public class KeyCode {
	/**
	 * These two codes are final compile-time constants one apart, so unlike the String tags they
	 * can be used as switch case labels.
	 */
	public static final int CODE_TYPE_SWITCH_NEXT = -1389;
	//切换输入法
	public static final int CODE_TYPE_SWITCH_INPUT = -1388;
	
	
	
	//数字翻页键
	public static String TagNumber = "数学数字";
	//数学公式键
	public static String TagMath = "手写公式";
	//字母手写键
	public static String TagLetter = "字母手写";
	//英语字母键
	public static String TagKeyLetter = "英语字母";
	//大写
	public static String TagCapital = "大写";
	//小写
	public static String TagLower = "小写";
	//删除
	public static String TagDel = "删除";
	//返回
	public static String TagBack = "返回";
	//确定
	public static String TagComp = "确定";
	//橡皮擦
	public static String TagEraser= "橡皮";
	//下一步
	public static String TagNext = "下一步";
	//空格
	public static String TagBlank = " ";
	//完成
	public static String TagEnd = "完成";
	
	/**
	 * Declares no members, so it contributes no tags.
	 */
	public static class WriteSymbol{
		//尽量使用自己标签
	}
	
	/**
	 * Holds both the upper-case letters and, below the separator, the lower-case ones, plus the
	 * two function labels letterkey_1 and letterkey_8; field names differ only in the letter's
	 * case, e.g. letterkey_Q is "Q" and letterkey_q is "q", and letterkey_0 is an apostrophe, not
	 * a digit.
	 */
	public static class LowerSymbol{
		//功能
		//字母键盘切换默认
		public static String letterkey_1 = "/";
		//Q
		public static String letterkey_Q = "Q";
		//W
		public static String letterkey_W = "W";
		//E
		public static String letterkey_E = "E";
		//R
		public static String letterkey_R = "R";
		//T
		public static String letterkey_T = "T";
		//Y
		public static String letterkey_Y = "Y";
		//U
		public static String letterkey_U = "U";
		//I
		public static String letterkey_I = "I";
		//O
		public static String letterkey_O = "O";
		//P
		public static String letterkey_P = "P";
		//A
		public static String letterkey_A = "A";
		//S
		public static String letterkey_S = "S";
		//D
		public static String letterkey_D = "D";
		//F
		public static String letterkey_F = "F";
		//G
		public static String letterkey_G = "G";
		//H
		public static String letterkey_H = "H";
		//J
		public static String letterkey_J = "J";
		//K
		public static String letterkey_K = "K";
		//L
		public static String letterkey_L = "L";
		//'
		public static String letterkey_0 = "'";
		//Z
		public static String letterkey_Z = "Z";
		//X
		public static String letterkey_X = "X";
		//C
		public static String letterkey_C = "C";
		//V
		public static String letterkey_V = "V";
		//B
		public static String letterkey_B = "B";
		//N
		public static String letterkey_N = "N";
		//M
		public static String letterkey_M = "M";
		
		//字母键盘切换数字
		public static String letterkey_8 = "?123";
		
		//----------------------------------------------------
		//q
		public static String letterkey_q = "q";
		//w
		public static String letterkey_w = "w";
		//e
		public static String letterkey_e = "e";
		//r
		public static String letterkey_r = "r";
		//t
		public static String letterkey_t = "t";
		//y
		public static String letterkey_y = "y";
		//u
		public static String letterkey_u = "u";
		//i
		public static String letterkey_i = "i";
		//o
		public static String letterkey_o = "o";
		//p
		public static String letterkey_p = "p";
		//a
		public static String letterkey_a = "a";
		//s
		public static String letterkey_s = "s";
		//d
		public static String letterkey_d = "d";
		//f
		public static String letterkey_f = "f";
		//g
		public static String letterkey_g = "g";
		//h
		public static String letterkey_h = "h";
		//j
		public static String letterkey_j = "j";
		//k
		public static String letterkey_k = "k";
		//l
		public static String letterkey_l = "l";
		//z
		public static String letterkey_z = "z";
		//x
		public static String letterkey_x = "x";
		//c
		public static String letterkey_c = "c";
		//v
		public static String letterkey_v = "v";
		//b
		public static String letterkey_b = "b";
		//n
		public static String letterkey_n = "n";
		//m
		public static String letterkey_m = "m";
		
	}
	
	//常用符号
	public static class NormalSymbol{
		
		/**
		 * Each suffix gives the same digit as text, e.g. TagNum7 is "7".
		 */
		public static String TagNum0 = "0";
		public static String TagNum1 = "1";
		public static String TagNum2 = "2";
		public static String TagNum3 = "3";
		public static String TagNum4 = "4";
		public static String TagNum5 = "5";
		public static String TagNum6 = "6";
		public static String TagNum7 = "7";
		public static String TagNum8 = "8";
		public static String TagNum9 = "9";
				
		/**
		 * A multi-character label, so it never equals any single digit or symbol tag.
		 */
		public static String TagMore = "更多符号";
		
		/**
		 * Same text "." as MathSymbol.Tag9 and LetterSymbol.Tag25; because isKeyBoarNumber matches
		 * by text, a tag from any of the three counts as a number-page control key.
		 */
		public static String TagPointer = ".";
		
	}
	
	//数学符号
	public static class MathSymbol{
		//尽量使用自己标签
		public static String TagAdd = "+";
		/**
		 * Tags store the typed character: TagSubtract is the ASCII hyphen, while Tag22 is a
		 * different character written as a Unicode escape, so the two never compare equal.
		 */
		public static String TagSubtract = "-";
		/**
		 * Tag21 holds the same character as TagRide, so comparing text cannot tell these two keys
		 * apart.
		 */
		public static String TagRide = "×";
		public static String TagDivide = "÷";
		
		/**
		 * Suffixes are not contiguous: there is no Tag6, and Tag1_3, Tag1_4 and Tag1_5 hold the
		 * closing brackets for the opening ones in Tag13, Tag14 and Tag15.
		 */
		public static String Tag0 = "=";
		public static String Tag1 = ">";
		public static String Tag2 = "<";
		public static String Tag3 = "≤";
		public static String Tag4 = "≥";
		public static String Tag5 = "∵";
		public static String Tag7 = "%";
		public static String Tag8 = ":";
		public static String Tag9 = ".";
		public static String Tag10 = "\u2026\u2026";
		public static String Tag11 = "±";
		public static String Tag12 = "≠";
		public static String Tag13 = "(";
		 public static String Tag1_3 = ")";
		public static String Tag14 = "[";
		 public static String Tag1_4 = "]";
		public static String Tag15 = "{";
		 public static String Tag1_5 = "}";
		public static String Tag16 = "∞";
		public static String Tag17 = "√";
		public static String Tag18 = "≈";
		public static String Tag19 = "\u2019";
		public static String Tag20 = "∴";
		public static String Tag21 = "×";
		public static String Tag22 = "\uff0d";
		/**
		 * In Java "\\" yields one backslash, so these three hold LaTeX command names such as
		 * \land, and any code that outputs them keeps that backslash.
		 */
		public static String Tag23 = "\\land";
		public static String Tag24 = "\\lor";
		public static String Tag25 = "\\neg";
		
	}
	
	//数学键盘中英文
	public static class MathKeyCH{

		//数学
		public static String Tag0 = "分式";
		/**
		 * Tag0 to Tag14 hold Chinese descriptive labels rather than formula text, while Tag15 is a
		 * literal symbol identical to GeometrySymbol.Tag0, so the two cannot be told apart by
		 * text.
		 */
		public static String Tag1 = "平方";
		public static String Tag2 = "n次方_上角标";
		public static String Tag3 = "n度";
		public static String Tag4 = "绝对值";
		public static String Tag5 = "二次方根";
		public static String Tag6 = "n次方根";
		public static String Tag7 = "平均值_位值";
		public static String Tag8 = "弧";
		public static String Tag9 = "循环小数";
		public static String Tag10 = "向量";
		public static String Tag11 = "下角标";
		public static String Tag12 = "上下角标";
		public static String Tag13 = "方程组2";
		public static String Tag14 = "方程组3";
		public static String Tag15 = "⊥";
		
		//------------------------
		//数学集合
		//积分符号
		public static String Tag16 = "\\int";
		//恒等于
		public static String Tag17 = "\\equiv";
		//元素
		public static String Tag18 = "∈";
		//非元素
		public static String Tag19 = "∉";
		
		//子集
		public static String Tag20 = "⊆";
		//真子集
		public static String Tag21 = "\\subsetneqq";
		//回子集
		public static String Tag22 = "\\complement";
		//空集
		public static String Tag23 = "\\varnothing";
		//并集
		public static String Tag24 = "∪";
		//交集
		public static String Tag25 = "∩";
		/**
		 * Tag38 to Tag40 are declared between Tag25 and Tag26, so declaration order does not
		 * follow the numeric suffix.
		 */
		public static String Tag38 = "⊂";
		public static String Tag39 = "⊃";
		public static String Tag40 = "⊇";
		
		//量词
		//存在
		public static String Tag26 = "\\exists";
		//任意
		public static String Tag27 = "\\forall";
		//向上
		public static String Tag28 = "\\uparrow";
		//向下
		public static String Tag29 = "\\downarrow";
		//向右
		public static String Tag30 = "\\rightarrow";
		
		//------------------------
		//化学
		public static String Tag31 = "化学相关0";
		/**
		 * Tag31 to Tag37 differ only in their trailing digit, which is the suffix minus 31, e.g.
		 * Tag34 ends in 3.
		 */
		public static String Tag32 = "化学相关1";
		public static String Tag33 = "化学相关2";
		public static String Tag34 = "化学相关3";
		public static String Tag35 = "化学相关4";
		public static String Tag36 = "化学相关5";
		public static String Tag37 = "化学相关6";
	}
	
	//几何符号
	public static class GeometrySymbol{
		
		/**
		 * Tag8, Tag9, Tag10 and Tag14 are multi-letter function names; the rest are single
		 * characters, some given as Unicode escapes.
		 */
		public static String Tag0 = "⊥";
		public static String Tag1 = "∠";
		public static String Tag2 = "△";
		public static String Tag3 = "α";
		public static String Tag4 = "β";
		public static String Tag5 = "γ";
		public static String Tag6 = "π";
		public static String Tag7 = "θ";
		public static String Tag8 = "sin";
		public static String Tag9 = "cos";
		public static String Tag10 = "tan";
		public static String Tag11 = "\u223d";
		public static String Tag12 = "\u224c";
		public static String Tag13 = "\u2225";
		public static String Tag14 = "cot";
		public static String Tag15 = "\u2299";
	}
	
	//分类
	public static class ClassifySymbol{
		
		/**
		 * Each label except Tag6 is the same wording as the comment heading one nested class in
		 * this file, e.g. Tag3 matches the heading of SerialNumSymbol; only the wording links
		 * them, nothing in the code does.
		 */
		public static String Tag0 = "常用符号";
		
		public static String Tag1 = "数学符号";
		
		public static String Tag2 = "几何符号";
		
		public static String Tag3 = "序号";
		
		public static String Tag4 = "单位";
		
		public static String Tag5 = "标点符号";
		
		public static String Tag6 = "特殊";
		
	}
	//英文标点
	public static class LetterSymbol{
		/**
		 * Tag0 is the full-width question mark, the same character as PunctuationSymbol.Tag3;
		 * suffixes 10, 22, 23 and 31 are not declared.
		 */
		public static String Tag0 = "？";
		public static String Tag1 = "1";
		public static String Tag2 = "2";
		public static String Tag3 = "3";
		public static String Tag4 = "4";
		public static String Tag5 = "5";
		public static String Tag6 = "6";
		public static String Tag7 = "7";
		public static String Tag8 = "8";
		public static String Tag9 = "9";
		public static String Tag11 = "-";
		public static String Tag12 = "'";
		public static String Tag13 = "\"";
		public static String Tag14 = ";";
		public static String Tag15 = ":";
		public static String Tag16 = "@";
		public static String Tag17 = "~";
		public static String Tag18 = "{";
		public static String Tag19 = "}";
		public static String Tag20 = "(";
		public static String Tag21 = ")";
		public static String Tag24 = ",";
		public static String Tag25 = ".";
		public static String Tag26 = "...";
		public static String Tag27 = "¥";
		public static String Tag28 = "_";
		public static String Tag29 = "+";
		public static String Tag30 = "/";
		/**
		 * Zero sits at Tag32, not at Tag0 or Tag10, so the digit cannot be derived from the suffix
		 * for zero.
		 */
		public static String Tag32 = "0";
		/**
		 * A curly closing quote, distinct from the straight apostrophe in Tag12; the two never
		 * compare equal.
		 */
		public static String Tag33 = "’";
	}
	
	//标点符号
	public static class PunctuationSymbol{
		/**
		 * Full-width punctuation except Tag7, which is the ASCII exclamation mark; Tag6 and Tag6_1
		 * are the opening and closing quotes.
		 */
		public static String Tag0 = "，";
		public static String Tag1 = "。";
		public static String Tag2 = "、";
		public static String Tag3 = "？";
		public static String Tag4 = "；";
		public static String Tag5 = "：";
		public static String Tag6 = "“";
		public static String Tag6_1 = "”";
		public static String Tag7 = "!";
	}
	
	//序号
	public static class SerialNumSymbol{
		/**
		 * Tag1 to Tag10 are parenthesized numbers and Tag11 to Tag20 circled numbers, so the
		 * number is the suffix in the first run and the suffix minus 10 in the second, e.g. Tag13
		 * is circled three.
		 */
		public static String Tag1 = "⑴";
		public static String Tag2 = "⑵";
		public static String Tag3 = "⑶";
		public static String Tag4 = "⑷";
		public static String Tag5 = "⑸";
		public static String Tag6 = "⑹";
		public static String Tag7 = "⑺";
		public static String Tag8 = "⑻";
		public static String Tag9 = "⑼";
		public static String Tag10 = "⑽";
		public static String Tag11 = "①";
		public static String Tag12 = "②";
		public static String Tag13 = "③";
		public static String Tag14 = "④";
		public static String Tag15 = "⑤";
		public static String Tag16 = "⑥";
		public static String Tag17 = "⑦";
		public static String Tag18 = "⑧";
		public static String Tag19 = "⑨";
		public static String Tag20 = "⑩";
		
	}
	
	//单位
	public static class UnitSymbol{
		/**
		 * Tag2 to Tag11 are abbreviations and Tag12 to Tag21 Chinese names; the abbreviations "m",
		 * "g", "t" and "l" equal lower-case letter tags in LowerSymbol, so text alone cannot tell
		 * a unit key from a letter key.
		 */
		public static String Tag0 = "°";
		public static String Tag1 = "℃";
		public static String Tag2 = "mm";
		public static String Tag3 = "cm";
		public static String Tag4 = "dm";
		public static String Tag5 = "m";
		public static String Tag6 = "km";
		public static String Tag7 = "g";
		public static String Tag8 = "kg";
		public static String Tag9 = "t";
		public static String Tag10 = "ml";
		public static String Tag11 = "l";

		public static String Tag12 = "毫米";
		public static String Tag13 = "厘米";
		public static String Tag14 = "分米";
		public static String Tag15 = "米";
		public static String Tag16 = "千米";
		
		public static String Tag17 = "克";
		public static String Tag18 = "千克";
		public static String Tag19 = "吨";
		
		
		
		public static String Tag20 = "毫升";
		public static String Tag21 = "升";
	}
	
	public static class GatherSymbol{
		public static String Tag0 = "或";
		public static String Tag1 = "且";
	}
	
	/**
	 * Returns a fixed 1.0 on every device.
	 */
	public static float density() {
		String ssss = Build.MODEL;
		return 1.0f;
    }

	/**
	 * 是否为小写
	 * @param tag
	 * @return
	 */
	public static boolean isKeyBoarLetter(String tag){
		// Control keys of the letter page: delete, lower case, upper case, confirm and the "?123"
		// switch; as written a null tag gives false, since equals(null) is false.
		String[] tagary = {
				TagDel,
				TagLower,
				TagCapital,
				TagComp,
				LowerSymbol.letterkey_8
		};
		// Returns on the first equal entry; the array order affects only how soon, not the result.
		for(String s:tagary)
			if(s.equals(tag))
				return true;
		return false;
	}
	
	/**
	 * 是否为数字键盘
	 * @param tag
	 * @return
	 */
	public static boolean isKeyBoarNumber(String tag){
		// The decimal point, space, delete, confirm, plus, minus and next tags; digits are not
		// listed, so isKeyBoarNumber("7") is false.
		String[] tagary = {
				NormalSymbol.TagPointer,
				TagBlank,
				TagDel,
				TagComp,
				MathSymbol.TagAdd,
				MathSymbol.TagSubtract,
				TagNext
		};
		for(String s:tagary)
			if(s.equals(tag))
				return true;
		return false;
	}
	
	/**
	 * 是否为大写
	 * @param tag
	 * @return
	 */
	public static boolean isKeyBoarLetterMore(String tag){
		// Unlike isKeyBoarLetter, this set includes back and leaves out the case toggles and
		// "?123".
		String[] tagary = {
				TagDel,
				TagComp,
				TagBack
		};
		for(String s:tagary)
			if(s.equals(tag))
				return true;
		return false;
	}
	
	public static boolean isKeyBoarNumberMoer(String tag){
		// Same three tags as isKeyBoarLetterMore in a different order, so the two predicates give
		// the same answer for every input.
		String[] tagary = {
				TagDel,
				TagBack,
				TagComp
		};
		for(String s:tagary)
			if(s.equals(tag))
				return true;
		return false;
	}
}
