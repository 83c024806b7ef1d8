/*
 * Holds fixed settings for each profile as a two-level map. The outer key names a profile such as
 * "p709" or "default", and the inner map gives each setting name a text value, either
 * "TRUE"/"FALSE" or a decimal ratio such as "0.028". The data is built once, when the class loads,
 * through double-brace initializers that fill anonymous HashMap subclasses. Nothing here falls
 * back to the "default" profile: HashMap.get returns null for a missing profile or setting, so any
 * fallback is left to the reader. The field is public, static and not final, so all callers share
 * one mutable instance.
 */
package com.dortevio.appproperties;

import java.util.HashMap;

public class PropertiesConstants {
	//机型属性
	public static HashMap<String,HashMap<String,String>> propertiesMap = new HashMap<String,HashMap<String,String>>(){
		{
			// Same eleven values as p720 and p738. Nonzero crop ratios, 0.1 at the top and 0.028
			// at the bottom, appear only in these three profiles and p713; every other profile has
			// 0 for both.
			put("p709", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				// Ratios are held as text, not numbers, so "0.028" has to be parsed before it can
				// be used in arithmetic.
				put("BOTTOM_CROP_RATIO", "0.028");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "FALSE");
				put("SHOW_OXFORD_ADVANCE", "FALSE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "FALSE");
				put("TOP_CROP_RATIO", "0.1");
			}});
			// Same as p388 except that SHOW_OXFORD_ADVANCE is TRUE. These two are the only
			// profiles with ENABLE_FRONT_CAMERA_BOOK_CHECK and ENABLE_DUILITE both FALSE.
			put("p391", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "FALSE");
				put("ENABLE_DUILITE", "FALSE");
				put("ENABLE_HOME_WORK_CHECK", "FALSE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				put("IS_OLD_EYES_SHIELD", "TRUE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "FALSE");
				put("TOP_CROP_RATIO", "0");
			}});
			// Like p391, this profile has IS_OLD_EYES_SHIELD TRUE together with
			// ENABLE_HOME_WORK_CHECK and NEW_FINGER_PRINTS both FALSE.
			put("p388", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "FALSE");
				put("ENABLE_DUILITE", "FALSE");
				put("ENABLE_HOME_WORK_CHECK", "FALSE");
				put("SHOW_OXFORD_ADVANCE", "FALSE");
				put("IS_OLD_EYES_SHIELD", "TRUE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "FALSE");
				put("TOP_CROP_RATIO", "0");
			}});
			// Several profiles below match this one exactly or differ in one or two settings. Each
			// holds its own copy, so a change here does not reach them.
			put("default", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "TRUE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "TRUE");
				put("TOP_CROP_RATIO", "0");
			}});
			// The only profile with a twelfth key, p770xgj_TEST. Its other eleven values match
			// default; they are listed in a different order, which a HashMap does not keep anyway.
			put("p770", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("ENABLE_DUILITE", "TRUE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				put("TOP_CROP_RATIO", "0");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "TRUE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "TRUE");
				put("p770xgj_TEST", "TRUE");
			}});
			put("p722", new HashMap<String,String>() {{
				// The only profile with IS_LOW_SIDE_MACHINE set to TRUE; every other value matches
				// default.
				put("IS_LOW_SIDE_MACHINE","TRUE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "TRUE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "TRUE");
				put("TOP_CROP_RATIO", "0");
			}});
			// Same values as p709 and p738, including the nonzero top and bottom crop ratios.
			put("p720", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0.028");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "FALSE");
				put("SHOW_OXFORD_ADVANCE", "FALSE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "FALSE");
				put("TOP_CROP_RATIO", "0.1");
			}});
			// All eleven values match default.
			put("p753", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "TRUE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "TRUE");
				put("TOP_CROP_RATIO", "0");
			}});
			// All eleven values match default, as in p753.
			put("p752", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "TRUE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "TRUE");
				put("TOP_CROP_RATIO", "0");
			}});
			put("p759", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "TRUE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				// BOTH_MIC is TRUE only here and in p713; the rest of this profile matches
				// default.
				put("BOTH_MIC", "TRUE");
				put("NEW_FINGER_PRINTS", "TRUE");
				put("TOP_CROP_RATIO", "0");
			}});
			put("p725", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "TRUE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				// Differs from default in two settings: IS_OLD_EYES_SHIELD is TRUE and
				// NEW_FINGER_PRINTS is FALSE.
				put("IS_OLD_EYES_SHIELD", "TRUE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "FALSE");
				put("TOP_CROP_RATIO", "0");
			}});
			put("p713", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0.028");
				// The only profile with ENABLE_SYSTEM_CAMERA_MIRROR set to TRUE. Its switches
				// otherwise match default, with BOTH_MIC TRUE and the crop ratios of p709.
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "TRUE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "TRUE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "TRUE");
				put("NEW_FINGER_PRINTS", "TRUE");
				put("TOP_CROP_RATIO", "0.1");
			}});
			// Differs from default only in NEW_FINGER_PRINTS, which is FALSE.
			put("p712", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "TRUE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "FALSE");
				put("TOP_CROP_RATIO", "0");
			}});
			// Differs from default in SHOW_OXFORD_ADVANCE and NEW_FINGER_PRINTS, which are both
			// FALSE.
			put("p729", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "TRUE");
				put("SHOW_OXFORD_ADVANCE", "FALSE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "FALSE");
				put("TOP_CROP_RATIO", "0");
			}});
			// Differs from default only in ENABLE_HOME_WORK_CHECK, which is FALSE.
			put("p717", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "FALSE");
				put("SHOW_OXFORD_ADVANCE", "TRUE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "TRUE");
				put("TOP_CROP_RATIO", "0");
			}});
			// Same values as p709 and p720. A change to any one of the three is not copied to the
			// others.
			put("p738", new HashMap<String,String>() {{
				put("IS_LOW_SIDE_MACHINE","FALSE");
				put("BOTTOM_CROP_RATIO", "0.028");
				put("ENABLE_SYSTEM_CAMERA_MIRROR", "FALSE");
				put("ENABLE_FRONT_CAMERA_BOOK_CHECK", "TRUE");
				put("ENABLE_DUILITE", "TRUE");
				put("ENABLE_HOME_WORK_CHECK", "FALSE");
				put("SHOW_OXFORD_ADVANCE", "FALSE");
				put("IS_OLD_EYES_SHIELD", "FALSE");
				put("BOTH_MIC", "FALSE");
				put("NEW_FINGER_PRINTS", "FALSE");
				put("TOP_CROP_RATIO", "0.1");
			}});
		}
	};
}
