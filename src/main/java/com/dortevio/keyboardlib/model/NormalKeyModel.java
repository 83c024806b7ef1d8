/*
 * Builds the key lists for the general keyboard. Each method returns a fresh ArrayList of
 * KeyCodeData built from KeyCode constants, and each entry holds a tag plus, optionally, a display
 * string, a drawable icon or a MathFormula. GetClassifyList bundles six of these lists under
 * ClassifySymbol tags, and getMathFormula searches two of them to map a tag back to its formula.
 * No fields are kept, so every call builds new lists and new entries, and callers may change what
 * they get without affecting later calls. The order of the add calls is the order of each returned
 * list.
 */
package com.dortevio.keyboardlib.model;

import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.knowledge.R;
import com.lanmerex.mathkeyboard.manager.MathFormula;

import java.util.ArrayList;

/**
 * 常规键盘的按键集合
 */
public class NormalKeyModel extends KeyModel {

	/**
	 * 得到全部Symbol的分类
	 */
	public static ArrayList<KeyCodeData> GetClassifyList(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
		// 组装集合
		ary.add(new KeyCodeData(KeyCode.ClassifySymbol.Tag1, GetMathList()));
		// The categories are not added in ClassifySymbol tag order. After Tag1 at index 0 come
		// Tag4, Tag5, Tag3, Tag2 and finally Tag6, so the MathKeyCH list sits at index 5.
		ary.add(new KeyCodeData(KeyCode.ClassifySymbol.Tag4, GetUnitList()));
		ary.add(new KeyCodeData(KeyCode.ClassifySymbol.Tag5, GetPunctuationList()));
		ary.add(new KeyCodeData(KeyCode.ClassifySymbol.Tag3, GetSerialNumList()));
		ary.add(new KeyCodeData(KeyCode.ClassifySymbol.Tag2, GetGeometryList()));
		// GetMathKeyList is private, so outside code reaches its 23 entries only through this
		// category or through getMathFormula. Every nested list is rebuilt here, so two calls to
		// GetClassifyList give two independent sets of objects.
		ary.add(new KeyCodeData(KeyCode.ClassifySymbol.Tag6, GetMathKeyList()));
		
		return ary;
	}

	/**
	 * 根据Tag获得MathFormula，先查MathKeyList，再查MathList
	 * @param tag
	 */
	public static MathFormula getMathFormula(String tag){
		// - 遍历Tag
		ArrayList<KeyCodeData> list = GetMathKeyList();
		// Both lists are rebuilt on each call, so every lookup builds 23 plus 43 entries and scans
		// them in order; nothing is cached.
		for (int i = 0; i < list.size(); i++) {
			KeyCodeData keyCodeData = list.get(i);
			// A null argument never matches, since equals returns false for null, so it falls
			// through to UnKnow.
			if(keyCodeData.Tag.equals(tag)){
				// The first match wins, even for entries built without a formula. For example,
				// MathKeyCH.Tag15 returns whatever its Formula field holds here, and never reaches
				// the second list or UnKnow.
				return keyCodeData.Formula;
			}
		}

		// The key list is searched first, so the key-list entry decides for any tag present in
		// both lists. In this second list only MathKeyCH Tag0 to Tag10, the block at the end of
		// GetMathList, were given formulas.
		list = GetMathList();
		for (int i = 0; i < list.size(); i++) {
			KeyCodeData keyCodeData = list.get(i);
			if(keyCodeData.Tag.equals(tag)){
				return keyCodeData.Formula;
			}
		}
		
		// Reached when no entry in either list has an equal tag, so callers get UnKnow rather than
		// null for unmatched tags.
		return MathFormula.UnKnow;
	}
	
