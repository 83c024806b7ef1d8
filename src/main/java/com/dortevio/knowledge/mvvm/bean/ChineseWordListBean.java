/*
 * Wraps a map from a lesson key to the word beans of that lesson. The static
 * setSelectAndOldMasterInfo carries selection and mastery from an older data set into a newer one,
 * matching lessons by key and words by text. It changes the target beans in place and returns
 * nothing.
 */
package com.dortevio.knowledge.mvvm.bean;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//词语学习数据集
public class ChineseWordListBean {
	/**
	 * Private and never reassigned, so getLessonWordsMap does not return null.
	 */
	private Map<String, List<ChineseWordBean>> mLessonWordsMap = new HashMap<>();

	public ChineseWordListBean(Map<String, List<ChineseWordBean>> lessonWordsMap) {
		this.setLessonWordsMap(lessonWordsMap);
	}

	/**
	 * Copies entries into this object's own map, so later changes to the caller's map do not show
	 * here; the lists are shared, not copied.
	 */
	public void setLessonWordsMap(Map<String, List<ChineseWordBean>> lessonWordsMap) {
		this.mLessonWordsMap.clear();
		if (lessonWordsMap != null) {
			this.mLessonWordsMap.putAll(lessonWordsMap);
		}
	}

	public Map<String, List<ChineseWordBean>> getLessonWordsMap() {
		return mLessonWordsMap;
	}

	//把srcListBean中，selected和master，设置到targetListBean中
	public static void setSelectAndOldMasterInfo(ChineseWordListBean srcListBean, ChineseWordListBean targetListBean) {
		if (srcListBean == null || srcListBean.getLessonWordsMap() == null
			|| targetListBean == null || targetListBean.getLessonWordsMap() == null)
			return;
		Map<String, List<ChineseWordBean>> srcLessonWordsMap = srcListBean.getLessonWordsMap();
		Map<String, List<ChineseWordBean>> targetLessonWordsMap = targetListBean.getLessonWordsMap();
		// The target is left unchanged unless both maps have exactly the same lesson keys; a size
		// mismatch returns silently, and a key mismatch at equal size is logged first.
		if (srcLessonWordsMap.size() != targetLessonWordsMap.size()){
			return;
		}
		if (srcLessonWordsMap.size() == 0 || targetLessonWordsMap.size() == 0) {
			return;
		}
		String[] lessonArr = srcLessonWordsMap.keySet().toArray(new String[]{});
		Arrays.sort(lessonArr);
		String[] newLessonArr = targetLessonWordsMap.keySet().toArray(new String[]{});
		Arrays.sort(newLessonArr);
		if (!Arrays.equals(lessonArr, newLessonArr)) {
			Log.e("wordlog", "916 lessonArr = " + Arrays.toString(lessonArr) + ", targetLessonArr = " + Arrays.toString(newLessonArr));
			return;
		}
		for (String lesson : lessonArr) {
			if (TextUtils.isEmpty(lesson)) {
				continue;
			}
			List<ChineseWordBean> wordBeanList = srcLessonWordsMap.get(lesson);
			List<ChineseWordBean> newWordIeanList = targetLessonWordsMap.get(lesson);

			// Lessons missing or empty on either side are skipped, and the rest still go on.
			if (isEmpty(wordBeanList) || isEmpty(newWordIeanList)) {
				continue;
			}
			for (ChineseWordBean wordBean : wordBeanList) {
				if (wordBean == null || TextUtils.isEmpty(wordBean.getWord())) {
					continue;
				}

				String word = wordBean.getWord();

				for (ChineseWordBean newWordBean : newWordIeanList) {
					if (newWordBean == null || TextUtils.isEmpty(newWordBean.getWord())) {
						continue;
					}

					// For a matching word the target takes the source selection, and the source
					// master becomes the target oldMaster. Example: source "1" and target "-1"
					// give oldMaster "1" and change true.
					if (word.equals(newWordBean.getWord())) {
						newWordBean.setSelect(wordBean.isSelect());
						String old = wordBean.getMaster();
						newWordBean.setOldMaster(old);
						// This only sets change to true and never back to false, and a null source
						// master leaves change as it was.
						if (old != null){
							if (!old.equals(newWordBean.getMaster())){
								newWordBean.setChange(true);
							}
						}

						// Stops at the first match, so any later target bean with the same word
						// gets nothing.
						break;
					}
				}
			}
		}


	}

	private static boolean isEmpty(Collection<?> list){
	    return list == null || list.isEmpty();
    }
}
