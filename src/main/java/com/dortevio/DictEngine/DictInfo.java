/*
 * Builds a fixed table of DictInfoST records once, when the class loads, and answers lookups by
 * dictionary ID. The static block appends entries in ascending ID order and pads unused IDs with
 * null. As a result, each record's list position equals the ID passed as its first constructor
 * argument. getInfoST relies on that and indexes the list directly, except that IDs 137 to 152 are
 * redirected to the ID-13 record. getInfoSize reports the table length of 136 slots, placeholders
 * included.
 */
package com.dortevio.DictEngine;

import com.dortevio.knowledge.R;

import java.util.ArrayList;

/**
 * Holds only static state and static methods, so no instance is ever needed. All table contents
 * are fixed during class initialization. The list is private, so getInfoST and getInfoSize are the
 * only ways this class exposes it.
 */
public class DictInfo {
	
	/**
	 * Language tag passed as the last constructor argument of every entry below. In this table,
	 * NONE_TYPE appears only on IDs 115 to 121. JAP_TYPE, KOR_TYPE, RUS_TYPE and GER_TYPE each
	 * appear on exactly one entry: 127, 129, 131 and 135.
	 */
	public enum EnumLangType
	{
		NONE_TYPE,
		ENG_TYPE,
		CHN_TYPE,
		JAP_TYPE,
		KOR_TYPE,
		GER_TYPE,
		FAR_TYPE,
		RUS_TYPE
	}
	/**
	 * Dictionary records indexed by ID. Index 0 and the unused IDs 17, 58 to 69, 89 to 99 and 114
	 * hold null. After the static block it has 136 slots, numbered 0 to 135. Nothing in this class
	 * changes it afterwards. The JVM finishes the static initializer before any static method of
	 * the class can run, so callers always see the complete table.
	 */
	private static ArrayList<DictInfoST> mDictInfo;
	