	/**
	 * 代数表达式
	 */
	private static ArrayList<KeyCodeData> GetMathKeyList(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
		// 组装集合
		//代数
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag11, R.drawable.ico_script, MathFormula.SubScript));// 下标
		// Together with Tag11 above, Tag12 to Tag14 are the only entries in this list built with a
		// MathFormula, which is what getMathFormula returns for them.
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag12, R.drawable.ico_subscript2, MathFormula.SubScript2));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag13, R.drawable.ico_equation, MathFormula.Equation));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag14, R.drawable.ico_equation3, MathFormula.Equation_3));
		// From here on entries carry an icon but no formula. Tag28 to Tag30 sit between Tag15 and
		// Tag16, so list position, not tag number, sets the order.
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag15, R.drawable.ico_perp));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag28, R.drawable.ico_uparrow));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag29, R.drawable.ico_downarrow));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag30, R.drawable.ico_rightarrow));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag16, R.drawable.ico_int));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag17, R.drawable.ico_equiv));

		// These eight entries use the one-argument constructor and carry only the tag.
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag18));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag19));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag24));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag25));
		
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag38));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag39));
		
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag20));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag40));
		
		//集合符号
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag21, R.drawable.ico_subsetneqq));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag22, R.drawable.ico_complement));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag23, R.drawable.ico_varnothing));

		//逻辑符号
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag26, R.drawable.ico_exists));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag27, R.drawable.ico_forall));
		
		// The returned list has 23 entries: 4 with formulas, 11 with icons only and 8 with the tag
		// alone.
		return ary;
	}
	
	/**
	 * 代数表达式
	 */
	public static ArrayList<KeyCodeData> GetMathList(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
		// 组装集合
		// -基础运算符
		ary.add(new KeyCodeData(KeyCode.MathSymbol.TagAdd));
		// Only the subtract key gets an explicit string as its second argument. The same string is
		// repeated in GetNormalList and GetNormalTag, so changing it means editing all three
		// places.
		ary.add(new KeyCodeData(KeyCode.MathSymbol.TagSubtract, "－"));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.TagRide));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.TagDivide));
		
		// These MathSymbol tags are added out of numeric order, starting Tag0, Tag12, Tag18.
		// Callers receive this list order, not numeric order.
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag0));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag12));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag18));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag8));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag9));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag10));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag5));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag20));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag1));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag2));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag3));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag4));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag7));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag16));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag22));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag11));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag19));

		// Each TagN is followed by its Tag1_N partner, giving three adjacent pairs for N = 3, 4
		// and 5.
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag13));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag1_3));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag14));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag1_4));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag15));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag1_5));
		
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag21));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag17));

		// These three are the only MathSymbol entries with icons. Every earlier MathSymbol entry
		// here has the tag alone, apart from the subtract string.
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag23,R.drawable.ico_land));//逻辑符号
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag24,R.drawable.ico_lor));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag25,R.drawable.ico_neg));
		
		//复杂
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag0, R.drawable.ico_fraction, MathFormula.Fraction));
		// These eleven MathKeyCH entries, Tag0 to Tag10 in shuffled order, are the ones
		// getMathFormula resolves on its second pass. For example, MathKeyCH.Tag5 yields Sqrt2
		// when no key-list entry has that tag.
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag1, R.drawable.ico_power2, MathFormula.Power2));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag5, R.drawable.ico_sqrt2_algebra, MathFormula.Sqrt2));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag9, R.drawable.ico_dot, MathFormula.Dot));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag3, R.drawable.ico_circ, MathFormula.Circ));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag4, R.drawable.ico_absolute_value, MathFormula.AbsoluteValue));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag2, R.drawable.ico_power, MathFormula.Power));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag6, R.drawable.ico_sprt, MathFormula.Sqrt));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag10, R.drawable.ico_overrightarrow, MathFormula.Overrightarrow));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag7, R.drawable.ico_overline, MathFormula.Overline));
		ary.add(new KeyCodeData(KeyCode.MathKeyCH.Tag8, R.drawable.ico_arc, MathFormula.Arc));
		
		// The list totals 43 entries: 4 operators, 17 single symbols, 6 paired symbols, 2 further
		// symbols, 3 icon symbols and 11 formula keys.
		return ary;
	}
	
	/**
	 * 几何符号
	 */
	public static ArrayList<KeyCodeData> GetGeometryList(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
	    // - 组装集合
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag0));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag1));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag2));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag3));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag4));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag5));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag6));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag7));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag8));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag9));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag10));
		// Tag13 is placed before Tag11 and Tag12, so the 16 geometry entries are not in numeric
		// order.
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag13));
		
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag11));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag12));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag14));
		ary.add(new KeyCodeData(KeyCode.GeometrySymbol.Tag15));
		
		return ary;
	}
	
	/**
	 * 通用序号
	 */
	public static ArrayList<KeyCodeData> GetSerialNumList(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
	    // - 组装集合
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag1));
		// Tags run Tag1 to Tag20 in numeric order, 20 entries with no Tag0, unlike the unit and
		// geometry lists, which start at Tag0.
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag2));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag3));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag4));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag5));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag6));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag7));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag8));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag9));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag10));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag11));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag12));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag13));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag14));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag15));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag16));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag17));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag18));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag19));
		ary.add(new KeyCodeData(KeyCode.SerialNumSymbol.Tag20));
		
		return ary;
	}
	
	/**
	 * 单位图形
	 */
	public static ArrayList<KeyCodeData> GetUnitList(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
	    // - 组装集合
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag0));
		// The 22 unit tags, Tag0 to Tag21, are added in numeric order, in four groups of five
		// followed by a final pair.
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag1));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag2));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag3));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag4));
		
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag5));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag6));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag7));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag8));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag9));
		
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag10));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag11));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag12));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag13));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag14));
		
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag15));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag16));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag17));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag18));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag19));
		
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag20));
		ary.add(new KeyCodeData(KeyCode.UnitSymbol.Tag21));
		
		return ary;
	}
	
	/**
	 * 标点符号
	 */
	public static ArrayList<KeyCodeData> GetPunctuationList(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
	    // - 组装集合
		ary.add(new KeyCodeData(KeyCode.PunctuationSymbol.Tag0));
		// The list has nine entries, and numeric order is dropped after Tag2: Tag6 and Tag6_1 are
		// kept adjacent, and Tag3 comes last.
		ary.add(new KeyCodeData(KeyCode.PunctuationSymbol.Tag1));
		ary.add(new KeyCodeData(KeyCode.PunctuationSymbol.Tag2));
		ary.add(new KeyCodeData(KeyCode.PunctuationSymbol.Tag6));
		ary.add(new KeyCodeData(KeyCode.PunctuationSymbol.Tag6_1));
		
		ary.add(new KeyCodeData(KeyCode.PunctuationSymbol.Tag5));
		ary.add(new KeyCodeData(KeyCode.PunctuationSymbol.Tag4));
		ary.add(new KeyCodeData(KeyCode.PunctuationSymbol.Tag7));
		ary.add(new KeyCodeData(KeyCode.PunctuationSymbol.Tag3));
		
		return ary;
	}
	
	/**
	 * Gather按键的集合
	 */
	public static ArrayList<KeyCodeData> GetGatherList(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
		// - 组装集合
		ary.add(new KeyCodeData(KeyCode.GatherSymbol.Tag1));
		// Tag0 follows Tag1, so index 0 of this two-entry list is GatherSymbol.Tag1. This list is
		// not one of the six categories in GetClassifyList.
		ary.add(new KeyCodeData(KeyCode.GatherSymbol.Tag0));
		
		return ary;
	}
	
	/**
	 * 通用按键
	 */
	public static ArrayList<KeyCodeData> GetNormalList(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
		// - 组装集合
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum1));
		// Sixteen entries are added in four groups of four, each group ending with a non-digit
		// key: TagDel, TagAdd, TagSubtract and TagComp, at indices 3, 7, 11 and 15.
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum2));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum3));
		ary.add(new KeyCodeData(KeyCode.TagDel));
		
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum4));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum5));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum6));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.TagAdd));
		
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum7));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum8));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum9));
		// This uses the same explicit subtract string as GetMathList and GetNormalTag.
		ary.add(new KeyCodeData(KeyCode.MathSymbol.TagSubtract, "－"));
		
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagPointer));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum0));
		ary.add(new KeyCodeData(KeyCode.TagBlank));
		ary.add(new KeyCodeData(KeyCode.TagComp));
		
		return ary;
	}
	
	/**
	 * 通用按键
	 */
	public static ArrayList<KeyCodeData> GetNormalTag(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
		// - 组装集合
		ary.add(new KeyCodeData(KeyCode.MathSymbol.TagAdd));
		// Seven entries: the four operators in the same order as GetMathList, with the same
		// subtract string, then TagPointer, LowerSymbol.letterkey_1 and MathSymbol.Tag0.
		ary.add(new KeyCodeData(KeyCode.MathSymbol.TagSubtract, "－"));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.TagRide));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.TagDivide));
		
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagPointer));
		ary.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_1));
		ary.add(new KeyCodeData(KeyCode.MathSymbol.Tag0));
		
		return ary;
	}

	/**
	 * Returns three keys: TagDel, TagComp and TagMore, in that order. GetTidyMathList ends with
	 * the same three keys but orders them TagMore, TagDel, TagComp.
	 */
	public static ArrayList<KeyCodeData> GetNormalTagbt(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
		// - 组装集合
		ary.add(new KeyCodeData(KeyCode.TagDel));
		ary.add(new KeyCodeData(KeyCode.TagComp));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagMore));
		
		return ary;
	}

	/**
	 * Returns GetNormalList with every fourth entry removed (TagDel, TagAdd, TagSubtract,
	 * TagComp), keeping the same order. So index 9 is TagPointer, 10 is TagNum0 and 11 is
	 * TagBlank.
	 */
	public static ArrayList<KeyCodeData> GetNormalTagNum(){
		// - 定义集合
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		
		// - 组装集合
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum1));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum2));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum3));
		
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum4));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum5));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum6));
		
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum7));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum8));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum9));
		
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagPointer));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum0));
		ary.add(new KeyCodeData(KeyCode.TagBlank));
	
		return ary;
	}

	/**
	 * Fifteen entries: three groups of four that run through the digits 1-4-7, 2-5-8 and 3-6-9,
	 * closed in turn by TagBlank, TagNum0 and TagPointer, followed by three control keys.
	 */
	public static ArrayList<KeyCodeData> GetTidyMathList(){
		ArrayList<KeyCodeData> ary = new ArrayList<NormalKeyModel.KeyCodeData>();
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum1));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum4));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum7));
		ary.add(new KeyCodeData(KeyCode.TagBlank));

		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum2));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum5));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum8));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum0));

		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum3));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum6));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagNum9));
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagPointer));

		// These three keys come last, at indices 12 to 14, in a different order from
		// GetNormalTagbt.
		ary.add(new KeyCodeData(KeyCode.NormalSymbol.TagMore));
		ary.add(new KeyCodeData(KeyCode.TagDel));
		ary.add(new KeyCodeData(KeyCode.TagComp));

		return ary;
	}
}
