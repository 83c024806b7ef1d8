/*
 * Selects and orders the questions for a practice set. Chinese question ids are grouped by type
 * id, trimmed per type and joined into a comma-separated string. English words or question maps
 * are reordered by mastery or filtered to a fixed mix of question types. All methods are static
 * and hold no state, but several shuffle or rewrite the lists passed in, so callers see those
 * changes. In debug builds getDifferentMap and shuffleList keep insertion order, so results can be
 * repeated.
 */
package com.dortevio.midtesting.utils;

import android.content.Context;

import com.dortevio.Config;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.midtesting.reciteword.ReciteWordResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionRule {
	
	/**
	 * Maps each item's id to its typeId in list order. A repeated id keeps its first position but
	 * takes the last typeId.
	 */
	public static Map<String, Object> setMapValue(List<Map<String, Object>> list){
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> mapItem = list.get(i);
			String id = (String) mapItem.get("id");
			String typeId = (String) mapItem.get("typeId");
			map.put(id, typeId);
		}
		return map;
	}
	
	/**
	 * Returns a List, typed as Object, of every key whose value equals the given one. The list is
	 * empty when nothing matches.
	 */
	public static Object getKey(Map map, Object value) {
		List<Object> arrayKey = new ArrayList<Object>();
		for (Object key : map.keySet()) {
			if (map.get(key).equals(value)) {
				arrayKey.add(key);
			}
		}
		return arrayKey;
	}

	/**
	 * Debug builds get a LinkedHashMap, so iteration follows insertion order; release builds get a
	 * plain HashMap.
	 */
	public static Map<String, Object> getDifferentMap(){
		Map<String, Object> map = null;
		if (Config.debug) {
			map = new LinkedHashMap<String, Object>();
		}else {
			map = new HashMap<String, Object>();
		}
		return map;
	}
	
	/**
	 * Shuffles the question ids of each type and keeps 3 of them
	 * when a type has 5 to 9 questions, 5 when it has 10 or more.
	 */
	private static Map<String, List<String>>  handleOneChineseRule(Map<String, List<String>> map){
		Map<String, List<String>> mapNew = new HashMap<String, List<String>>();
		Set<String> keys = map.keySet();
		for (String key : keys) {
			List<String> list = map.get(key);
			// The caller's list is shuffled in place, and the subList below is a view over that
			// same list.
			Collections.shuffle(list);
			List<String> listNew = null;
			int size = list.size();
			// Example: 7 ids keep 3, 12 ids keep 5, and 4 or fewer keep all of them.
			if (size >= 5 && size < 10) {
				size = 3;
			}else if (size >= 10) {
				size = 5;
			}
			listNew = list.subList(0, size);
			mapNew.put(key, listNew);
		}
		return mapNew;
	}
	
	/**
	 * Applies the single type rule, then keeps at most 5 randomly chosen types.
	 */
	private static Map<String, List<String>> handleUnitChineseRule(Map<String, List<String>> map){
		Map<String, List<String>> newMap = handleOneChineseRule(map);
		List<String> tempKeys = new ArrayList<String>();
		int oldSize = newMap.keySet().size();
		Set<String> keys = newMap.keySet();
		for (String key : keys) {
			if (!tempKeys.contains(key)) {
				tempKeys.add(key);
			}
		}
		// tempKeys holds each type once, so shuffling it and taking the first unitSum entries
		// picks the types at random. Example: 8 types leave 5, and 3 types leave all 3.
		Collections.shuffle(tempKeys);
		log(2, "typeIdList.size = " + tempKeys.size());
		
		Map<String, List<String>> resultMap = new HashMap<String, List<String>>();
		int unitSum = oldSize;
		if (tempKeys.size() < 5) {
			unitSum = tempKeys.size();
		}else {
			unitSum = 5;
		}
		
		for (int i = 0; i < unitSum; i++) {
			String item = tempKeys.get(i);
			List<String> listItem = newMap.get(item);
			resultMap.put(item, listItem);
		}
		
		return resultMap;
	}
	
	public static String buildChineseUrlByRule(Map<String, List<String>> map){
		StringBuilder builder = new StringBuilder();
		Map<String, List<String>> newMap = null;
		// Five or more types go through the unit rule, which also caps the type count at 5. Fewer
		// types only get the per-type trim.
		if (map.keySet().size() >= 5) {
			newMap = handleUnitChineseRule(map);
		}else {
			newMap = handleOneChineseRule(map);
		}
		
		Set<String> keys = newMap.keySet();
		for (String key : keys) {
			List<String> list = newMap.get(key);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				String id = list.get(i);
				if (i == size - 1) {
					builder.append(id);
				}else {
					builder.append(id).append(",");
				}
			}
			// A comma closes each type's run of ids, and the last one is removed below. So
			// {a:[1,2], b:[3]} gives "1,2,3", with the type order following the map's iteration
			// order.
			builder.append(",");
		}
		
		if (builder.length() >= 1) {
			builder.deleteCharAt(builder.length() -1);
		}
		return builder.toString();
	}

	/**
	 * Words not done yet come first, then the done words ordered by mastery:
	 * green, yellow, red.
	 */
	public static List<Map<String, Object>> handleEnglishWords(List<Map<String, Object>> oldMap, List<String>  oldList, 
			Context context, String fileId, String unitName){
		ArrayList<ReciteWordResolver.WordInfo> filterList = ReciteWordResolver.getWordMasterInfo(context, 
				fileId, unitName, oldList);
		List<Map<String, Object>> newMapList = new ArrayList<Map<String,Object>>();
		// A null result from the resolver gives an empty list.
		if(filterList == null) return newMapList;
		
		List<String> greenWords = new ArrayList<String>();
		List<String> yellowWords = new ArrayList<String>();
		List<String> redWords = new ArrayList<String>();
		
		
		List<Map<String, Object>> noDoWordList = new ArrayList<Map<String,Object>>();
		// Collects the items whose word the resolver returned no info for; these are the words not
		// done yet.
		for (int i = 0; i < oldMap.size(); i++) {
			Map<String, Object> item = oldMap.get(i);
			String word = (String) item.get("word");
			boolean find = false;
			for (int j = 0; j < filterList.size(); j++) {
				ReciteWordResolver.WordInfo info = filterList.get(j);
				if (info.getWord().equals(word)) {
					find = true;
					break;
				}
			}
			if (!find) {
				noDoWordList.add(item);
			}
		}
		
		// With no done words at all, every item is returned, shuffled only outside debug builds.
		if (filterList.size() <= 0) {
			shuffleList(oldMap);
			newMapList.addAll(oldMap);
		}else {
			for (int i = 0; i < filterList.size(); i++) {
				ReciteWordResolver.WordInfo info = filterList.get(i);
				// Mastery "3" counts as green, "2" as yellow and "1" as red. Any other value
				// leaves the word out of the ordered part.
				if ("3".equals(info.getWordMaster())) {
					greenWords.add(info.getWord());
				}else if ("2".equals(info.getWordMaster())) {
					yellowWords.add(info.getWord());
				}else if ("1".equals(info.getWordMaster())) {
					redWords.add(info.getWord());
				}
			}
			if (noDoWordList.size() > 0) {
				Collections.shuffle(noDoWordList);
				newMapList.addAll(noDoWordList);
			}
			
			Collections.shuffle(greenWords);
			Collections.shuffle(yellowWords);
			Collections.shuffle(redWords);
			
			// oldList is overwritten with the done words in green, yellow, red order, so the
			// caller's list changes too.
			oldList.clear();
			oldList.addAll(greenWords);
			oldList.addAll(yellowWords);
			oldList.addAll(redWords);
			
			// Each word takes the first item whose word matches; a word with no matching item is
			// skipped.
			for (int i = 0; i < oldList.size(); i++) {
				String word = oldList.get(i);
				for (int j = 0; j < oldMap.size(); j++) {
					Map<String, Object> mapItem = oldMap.get(j);
					String old = (String) mapItem.get("word");
					if (old.equals(word)) {
						newMapList.add(mapItem);
						break;
					}
				}
			}
		}
		return newMapList;
	}
	
	public static void printMapList(List<Map<String, Object>> maps){
		if (maps == null) return;
		for (int i = 0; i < maps.size(); i++) {
			Map<String, Object> map = maps.get(i);
			String name = (String) map.get("questionType");
			LogUtil.d("questionType = " + name);
		}
	}
	
	/**
	 * 单选*2
	 * 听力*2
	 * 连词成句*1
	 */
	public static List<Map<String, Object>> handleEnglishList(List<Map<String, Object>> maps){
		List<Map<String, Object>> filterList = new LinkedList<Map<String,Object>>();
		List<Map<String, Object>> sleList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> cciList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listenList = new ArrayList<Map<String, Object>>();
		// Type names are checked in the order single choice, listening, sentence building. A name
		// that holds more than one of these lands in the first match.
		for (Map<String, Object> map : maps) {
			String type = (String) map.get("questionType");
			if (type.contains("单选")) {
				sleList.add(map);
			}else if (type.contains("听力")) {
				listenList.add(map);
			}else if (type.contains("连词成句")) {
				cciList.add(map);
			}
		}
		
		int sliSize = sleList.size();
		int listenSize = listenList.size();
		// Without sentence-building items, the result is 2 single-choice items. If 2 listening
		// items exist, a third single-choice item is added when present, followed by 2 listening
		// items; for example, 3 single choice and 4 listening give 5 items. With fewer than 2
		// single-choice items, either branch returns an empty list.
		if (cciList.size() <= 0) {
			if (sliSize >= 2) {
				for (int i = 0; i < 2; i++) {
					filterList.add(sleList.get(i));
				}
				if (listenSize >= 2) {
					if (sliSize >= 3) {
						filterList.add(sleList.get(2));
					}
					for (int i = 0; i < 2; i++) {
						filterList.add(listenList.get(i));
					}
				}
			}
		}else if (sliSize >= 2) {
			for (int i = 0; i < 2; i++) {
				filterList.add(sleList.get(i));
			}
			
			if (listenSize >= 2) {
				for (int i = 0; i < 2; i++) {
					filterList.add(listenList.get(i));
				}
			}
			filterList.add(cciList.get(0));
		}

		return filterList;
	}
	
	public static void log(int level, String value) {
		String tag = "QuestionRule";
		PrintLog.printLog(tag, value, level);
	}

	public static void log(String value) {
		log(1, value);
	}
	
	/**
	 * Shuffles in place only outside debug builds, so debug runs keep the given order.
	 */
	public static void shuffleList(List<?> list) {
		if (!Config.debug) {
			Collections.shuffle(list);
		}
	}

}