	// 列表下标即词典ID，未使用的ID以 null 占位
	static
	{
		// Entries must be appended strictly in ID order, one add call per ID, because getInfoST
		// uses the ID directly as the list index. Inserting or dropping a single add call shifts
		// every later record onto the wrong ID. The ID passed to each constructor is never
		// compared with its list position here, so such a slip would go unnoticed.
		mDictInfo = new ArrayList<DictInfoST>();
		// Slot 0 is a placeholder so that ID 1 lands at index 1. getInfoST never reaches this
		// slot, because it rejects IDs of 0 or below before indexing.
		mDictInfo.add( null);//														0
		
		// ID 1. This entry and IDs 2 to 7, 11 and 16 pass all five flags as true. They supply the
		// full set of HISTORY, TOPIC and INFO resources, and -1 in the slot that follows the
		// engine resource.
		mDictInfo.add( new DictInfoST(	1,			// 引擎ID
				R.string.DICT_OXFORD_GJ, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, true, 
				R.string.ENGINE_PATH,	
				R.string.ENGINE_OXFORD_GJ, -1,
				R.string.HISTORY_OXFORD_GJ,
				R.string.TOPIC_OXFORD_GJ,
				R.string.INFO_OXFORD_GJ,
				EnumLangType.ENG_TYPE));	
		// ID 2 passes ENGINE_PATH_DOWNLOAD as its path resource, where its neighbours pass
		// ENGINE_PATH. Among the lower IDs, 8, 10, 12 to 15, 86 and 87 also use
		// ENGINE_PATH_DOWNLOAD.
		mDictInfo.add(new DictInfoST( 2, 				// 引擎ID
				R.string.DICT_OXFORD_ZJ, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, true,
				R.string.ENGINE_PATH_DOWNLOAD,
				R.string.ENGINE_OXFORD_ZJ, -1,
				R.string.HISTORY_OXFORD_ZJ,
				R.string.TOPIC_OXFORD_ZJ,
				R.string.INFO_OXFORD_ZJ,
				EnumLangType.ENG_TYPE));			
		mDictInfo.add( new DictInfoST( 3,			// 引擎ID
				R.string.DICT_OXFORD_CJ, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_CJ, -1,
				R.string.HISTORY_OXFORD_CJ,
				R.string.TOPIC_OXFORD_CJ,
				R.string.INFO_OXFORD_CJ,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 4,			// 引擎ID
				R.string.DICT_NEW_EC, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_NEW_EC, -1,
				R.string.HISTORY_NEW_EC,
				R.string.TOPIC_NEW_EC,
				R.string.INFO_NEW_EC,
				EnumLangType.ENG_TYPE));			
		mDictInfo.add( new DictInfoST( 5,		// 引擎ID
				R.string.DICT_NEW_CURSTD, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_NEW_CURSTD, -1,
				R.string.HISTORY_NEW_CURSTD,
				R.string.TOPIC_NEW_CURSTD,
				R.string.INFO_NEW_CURSTD,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 6, 		// 引擎ID
				R.string.DICT_OXFORD_TY, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_TY, -1,
				R.string.HISTORY_OXFORD_TY,
				R.string.TOPIC_OXFORD_TY,
				R.string.INFO_OXFORD_TY,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 7,	     // 引擎ID
				R.string.DICT_OXFORD_DP, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_DP, -1,
				R.string.HISTORY_OXFORD_DP,
				R.string.TOPIC_OXFORD_DP,
				R.string.INFO_OXFORD_DP,
				EnumLangType.ENG_TYPE));	
		// ID 8 is the first entry to pass false for both of the first two flags. IDs 10, 12 and 13
		// follow the same false, false, true, true, true pattern.
		mDictInfo.add( new DictInfoST( 8,		// 引擎ID
				R.string.DICT_NEW_TECH, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, true,
				true, true,
				R.string.ENGINE_PATH_DOWNLOAD,
				R.string.ENGINE_NEW_TECH, -1,
				R.string.HISTORY_NEW_TECH,
				R.string.TOPIC_NEW_TECH,
				R.string.INFO_NEW_TECH,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 9, 		// 引擎ID
				R.string.DICT_ENGENG, 								                  // 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, true, true,
				true, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ENGENG, -1,
				R.string.HISTORY_ENGENG,
				R.string.TOPIC_ENGENG,
				R.string.INFO_ENGENG,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 10,		// 引擎ID
				R.string.DICT_CARTOON, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, true,
				true, true,
				R.string.ENGINE_PATH_DOWNLOAD,
				R.string.ENGINE_CARTOON, -1,
				R.string.HISTORY_CARTOON,
				R.string.TOPIC_CARTOON,
				R.string.INFO_CARTOON,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 11,
				R.string.DICT_LMDD, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_LMDD, -1,
				R.string.HISTORY_LMDD,
				R.string.TOPIC_LMDD,
				R.string.INFO_LMDD,
				EnumLangType.ENG_TYPE));		
		mDictInfo.add( new DictInfoST( 12,		// 引擎ID
				R.string.DICT_ABBR, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, true,
				true, true,
				R.string.ENGINE_PATH_DOWNLOAD,
				R.string.ENGINE_ABBR, -1,
				R.string.HISTORY_ABBR,
				R.string.TOPIC_ABBR,
				R.string.INFO_ABBR,
				EnumLangType.ENG_TYPE));	
		// ID 13 is also the record getInfoST returns for IDs 137 to 152, so any edit here changes
		// what those sixteen IDs yield. It passes -1 for the HISTORY, TOPIC and INFO slots, where
		// IDs 1 to 12 pass real resources.
		mDictInfo.add( new DictInfoST( 13,		// 引擎ID
				R.string.DICT_GRADE, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, true,
				true, true,
				R.string.ENGINE_PATH_DOWNLOAD,
				R.string.ENGINE_GRADE, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		// ID 14 passes every flag false and -1 for the engine resource. IDs 15, 18, 30, 47, 50 to
		// 52 and 126 to 135 also pass -1 in that engine slot.
		mDictInfo.add( new DictInfoST( 14,		// 引擎ID
				R.string.DICT_NET_CE, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));
		// ID 15 passes 0 for both drawable slots instead of the shared drawable pair used by its
		// neighbours. It is also the only entry below 70 tagged CHN_TYPE.
		mDictInfo.add( new DictInfoST( 15,		// 引擎ID
				R.string.DICT_OXFORD, 											// 全名
				0,
				0,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				-1,
				-1,
				-1,
				EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST( 16,		// 引擎ID
				R.string.DICT_OXFORD_3000, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_3000, -1,
				R.string.HISTORY_OXFORD_3000,
				R.string.TOPIC_OXFORD_3000,
				R.string.INFO_OXFORD_3000,
				EnumLangType.ENG_TYPE));	
		// Slot 17 is unused. This null keeps ID 18 at index 18.
		mDictInfo.add( null);
		// IDs 18 to 56 all pass false as the fifth flag, whereas IDs 1 to 16 pass true there. ID
		// 18 passes its first four flags true and carries no engine, HISTORY, TOPIC or INFO
		// resource.
		mDictInfo.add( new DictInfoST( 18,			// 引擎ID
				R.string.DICT_OXFORD_ZJ_FL, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, false,
				R.string.ENGINE_PATH,
				-1, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));			
		// IDs 19 to 29 share one shape: only the fourth flag is true. Each names its own
		// ENGINE_ZJ_OXFORD_ engine resource and passes -1 for HISTORY, TOPIC and INFO.
		mDictInfo.add( new DictInfoST( 19,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlVerb, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlVerb, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 20,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlEng, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlEng, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));
		mDictInfo.add( new DictInfoST( 21,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlBriIre, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlBriIre, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 22,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlAmeCana, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlAmeCana, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 23,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlGeogName, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlGeogName, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 24,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlPreSuf, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlPreSuf, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 25,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlDigital, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlDigital	, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 26,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlPunctuation, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlPunctuation, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 27,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlPronunciation, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlPronunciation, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 28,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlPhonetic, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlPhonetic, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 29,			// 引擎ID
				R.string.DICT_OXFORD_FL_ZJ_OXFlElement, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ZJ_OXFORD_OXFlElement , -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		// ID 30 sits between two runs that share one flag shape. It differs by passing its first
		// four flags as true and no engine resource.
		mDictInfo.add( new DictInfoST( 30,			// 引擎ID
				R.string.DICT_OXFORD_FL, 											// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, true,
				true, false,
				R.string.ENGINE_PATH,
				-1, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));			
		// IDs 31 to 46 repeat the flag shape of IDs 19 to 29, with ENGINE_OXFORD_FL engine
		// resources. Each entry names a different engine resource, so the ID alone selects which
		// one applies.
		mDictInfo.add( new DictInfoST( 31,				// 引擎ID
				R.string.DICT_OXFORD_FL_Phase, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLPhase, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));
		mDictInfo.add( new DictInfoST( 32,				// 引擎ID
				R.string.DICT_OXFORD_FL_Verb, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLVerb, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 33,				// 引擎ID
				R.string.DICT_OXFORD_FL_Element, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLElement, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));		
		mDictInfo.add( new DictInfoST( 34,				// 引擎ID
				R.string.DICT_OXFORD_FL_Name, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLName, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 35,				// 引擎ID
				R.string.DICT_OXFORD_FL_Place, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLPlace, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 36,				// 引擎ID
				R.string.DICT_OXFORD_FL_Abbre, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLAbbre, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 37,				// 引擎ID
				R.string.DICT_OXFORD_FL_PreSuf, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLPreSuf, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 38,				// 引擎ID
				R.string.DICT_OXFORD_FL_Glossary, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLGlossary, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 39,				// 引擎ID
				R.string.DICT_OXFORD_FL_Eng, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLEng, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 40,				// 引擎ID
				R.string.DICT_OXFORD_FL_EngWorld, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLEngWorld, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 41,				// 引擎ID
				R.string.DICT_OXFORD_FL_EngLiterate, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLEngLiterate, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 42,				// 引擎ID
				R.string.DICT_OXFORD_FL_Phonetic, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLPhonetic, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 43,				// 引擎ID
				R.string.DICT_OXFORD_FL_Measure, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLMeasure, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 44,				// 引擎ID
				R.string.DICT_OXFORD_FL_Math, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLMath, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 45,				// 引擎ID
				R.string.DICT_OXFORD_FL_Punctuation, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLPunctuation, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 46,				// 引擎ID
				R.string.DICT_OXFORD_FL_EngUnivers, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_OXFORD_FLEngUnivers, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		// ID 47 passes every flag false and has no engine resource. IDs 48 to 56, which follow it,
		// each set the fourth flag to true.
		mDictInfo.add( new DictInfoST( 47,				// 引擎ID
				R.string.DICT_ADDENDA, 									// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH,
				-1, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));
        mDictInfo.add( new DictInfoST( 48,				// 引擎ID
                R.string.DICT_ADDENDA_IRREGULV, 									// 全名
                R.drawable.dict_dmtj_bg,
                R.drawable.dict_oxford_3000,
                false, false, false,
                true, false,
                R.string.ENGINE_PATH,
                R.string.ENGINE_ADDENDA_IRREGULV, -1,
                -1,
                -1,
                -1,
                EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 49,				// 引擎ID
				R.string.DICT_ADDENDA_PLACE, 									// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ADDENDA_PLACE, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		// IDs 50 to 52 keep the fourth flag true but pass -1 for the engine resource. IDs 48, 49
		// and 53 to 56 pass a real engine resource there instead.
		mDictInfo.add( new DictInfoST( 50,				// 引擎ID
				R.string.DICT_ADDENDA_PUNCTUATION, 									// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				-1, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	 
		mDictInfo.add( new DictInfoST( 51,				// 引擎ID
				R.string.DICT_ADDENDA_METROLOGY, 									// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				-1, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	 
		mDictInfo.add( new DictInfoST( 52,				// 引擎ID
				R.string.DICT_ADDENDA_MATH_SIGN, 									// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				-1, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	 
		mDictInfo.add( new DictInfoST( 53,				// 引擎ID
				R.string.DICT_ADDENDA_WORD_BUILD, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ADDENDA_WORD_BUILD, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 54,				// 引擎ID
				R.string.DICT_ADDENDA_SHORTLANGE, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ADDENDA_SHORTLANGE, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 55,				// 引擎ID
				R.string.DICT_ADDENDA_ENGNAME, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ADDENDA_ENGNAME, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));	
		mDictInfo.add( new DictInfoST( 56,				// 引擎ID
				R.string.DICT_ADDENDA_GRAMM, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				true, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ADDENDA_GRAMM, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));

		// ID 57 reuses ID 4's DICT_NEW_EC name resource but pairs it with a different engine
		// resource. It also passes -1 for both drawable slots, where other entries pass the shared
		// pair or 0. So a name resource does not pick out a single entry; only the ID does.
		mDictInfo.add( new DictInfoST( 57, R.string.DICT_NEW_EC, -1, -1,
				false, true, true,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_NEW_EC_ADD, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));		
		// Twelve placeholders fill IDs 58 to 69 so that the next entry lands at index 70. The
		// trailing comments must keep matching the count, since each add call consumes exactly one
		// ID.
		mDictInfo.add( null);	//58
		mDictInfo.add( null);	//59
		mDictInfo.add( null);	//60
		mDictInfo.add( null);	//61
		mDictInfo.add( null);	//62
		mDictInfo.add( null);	//63
		mDictInfo.add( null);	//64
		mDictInfo.add( null);	//65
		mDictInfo.add( null);	//66
		mDictInfo.add( null);	//67
		mDictInfo.add( null);	//68
		mDictInfo.add( null);	//69
	
		// IDs 70 to 88 are all tagged CHN_TYPE and all pass false as the third flag. Most of IDs 1
		// to 16 pass true there.
		mDictInfo.add( new DictInfoST( 70,        // 引擎ID
				R.string.DICT_XH2Y, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_XH2Y, -1,
				R.string.HISTORY_XH2Y,
				R.string.TOPIC_XH2Y,
				R.string.INFO_XH2Y,
				EnumLangType.CHN_TYPE));	
		
		mDictInfo.add( new DictInfoST( 71,        // 引擎ID
				R.string.DICT_IDIOM, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_IDIOM, -1,
				R.string.HISTORY_IDIOM,
				R.string.TOPIC_IDIOM,
				R.string.INFO_IDIOM,
				EnumLangType.CHN_TYPE));	
		
		mDictInfo.add( new DictInfoST( 72,        // 引擎ID
				R.string.DICT_PUPIL, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_PUPIL, -1,
				R.string.HISTORY_PUPIL,
				R.string.TOPIC_PUPIL,
				R.string.INFO_PUPIL,
				EnumLangType.CHN_TYPE));	
		
		mDictInfo.add( new DictInfoST( 73,        // 引擎ID
				R.string.DICT_PUPILCI, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_PUPILCI, -1,
				R.string.HISTORY_PUPILCI,
				R.string.TOPIC_PUPILCI,
				R.string.INFO_PUPILCI,
				EnumLangType.CHN_TYPE));	
		
		mDictInfo.add( new DictInfoST( 74,        // 引擎ID
				R.string.DICT_ANCIENT_CHN, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_ANCIENT_CHN, -1,
				R.string.HISTORY_ANCIENT_CHN,
				R.string.TOPIC_ANCIENT_CHN,
				R.string.INFO_ANCIENT_CHN,
                EnumLangType.CHN_TYPE));	
		
		// ID 75 passes false as its second flag. In this block, IDs 84, 85 and 88 do the same,
		// while the rest pass true.
		mDictInfo.add( new DictInfoST( 75,        // 引擎ID
				R.string.DICT_CONCISE_CE, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, false, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_CONCISE_CE, -1,
				R.string.HISTORY_CONCISE_CE,
				R.string.TOPIC_CONCISE_CE,
				R.string.INFO_CONCISE_CE,
				EnumLangType.CHN_TYPE));	

		mDictInfo.add( new DictInfoST( 76,        // 引擎ID
				R.string.DICT_LMCE, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_LMCE, -1,
				R.string.HISTORY_LMCE,
				R.string.TOPIC_LMCE,
				R.string.INFO_LMCE,
				EnumLangType.CHN_TYPE));	

		mDictInfo.add( new DictInfoST( 77,        // 引擎ID
				R.string.DICT_SYN_ANT_CHN, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_SYN_ANT_CHN, -1,
				R.string.HISTORY_SYN_ANT_CHN,
				R.string.TOPIC_SYN_ANT_CHN,
				R.string.INFO_SYN_ANT_CHN,
				EnumLangType.CHN_TYPE));
		
		// IDs 78 to 81 all pass the same ENGINE_PUPILFL engine resource and differ only in their
		// name resource. Telling them apart therefore depends on the ID. All four also pass false
		// as the fifth flag and -1 for HISTORY, TOPIC and INFO.
		mDictInfo.add( new DictInfoST( 78,        // 引擎ID
				R.string.DICT_PUPILFL_PROFILED, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_PUPILFL, -1,
				-1,
				-1,
				-1,
				EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST( 79,        // 引擎ID
				R.string.DICT_PUPILFL_INTEREST, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_PUPILFL, -1,
				-1,
				-1,
				-1,
				EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST( 80,        // 引擎ID
				R.string.DICT_PUPILFL_CAMPUS, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_PUPILFL, -1,
				-1,
				-1,
				-1,
				EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST( 81,        // 引擎ID
				R.string.DICT_PUPILFL_NETWORK, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_PUPILFL, -1,
				-1,
				-1,
				-1,
				EnumLangType.CHN_TYPE));	
		
		// IDs 82 to 85 share the ENGINE_PUPIL_CORRECT engine resource. ID 82 passes -1 for HISTORY
		// but supplies TOPIC and INFO. IDs 83 to 85 supply only HISTORY and pass -1 for the other
		// two.
		mDictInfo.add( new DictInfoST( 82,        // 引擎ID
				R.string.DICT_PUPIL_CORRECT, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_PUPIL_CORRECT, -1,
				-1,
				R.string.TOPIC_PUPIL_CORRECT,
				R.string.INFO_PUPIL_CORRECT,
				EnumLangType.CHN_TYPE));	
		
		mDictInfo.add( new DictInfoST( 83,        // 引擎ID
				R.string.DICT_PUPIL_READWRONG, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_PUPIL_CORRECT, -1,
				R.string.HISTORY_PUPIL_READWRONG,
				-1,
				-1,
				EnumLangType.CHN_TYPE));	
		
		mDictInfo.add( new DictInfoST( 84,        // 引擎ID
				R.string.DICT_PUPIL_USEWRONGZI, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, false, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_PUPIL_CORRECT, -1,
				R.string.HISTORY_PUPIL_USEWRONGZI,
				-1,
				-1,
				EnumLangType.CHN_TYPE));	
		
		mDictInfo.add( new DictInfoST( 85,        // 引擎ID
				R.string.DICT_PUPIL_USEWRONGCI, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, false, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_PUPIL_CORRECT, -1,
				R.string.HISTORY_PUPIL_USEWRONGCI,
				-1,
				-1,
				EnumLangType.CHN_TYPE));	
		
		// ID 86 uses the download path but carries no HISTORY, TOPIC or INFO resources. ID 87 also
		// uses the download path and supplies all three.
		mDictInfo.add( new DictInfoST( 86,        // 引擎ID
				R.string.DICT_DMTJ, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				R.string.ENGINE_DMTJ, -1,
				-1,
				-1,
				-1,
				EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST( 87,        // 引擎ID
				R.string.DICT_PUPILBBB, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, true, false,
				false, true,
				R.string.ENGINE_PATH_DOWNLOAD,
				R.string.ENGINE_PUPILBBB, -1,
				R.string.HISTORY_PUPILBBB,
				R.string.TOPIC_PUPILBBB,
				R.string.INFO_PUPILBBB,
				EnumLangType.CHN_TYPE));	
		
		mDictInfo.add( new DictInfoST( 88,        // 引擎ID
				R.string.DICT_XHGF, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, false, false,
				false, true,
				R.string.ENGINE_PATH,
				R.string.ENGINE_XHGF, -1,
				R.string.HISTORY_XHGF,
				R.string.TOPIC_XHGF,
				R.string.INFO_XHGF,
				EnumLangType.CHN_TYPE));	
		// Eleven placeholders cover IDs 89 to 99, so the hexadecimal-numbered entries start at
		// index 100.
		mDictInfo.add( null);//89
		mDictInfo.add( null);//90
		mDictInfo.add( null);//91
		mDictInfo.add( null);//92
		mDictInfo.add( null);//93
		mDictInfo.add( null);//94
		mDictInfo.add( null);//95
		mDictInfo.add( null);//96
		mDictInfo.add( null);//97
		mDictInfo.add( null);//98
		mDictInfo.add( null);//99
		
		 // IDs from here through 0x71 are written in hexadecimal: 0x64 is 100 and 0x71 is 113,
		 // continuing the decimal sequence without a gap. All five flags are false in this run.
		 // Each entry uses a path resource other than ENGINE_PATH and ENGINE_PATH_DOWNLOAD.
		 mDictInfo.add( new DictInfoST(0x64, R.string.DICT_ENGSONG, R.drawable.dict_dmtj_bg,
				 R.drawable.dict_oxford_3000,
				 false, false,	false, 
				 false, false,
				 R.string.ENGSONG_PATH_DOWNLOAD,
				 R.string.ENGINE_ENGSONG, -1,
				 -1,
				 -1,
				 -1,
				 EnumLangType.CHN_TYPE));

		 mDictInfo.add( new DictInfoST(0x65, R.string.DICT_ANCPOETRY, R.drawable.dict_dmtj_bg,
				 R.drawable.dict_oxford_3000, false, false, false, false, 
				 false, R.string.ANCPOETRY_PATH_DOWNLOAD,
				 R.string.ENGINE_ANCPOETRY, -1, -1, -1,
				 -1, EnumLangType.CHN_TYPE));

		 // IDs 0x66 to 0x68 (102 to 104) share both the DICT_SINOLOGY name and the
		 // SINOLOGY_PATH_DOWNLOAD path. They differ only in their engine resource.
		 mDictInfo.add( new DictInfoST(0x66, R.string.DICT_SINOLOGY, R.drawable.dict_dmtj_bg,
				 R.drawable.dict_oxford_3000, false, false, false, false, 
				 false, R.string.SINOLOGY_PATH_DOWNLOAD,
				 R.string.ENGINE_DISCIPLEREG, -1, -1, -1,
				 -1, EnumLangType.CHN_TYPE));

		 mDictInfo.add( new DictInfoST(0x67, R.string.DICT_SINOLOGY, R.drawable.dict_dmtj_bg,
				 R.drawable.dict_oxford_3000, false, false, false, false, 
				 false, R.string.SINOLOGY_PATH_DOWNLOAD,
				 R.string.ENGINE_TWENTYFOURFIL, -1, -1, -1,
				 -1, EnumLangType.CHN_TYPE));

		 mDictInfo.add( new DictInfoST(0x68, R.string.DICT_SINOLOGY, R.drawable.dict_dmtj_bg,
				 R.drawable.dict_oxford_3000, false, false, false, false, 
				 false, R.string.SINOLOGY_PATH_DOWNLOAD,
				 R.string.ENGINE_THRCHARCLASSIC, -1, -1, -1, 
				 -1, EnumLangType.CHN_TYPE));
		 
		 // IDs 0x69 and 0x6a (105 and 106) both use the DICT_STORY name. Each has its own path
		 // resource and its own engine resource.
		 mDictInfo.add( new DictInfoST(0x69, R.string.DICT_STORY, R.drawable.dict_dmtj_bg,
				 R.drawable.dict_oxford_3000, false, false, false, false, 
				 false, R.string.MYSTORY_FAB_PATH_DOWNLOAD,
				 R.string.ENGINE_FABLESTORY, -1, -1, -1, 
				 -1, EnumLangType.CHN_TYPE));
		 mDictInfo.add( new DictInfoST(0x6a, R.string.DICT_STORY, R.drawable.dict_dmtj_bg,
				 R.drawable.dict_oxford_3000, false, false, false, false, 
				 false, R.string.MYSTORY_FAI_PATH_DOWNLOAD,
				 R.string.ENGINE_FAIRYTALES, -1, -1, -1, 
				 -1, EnumLangType.CHN_TYPE));
		 
		 // From 0x6b (107) through 0x71 (113), both drawable slots are 0 instead of the shared
		 // drawable pair.
		 mDictInfo.add( new DictInfoST(0x6b, R.string.DICT_CULTURAL, 0,
				 0, false, false, false, false, 
				 false, R.string.CULTURAL_PATH_DOWNLOAD,
				 R.string.ENGINE_CULTURAL, -1, -1, -1, 
				 -1, EnumLangType.CHN_TYPE));	
		 mDictInfo.add( new DictInfoST(0x6c, R.string.DICT_PRIGRAM, 0,
                 0, false, false, false, false,
                 false, R.string.PRIGRAM_PATH_DOWNLOAD,
                 R.string.ENGINE_PRIGRAM, -1, -1, -1,
                 -1, EnumLangType.CHN_TYPE));
		 mDictInfo.add( new DictInfoST(0x6D, R.string.DICT_ENGDIALOG, 0,
		                 0, false, false, false, false,
		                 false, R.string.ENGDIALOG_PATH_DOWNLOAD,
		                 R.string.ENGINE_ENGDIALOG, -1, -1, -1,
		                 -1, EnumLangType.CHN_TYPE));	
		 mDictInfo.add( new DictInfoST(0x6E, R.string.DICT_GROWPARK, 0,
		                 0, false, false, false, false,
		                 false, R.string.GROWPARK_PATH_DOWNLOAD,
		                 R.string.ENGINE_GROWPARK, -1, -1, -1,
		                 -1, EnumLangType.CHN_TYPE));
		// IDs 0x6E to 0x71 (110 to 113) all pass GROWPARK_PATH_DOWNLOAD as the path. Each names a
		// different engine resource.
		mDictInfo.add( new DictInfoST(0x6F, R.string.DICT_LIVING_HABITS, 0,
		                 0, false, false, false, false,
		                 false, R.string.GROWPARK_PATH_DOWNLOAD,
		                 R.string.ENGINE_LIVING_HABITS, -1, -1, -1,
		                 -1, EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST(0x70, R.string.DICT_BRIEF_STROKES, 0,
		                 0, false, false, false, false,
		                 false, R.string.GROWPARK_PATH_DOWNLOAD,
		                 R.string.ENGINE_BRIEF_STROKES, -1, -1, -1,
		                 -1, EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST(0x71, R.string.DICT_ORIGAMI_BOOK, 0,
		                 0, false, false, false, false,
		                 false, R.string.GROWPARK_PATH_DOWNLOAD,
		                 R.string.ENGINE_ORIGAMI_BOOK, -1, -1, -1,
		                 -1, EnumLangType.CHN_TYPE));
		 // Placeholder for ID 114, which keeps the ID-115 entry at index 115.
		 mDictInfo.add(null);//114 
		 // IDs 115 to 121 pass 0 for the name and both drawables, and they are the only entries
		 // tagged NONE_TYPE. Apart from the five false flags, only their path and engine resources
		 // are set.
		 mDictInfo.add( new DictInfoST(115, 0, 0,
				 0, false, false, false, false, 
				 false, R.string.ENGINE_PATH_DOWNLOAD,
				 R.string.ENGINE_SPEAK_WORD, -1, -1, -1,
				 -1, EnumLangType.NONE_TYPE));
		 mDictInfo.add( new DictInfoST(116, 0, 0,
				 0, false, false, false, false, 
				 false, R.string.ENGINE_PATH_DOWNLOAD,
				 R.string.ENGINE_SPEAK_WORD_USA, -1, -1, -1, 
				 -1, EnumLangType.NONE_TYPE));
		 mDictInfo.add( new DictInfoST(117, 0, 0,
				 0, false, false, false, false, 
				 false, R.string.ENGINE_PATH_DOWNLOAD,
				 R.string.ENGINE_SPEAK_PUPILCI, -1, -1, -1, 
				 -1, EnumLangType.NONE_TYPE));
		 mDictInfo.add( new DictInfoST(118, 0, 0,
				 0, false, false, false, false, 
				 false, R.string.ENGINE_PATH_DOWNLOAD,
				 R.string.ENGINE_SPEAK_JAP_CHN, -1, -1, -1, 
				 -1, EnumLangType.NONE_TYPE));
		 mDictInfo.add( new DictInfoST(119, 0, 0,
				 0, false, false, false, false, 
				 false, R.string.ENGINE_PATH_DOWNLOAD,
				 R.string.ENGINE_NKB_PIC, -1, -1, -1, 
				 -1, EnumLangType.NONE_TYPE));
		 mDictInfo.add( new DictInfoST(120, 0, 0,
				 0, false, false, false, false, 
				 false, R.string.ENGINE_PATH_DOWNLOAD,
				 R.string.ENGINE_OXFORDCJ_EXPSOUND, -1, -1, -1, 
				 -1, EnumLangType.NONE_TYPE));
		 // ID 121 is the only entry among IDs 115 to 121 that uses ENGINE_PATH instead of
		 // ENGINE_PATH_DOWNLOAD.
		 mDictInfo.add( new DictInfoST(121, 0, 0,
				 0, false, false, false, false, 
				 false, R.string.ENGINE_PATH,
				 R.string.ENGINE_VARIANT, -1, -1, -1, 
				 -1, EnumLangType.NONE_TYPE));
		 
		// IDs 122 to 125 also pass 0 for the name and both drawables. Their tags alternate: 122
		// ENG_TYPE, 123 CHN_TYPE, 124 ENG_TYPE, 125 CHN_TYPE.
		mDictInfo.add( new DictInfoST(122, 0, 0, 0,  
				false, false, false,
				false, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_NOAH_ENG, -1,
				-1,
				-1,
				-1,
				EnumLangType.ENG_TYPE));
		mDictInfo.add( new DictInfoST(123, 0, 0, 0,  
				false, false, false,
				false, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_NOAH_CHN, -1,
				-1,
				-1,
				-1,
				EnumLangType.CHN_TYPE));
		// IDs 124 and 125 are the only entries that fill the slot after the engine resource, each
		// with an _INDEX resource. Every other entry passes -1 there.
		mDictInfo.add( new DictInfoST(124, 0, 0, 0,  
					false, false, false,
					false, false,
					R.string.ENGINE_PATH,
					R.string.ENGINE_CIBA_ENG, R.string.ENGINE_CIBA_ENG_INDEX,
					-1,
					-1,
					-1,
					EnumLangType.ENG_TYPE));
		mDictInfo.add( new DictInfoST(125, 0, 0, 0,  
				false, false, false,
				false, false,
				R.string.ENGINE_PATH,
				R.string.ENGINE_CIBA_CHN, R.string.ENGINE_CIBA_CHN_INDEX,
				-1,
				-1,
				-1,
				EnumLangType.CHN_TYPE));
		// IDs 126 to 135 pass no engine resource but supply full HISTORY, TOPIC and INFO
		// resources, all with the download path. IDs 126, 128, 130, 132, 133 and 134 are tagged
		// CHN_TYPE. The others are tagged 127 JAP_TYPE, 129 KOR_TYPE, 131 RUS_TYPE and 135
		// GER_TYPE.
		mDictInfo.add( new DictInfoST(126, // 引擎ID
				R.string.DICT_CHN_JAP, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				R.string.HISTORY_CHN_JAP,
				R.string.TOPIC_CHN_JAP,
				R.string.INFO_CHN_JAP,
				EnumLangType.CHN_TYPE));	
		// ID 127 is the only entry from 126 to 135 that passes true as its first flag.
		mDictInfo.add( new DictInfoST(127, // 引擎ID
				R.string.DICT_JAP_CHN, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				true, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				R.string.HISTORY_JAP_CHN,
				R.string.TOPIC_JAP_CHN,
				R.string.INFO_JAP_CHN,
				EnumLangType.JAP_TYPE));
		mDictInfo.add( new DictInfoST(128, // 引擎ID
				R.string.DICT_CHN_KOR, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				R.string.HISTORY_CHN_KOR,
				R.string.TOPIC_CHN_KOR,
				R.string.INFO_CHN_KOR,
				EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST(129, // 引擎ID
				R.string.DICT_KOR_CHN, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				R.string.HISTORY_KOR_CHN,
				R.string.TOPIC_KOR_CHN,
				R.string.INFO_KOR_CHN,
				EnumLangType.KOR_TYPE));
		mDictInfo.add( new DictInfoST(130, // 引擎ID
				R.string.DICT_CHN_RUS, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				R.string.HISTORY_CHN_RUS,
				R.string.TOPIC_CHN_RUS,
				R.string.INFO_CHN_RUS,
				EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST(131, // 引擎ID
				R.string.DICT_RUS_CHN, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				R.string.HISTORY_RUS_CHN,
				R.string.TOPIC_RUS_CHN,
				R.string.INFO_RUS_CHN,
				EnumLangType.RUS_TYPE));
		mDictInfo.add( new DictInfoST(132, // 引擎ID
				R.string.DICT_CHN_FAR, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				R.string.HISTORY_CHN_FAR,
				R.string.TOPIC_CHN_FAR,
				R.string.INFO_CHN_FAR,
				EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST(133, // 引擎ID
				R.string.DICT_FAR_CHN, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				R.string.HISTORY_FAR_CHN,
				R.string.TOPIC_FAR_CHN,
				R.string.INFO_FAR_CHN,
				EnumLangType.CHN_TYPE));
		mDictInfo.add( new DictInfoST(134, // 引擎ID
				R.string.DICT_CHN_GER, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				R.string.HISTORY_CHN_GER,
				R.string.TOPIC_CHN_GER,
				R.string.INFO_CHN_GER,
				EnumLangType.CHN_TYPE));
		// ID 135 is the last entry, making the list 136 slots long. getInfoSize returns that
		// count, and the first range test in getInfoST depends on it.
		mDictInfo.add( new DictInfoST(135, // 引擎ID
				R.string.DICT_GER_CHN, 										// 全名
				R.drawable.dict_dmtj_bg,
				R.drawable.dict_oxford_3000,
				false, false, false,
				false, false,
				R.string.ENGINE_PATH_DOWNLOAD,
				-1, -1,
				R.string.HISTORY_GER_CHN,
				R.string.TOPIC_GER_CHN,
				R.string.INFO_GER_CHN,
				EnumLangType.GER_TYPE));
	}
	
	/**
	 * Looks up a record by dictionary ID and returns it typed as Object, so callers must cast it
	 * to DictInfoST. The result is null for placeholder IDs and for any ID outside both 1 to 135
	 * and 137 to 152. That includes 0, negative IDs and 136. Example: 17 passes the first test and
	 * returns the null placeholder at index 17. 140 fails the first test, since it is not below
	 * 136, then matches the second and returns the ID-13 record.
	 */
	public static Object getInfoST(int nDictID)
	{
		// This bounds test runs before the 137 to 152 redirect, so the redirect applies only to
		// IDs at or beyond the list size. If entries for IDs 136 and 137 were appended, the size
		// would become 138. getInfoST(137) would then return the new entry instead of record 13.
		if (nDictID > 0 && nDictID < mDictInfo.size())
		{
			// Returns whatever sits at that index, which is null for the placeholder IDs 17, 58 to
			// 69, 89 to 99 and 114.
			return mDictInfo.get(nDictID);
		}
		
		// IDs 137..152 share the entry at index 13
		if (nDictID >= 137 
				&& nDictID <= 152)
		{
			// All sixteen redirected IDs receive the same record object from the list, not
			// separate copies.
			return mDictInfo.get(13);
		}
		
		// All remaining IDs fall through to null: 0, negatives, 136 and anything above 152.
		// Callers must check the result before using it.
		return null;
	}
	
	/**
	 * The count includes placeholder slots, so it returns 136 rather than the number of real
	 * records. It works as an exclusive upper bound for IDs handled by the first branch of
	 * getInfoST, not as a dictionary count.
	 */
	public static int getInfoSize()
	{
		// mDictInfo is assigned in the static initializer, which completes before this method can
		// run. In practice this branch is the one taken, and it returns 136.
		if (mDictInfo != null) {
			return mDictInfo.size();
		}
		return 0;
	}
};
