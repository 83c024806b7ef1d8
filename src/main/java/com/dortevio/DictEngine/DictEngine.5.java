package com.dortevio.DictEngine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.dortevio.knowledge.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DictEngine {
	
	/**
	 * <dd> Builds the intent that opens the dictionary belonging to the given file name
	 * <dd> @param mFileName
	 */
	public static Intent EntryDictByFile(Context context, String mFileName) {
		Intent intent = null;
		String sName = null;
		String dName = null;
		String fName = null;
		String packageName = null;
		String className = null;
		int dict = -1;
		if(mFileName == null) {
			return null;
		} else if(context.getString(R.string.ENGINE_NEW_TECH).equals(mFileName)) {
			dict = 8; // new technology
			packageName = "com.dortevio.earlyedu.techdict";
			className = "com.dortevio.earlyedu.techdict.TechDictActivity";
		} else if(context.getString(R.string.ENGINE_CARTOON).equals(mFileName)) {
			dict = 10; // cartoon
			packageName = "com.dortevio.earlyedu.dmdict";
			className = "com.dortevio.earlyedu.dmdict.DMDictActivity";
		} else if(context.getString(R.string.ENGINE_ABBR).equals(mFileName)) {
			dict = 12; // abbreviation
			packageName = "com.dortevio.earlyedu.abbrdict";
			className = "com.dortevio.earlyedu.abbrdict.AbbrDictActivity";
		} else if(context.getString(R.string.ENGINE_GRADE).equals(mFileName)) {
			dict = 13; // graded characters
			packageName = "com.dortevio.earlyedu.fjdict";
			className = "com.dortevio.earlyedu.fjdict.FJDictActivity";
		} else if(context.getString(R.string.ENGINE_DMTJ).equals(mFileName)) {
			dict = 86;
			packageName = "com.dortevio.earlyedu.dmtjdict";
			className = "com.dortevio.earlyedu.dmtjdict.DMTJDictActivity";
		} else if(mFileName.endsWith(".dic")) {
			// 15: look the file up as a .dic dictionary
			int result = DictEngine.DictGetDictIDByFile(15, DictEngine.GetStringByteWithEncoding(mFileName, "UTF-8"));
			// A .dic file the engine already resolves to a dictionary ID gets no intent. Only
			// unresolved ones open as the network-words dictionary.
			if(result != -1)
				return null;
			dict = 14; // network words
			packageName = "com.dortevio.earlyedu.netdict";
			className = "com.dortevio.earlyedu.netdict.NetDictActivity";
		}
		
		if(dict == -1)
			return null;
		
		DictInfoST dictInfoST = (DictInfoST)DictInfo.getInfoST(dict);
		if(dict == 14)
			sName = mFileName;
		else
			sName = context.getString(dictInfoST.nFileNameID);
		dName = context.getString(dictInfoST.nFilePathID);
		// Path and file name are joined directly, so the path resource must end with a separator.
		fName = dName + sName;
		File file = new File(fName);
		// The intent is null when the dictionary file is missing, so callers must handle null as
		// well as for unknown names.
		if(file.exists()) {
			intent = new Intent();
			// Only this dictionary receives its file path as an extra; the others use fixed file
			// names from DictInfo.
			if(dict == 14)
				intent.putExtra("name_dict", fName);
			intent.setClassName(packageName, className);
		}
		
		return intent;
	}
	
	/**
	 * <dd> remove the tags between '<' and '>'
	 * <dd> @param s
	 * <dd> @return
	 */
	public static String filterTag(String s) {
		if(TextUtils.isEmpty(s))
			return "";
		
		int l,r;
		String hstr, tstr;
		while(s.length() > 0) {
			// Removes from the first '<' to the next '>' after it, repeatedly, so "a<b>c<d>e"
			// gives "ace". An unclosed '<' ends the loop and is kept.
			l = s.indexOf("<");
			r = s.indexOf(">", l);
			if(l == -1 || r == -1)
				break;
			
			hstr = s.substring(0, l);
			tstr = s.substring(r + 1, s.length());
			s = hstr + tstr;
		}
		return s;
	}
	
	public static String filterTagXhgf(String s) {
		if(TextUtils.isEmpty(s))
			return "";
		
		int l,r,s2;
		String hstr, tstr;
		// <br> becomes a newline before tags are stripped, so line breaks survive.
		s = s.replaceAll("<br>", "\n");
		s2= 0;
		while(s.length() > 0) {
			// Search resumes at s2 so that kept tags are skipped. Removing a tag leaves text
			// before s2 untouched, so s2 stays valid.
			l = s.indexOf("<", s2);
			r = s.indexOf(">", l + 1);
			if(l == -1 || r == -1)
				break;
			
			// keep part-of-speech tags, drop any other tag
			if("<名>".equals(s.substring(l, r+1))||"<动>".equals(s.substring(l, r+1))||
					"<形>".equals(s.substring(l, r+1))||"<数>".equals(s.substring(l, r+1))||
					"<量>".equals(s.substring(l, r+1))||"<副>".equals(s.substring(l, r+1))||
					"<介>".equals(s.substring(l, r+1))||"<连>".equals(s.substring(l, r+1))||
					"<助>".equals(s.substring(l, r+1))||"<叹>".equals(s.substring(l, r+1))||
					"<代>".equals(s.substring(l, r+1))||"<文>".equals(s.substring(l, r+1))){
				// Each kept part-of-speech tag is 3 chars long, so l + 3 is just past it.
				s2 = l+3;
				continue;
			}
			if("<br>".equals(s.substring(l, r+1))||"<拟声>".equals(s.substring(l, r+1))){
				// Both tags are 4 chars long, so l + 4 is just past them.
				s2 = l+4;
				continue;
			}
			hstr = s.substring(0, l);
			tstr = s.substring(r + 1, s.length());
			s = hstr + tstr;
		}
		return s;
	}
	
	/**
	 * <dd> remove brackets, bracketed text and special glyphs from a head word
	 * <dd> @param head
	 * <dd> @return
	 */
	public static String dictTextfilter(String head) {
		if(TextUtils.isEmpty(head))
			return head;
		// Only the first 【 and the first 】 are removed.
		head = head.replaceFirst("【", "").replaceFirst("】", "");
		int a, b;
		do { 
			a = head.indexOf("（");
			b = head.indexOf("）");
			// Removal needs the opening bracket past position 0, so a word that starts with a
			// bracket keeps all its bracket groups of that kind.
			if(a > 0 && b > 0)
				head = head.substring(0, a) + head.substring(b + 1, head.length());
		} while(a > 0 && b > 0);
		do {
			a = head.indexOf("〔");
			b = head.indexOf("〕");
			if(a > 0 && b > 0)
				head = head.substring(0, a) + head.substring(b + 1, head.length());
		} while(a > 0 && b > 0);
		do { 
			a = head.indexOf("(");
			b = head.indexOf(")");
			if(a > 0 && b > 0)
				head = head.substring(0, a) + head.substring(b + 1, head.length());
		} while(a > 0 && b > 0);
		// A head like "B, b" is reduced to its last letter, "b".
		if (head.length() == 4 && head.charAt(1)==',' && head.charAt(2)==' ') {
			if( (head.charAt(0) >= 'A' && head.charAt(0) <= 'Z')
				&& (head.charAt(3) >= 'a' && head.charAt(3) <= 'z'))
				head = head.substring(3);
		}
		
		// private-use glyphs of the dictionary font: dropped or mapped to plain letters
		head = head.replaceAll(String.valueOf((char)0xE9), "e");
		head = head.replaceAll(String.valueOf((char)0xED), "i");
		head = head.replaceAll(String.valueOf((char)0xE236), "");
		head = head.replaceAll(String.valueOf((char)0xE237), "");
		head = head.replaceAll(String.valueOf((char)0xE238), "");
		head = head.replaceAll(String.valueOf((char)0xE239), "");
		head = head.replaceAll(String.valueOf((char)0xE23a), "");
		head = head.replaceAll(String.valueOf((char)0xE23b), "");
		head = head.replaceAll(String.valueOf((char)0xE5cd), "");
		head = head.replaceAll(String.valueOf((char)0xE529), "a");
		head = head.replaceAll(String.valueOf((char)0xE534), "e");
		head = head.replaceAll(String.valueOf((char)0xE544), "o");
		head = head.replaceAll(String.valueOf((char)0xe691), "a");
		head = head.replaceAll(String.valueOf((char)0xe707), "e");
		head = head.replaceAll(String.valueOf((char)0xF260), "");
		head = head.replaceAll(String.valueOf((char)0xe599), "");
		head = head.replaceAll(String.valueOf((char)0xF25C), "");
		head = head.replaceAll(String.valueOf((char)0xF25D), "");
		head = head.replaceAll(String.valueOf((char)0xF25E), "");
		
		head = head.replaceAll(String.valueOf(112894), "");
		head = head.replaceAll(String.valueOf(112895), "");
		head = head.replaceAll(String.valueOf(112896), "");
		head = head.replaceAll(String.valueOf((char)0xB7), "");
		head = head.replaceAll(String.valueOf((char)0xe8), "e");
		head = head.replaceAll(String.valueOf((char)0xea), "e");
		head = head.replaceAll(String.valueOf((char)0xe527), "a");
		head = head.replaceAll(String.valueOf((char)0xe532), "c");
		head = head.replaceAll(String.valueOf((char)0xe53a), "i");
		head = head.replaceAll(String.valueOf((char)0xe53b), "i");
		head = head.replaceAll(String.valueOf((char)0xe696), "");
		head = head.replaceAll(String.valueOf((char)0xe6a3), "");
		head = head.replaceAll(String.valueOf((char)0xe725), "n");
		head = head.replaceAll(String.valueOf((char)0xe728), "o");
		
		// Trimmed last, since dropping brackets and glyphs can leave spaces at the edges.
		return head.trim();
	}
	
	/**
	 * <dd> like dictTextfilter, but keeps bracketed text and surrounding whitespace
	 * <dd> @param head
	 * <dd> @return
	 */
	public static String dictTextfilter1(String head) {
		if(TextUtils.isEmpty(head))
			return head;
		head = head.replaceFirst("【", "").replaceFirst("】", "");
		if (head.length() == 4 && head.charAt(1)==',' && head.charAt(2)==' ') {
			if( (head.charAt(0) >= 'A' && head.charAt(0) <= 'Z')
				&& (head.charAt(3) >= 'a' && head.charAt(3) <= 'z'))
				head = head.substring(3);
		}
		
		// private-use glyphs of the dictionary font: dropped or mapped to plain letters
		head = head.replaceAll(String.valueOf((char)0xE9), "e");
		head = head.replaceAll(String.valueOf((char)0xED), "i");
		head = head.replaceAll(String.valueOf((char)0xE236), "");
		head = head.replaceAll(String.valueOf((char)0xE237), "");
		head = head.replaceAll(String.valueOf((char)0xE238), "");
		head = head.replaceAll(String.valueOf((char)0xE239), "");
		head = head.replaceAll(String.valueOf((char)0xE23a), "");
		head = head.replaceAll(String.valueOf((char)0xE23b), "");
		head = head.replaceAll(String.valueOf((char)0xE5cd), "");
		head = head.replaceAll(String.valueOf((char)0xE529), "a");
		head = head.replaceAll(String.valueOf((char)0xE534), "e");
		head = head.replaceAll(String.valueOf((char)0xE544), "o");
		head = head.replaceAll(String.valueOf((char)0xe691), "a");
		head = head.replaceAll(String.valueOf((char)0xe707), "e");
		head = head.replaceAll(String.valueOf((char)0xF260), "");
		head = head.replaceAll(String.valueOf((char)0xe599), "");
		head = head.replaceAll(String.valueOf((char)0xF25C), "");
		head = head.replaceAll(String.valueOf((char)0xF25D), "");
		head = head.replaceAll(String.valueOf((char)0xF25E), "");
		
		head = head.replaceAll(String.valueOf((char)0xB7), "");
		head = head.replaceAll(String.valueOf((char)0xe8), "e");
		head = head.replaceAll(String.valueOf((char)0xea), "e");
		head = head.replaceAll(String.valueOf((char)0xe527), "a");
		head = head.replaceAll(String.valueOf((char)0xe532), "c");
		head = head.replaceAll(String.valueOf((char)0xe53a), "i");
		head = head.replaceAll(String.valueOf((char)0xe53b), "i");
		head = head.replaceAll(String.valueOf((char)0xe696), "");
		head = head.replaceAll(String.valueOf((char)0xe6a3), "");
		head = head.replaceAll(String.valueOf((char)0xe725), "n");
		head = head.replaceAll(String.valueOf((char)0xe728), "o");
		
		return head;
	}
	
	public static String swipeSpeicalChars(String head) {
		
		if(TextUtils.isEmpty(head))
			return head;
		
		// private-use glyphs of the dictionary font are dropped
		head = head.replaceAll(String.valueOf((char)0xE236), "");
		head = head.replaceAll(String.valueOf((char)0xE237), "");
		head = head.replaceAll(String.valueOf((char)0xE238), "");
		head = head.replaceAll(String.valueOf((char)0xE239), "");
		head = head.replaceAll(String.valueOf((char)0xE23a), "");
		head = head.replaceAll(String.valueOf((char)0xE23b), "");
		head = head.replaceAll(String.valueOf((char)0xE5cd), "");
		head = head.replaceAll(String.valueOf((char)0xF260), "");
		head = head.replaceAll(String.valueOf((char)0xe599), "");
		head = head.replaceAll(String.valueOf((char)0xF25C), "");
		head = head.replaceAll(String.valueOf((char)0xF25D), "");
		head = head.replaceAll(String.valueOf((char)0xF25E), "");
		
		// Unlike dictTextfilter, the letter-like glyphs below are dropped rather than mapped to
		// letters.
		head = head.replaceAll(String.valueOf((char)0xB7), "");
		head = head.replaceAll(String.valueOf((char)0xe532), "");
		head = head.replaceAll(String.valueOf((char)0xe53a), "");
		head = head.replaceAll(String.valueOf((char)0xe53b), "");
		head = head.replaceAll(String.valueOf((char)0xe696), "");
		head = head.replaceAll(String.valueOf((char)0xe6a3), "");
		head = head.replaceAll(String.valueOf((char)0xe725), "");
		head = head.replaceAll(String.valueOf((char)0xe728), "");
		
		// 0xdbbb followed by 0xdd43, 0xdd44 or 0xdd45 forms a surrogate pair, one supplementary
		// character, which is removed as a whole.
		head = head.replaceAll(String.valueOf((char)0xdbbb) + (char)0xdd43, "");
		head = head.replaceAll(String.valueOf((char)0xdbbb) + (char)0xdd44, "");
		head = head.replaceAll(String.valueOf((char)0xdbbb) + (char)0xdd45, "");
		
		// Logs where a surrogate half is still left after the removals; -1 means none.
		int index = head.indexOf((int)0xdd43);
		int index1 = head.indexOf((int)0xdbbb);
		Log.v("dortevio.DictEngine", "index = " + index + "; index1 = " + index1);
		
		return head;
	}
	
	// returns {same letters, different letters}; isLower == 1 compares case-insensitively
	private static int[] countDifferentLetter(String srcStr, String dstStr, int isLower) {
		// Null or empty on either side yields null, which callers treat as no score.
		if(srcStr == null && dstStr == null)
			return null;
		else if("".equals(srcStr) || srcStr == null) {
			dstStr.length();
			return (dstStr.length() == 0 ? null : null);
		} else if(dstStr == null || "".equals(dstStr)) {
			srcStr.length();
			return (srcStr.length() == 0 ? null : null);
		}
		
		// isLower 1 lowercases both sides; any other value compares case exactly.
		if(isLower == 1) {
			srcStr = srcStr.toLowerCase();
			dstStr = dstStr.toLowerCase();
		}
		
		int s = 0;
		int d = 0;
		int sameCount = 0;
		int differentCount = 0;
		int lenSrc = srcStr.length();
		int lenDst = dstStr.length();
		while(s < lenSrc && d < lenDst) {
			if(srcStr.charAt(s) != dstStr.charAt(d))
				differentCount++;
			else
				sameCount++;
			++s; ++d;
		}
		// Letters beyond the shorter string count as different, so "cat" against "cart" gives 2
		// same and 1 + 1 = 2 different.
		differentCount += Math.abs(lenSrc - s + lenDst - d);
		
		int[] countArray = {sameCount, differentCount};
		return countArray;
	}
	
	public static int[] getSameWordIndex() {
        int[] sn = DictGetSearchWordIndexList();
        int[] retSn = null;
        
        // sn[0] holds the count and sn[1..count] the entries, and the bound check keeps sn[count]
        // inside the array. For example, {2, 7, 9} gives {7, 9}.
        if(sn != null && sn[0] > 0 && sn[0] < sn.length) {
	        retSn = new int[sn[0]];
	        
			for(int i = 0; i < sn[0]; i++)
				retSn[i] = sn[i + 1];
        }
        
        return retSn;
	}
	
	/*
	 * method: SameLetterCmp
	 * descript: when neighbouring head words share the same letters as the searched word,
	 * 			this method puts the nearest word in front of the current word (the user's search)
	 */
	public static int[] SameLetterCmp(int dicId, int match, int index, String noSpecialStr, int indexType) {
		
		int[] returnIndex = new int[1];
		returnIndex[0] = index;
		
		// match 2 keeps the given index unchanged.
		if(match == 2)
			return returnIndex;
		
		if(noSpecialStr == null || "".equals(noSpecialStr))
			return returnIndex;
		
		String currentWordStr = null;
		int[] currentSameInfo = null;
		String tempWordStr = null;
		
		// indexType 0 means index is an order ID and must be mapped to a main ID before lookup;
		// otherwise it is used as is. The same rule applies to every lookup below and to nMaxWord.
		if(indexType == 0)
			currentWordStr = DictGetWordByIndex(DictOrderID2MainID(index));
		else
			currentWordStr = DictGetWordByIndex(index);
		
		currentWordStr = dictTextfilter(currentWordStr);
		
		if(match == 1) {
			currentSameInfo = countDifferentLetter(noSpecialStr, currentWordStr, 1);
			/*
			 *	currentSameInfo is null when the current word is empty
			 */
			if(currentSameInfo == null)
				return returnIndex;
			
			int tempIndex = index;
			
			// Walks back while each earlier word scores no worse than the word after it. Fewer
			// same letters, or equal same letters with more different ones, stops the walk. The
			// index is stepped forward on break so the last accepted word is returned; reaching 0
			// returns 0.
			while(tempIndex > 0) {
				--tempIndex;
				if(indexType == 0)
					tempWordStr = DictGetWordByIndex(DictOrderID2MainID(tempIndex));
				else
					tempWordStr = DictGetWordByIndex(tempIndex);
				tempWordStr = dictTextfilter(tempWordStr);
				
				int[] tempSameInfo = countDifferentLetter(noSpecialStr, tempWordStr, 1);
				
				// An empty neighbour ends the walk at the word after it.
				if(tempSameInfo == null) {
					tempIndex++;
					break;
				} else {
					if(tempSameInfo[0] < currentSameInfo[0]) {
						tempIndex++;
						break;
					} else if(tempSameInfo[0] == currentSameInfo[0]) {
						if(tempSameInfo[1] > currentSameInfo[1]) {
							tempIndex++;
							break;
						}
					}
					// Later comparisons are made against this neighbour, not the starting word.
					currentSameInfo = tempSameInfo;
				}
			}
			
			returnIndex[0] = tempIndex; 
			return returnIndex;
		} else {
			// Counts here are case-sensitive while neighbours are matched ignoring case, so an
			// exact-case form scores higher. For a search of "May", "may" gives {2, 1} and "May"
			// gives {3, 0}.
			currentSameInfo = countDifferentLetter(noSpecialStr, currentWordStr, 0);
			if(currentSameInfo == null)
				return returnIndex;
			
			int tempIndex = index;
			String temp1WordStr = null;
			int tempIndexUp = tempIndex;
			int tempIndexDown = tempIndex;
			
			String noSpecialLowerStr = noSpecialStr.toLowerCase();
			
			List<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
			
			// Collects neighbours above whose filtered text equals the search ignoring case. They
			// are gathered nearest first, so the reversal below restores ascending order ahead of
			// the current word.
			while(tempIndexUp > 0) {
				--tempIndexUp;
				if(indexType == 0)
					tempWordStr = DictGetWordByIndex(DictOrderID2MainID(tempIndexUp));
				else
					tempWordStr = DictGetWordByIndex(tempIndexUp);
				tempWordStr = dictTextfilter(tempWordStr);
				String tempLowerStr = tempWordStr.toLowerCase();
				
				if(!noSpecialLowerStr.equals(tempLowerStr)) {
					tempIndexUp++;
					break;
				} else {
					HashMap<String, Object> tempMap = new HashMap<String, Object>();
					tempMap.put("word", tempWordStr);
					tempMap.put("index", tempIndexUp);
					resultList.add(tempMap);
				}
			}
			
			List<HashMap<String, Object>> resultList1 = new ArrayList<HashMap<String, Object>>();
			
			int size = resultList.size();
			while(size > 0){
				--size;
				resultList1.add(resultList.get(size));
			}
			
			HashMap<String, Object> tempMap0 = new HashMap<String, Object>();
			tempMap0.put("word", currentWordStr);
			tempMap0.put("index", tempIndex);
			// The current word is always included, even when it does not equal the search.
			resultList1.add(tempMap0);
			
			int nMaxWord = 0;
			if(indexType == 0)
				nMaxWord = DictGetWordCount();
			else
				nMaxWord = DictGetMainWordEntryCount();
			// Stops before the entry count, which also depends on indexType.
			while(tempIndexDown + 1 < nMaxWord) {
				++tempIndexDown;
				if(indexType == 0)
					temp1WordStr = DictGetWordByIndex(DictOrderID2MainID(tempIndexDown));
				else
					temp1WordStr = DictGetWordByIndex(tempIndexDown);
				temp1WordStr = dictTextfilter(temp1WordStr);
				String temp1LowerStr = temp1WordStr.toLowerCase();
				
				if(!noSpecialLowerStr.equals(temp1LowerStr)) {
					tempIndexDown--;
					break;
				} else {
					HashMap<String, Object> tempMap = new HashMap<String, Object>();
					tempMap.put("word", temp1WordStr);
					tempMap.put("index", tempIndexDown);
					resultList1.add(tempMap);
				}
			}
			
			// Only the current word was collected, so there is nothing to reorder.
			if(resultList1.size() <= 1)
				return returnIndex;
			
			resultList = resultList1;
			
			currentWordStr = (String)resultList.get(resultList.size() - 1).get("word");
			currentSameInfo = countDifferentLetter(noSpecialStr, currentWordStr,0);
			
			if(currentSameInfo == null)
				return returnIndex;
			
			// Defaults to the last entry when no earlier entry scores at least as well.
			tempIndex = (Integer)resultList.get(resultList.size() - 1).get("index");
			size = resultList.size() - 1;
			
			// The baseline stays the last entry and is never updated. While scanning back, every
			// entry that scores at least as well as it overwrites tempIndex, so the earliest such
			// entry in the list wins.
			while(size > 0) {
				--size;
				tempWordStr = (String)resultList.get(size).get("word");
				
				int[] tempSameInfo = countDifferentLetter(noSpecialStr, tempWordStr, 0);
				
				if(tempSameInfo != null) {
					if(tempSameInfo[0] < currentSameInfo[0]) {
						continue;
					} else if(tempSameInfo[0] == currentSameInfo[0] && tempSameInfo[1] > currentSameInfo[1]) {
						continue;
					}
					tempIndex = (Integer)resultList.get(size).get("index");
				}
			}
			
			int k = 0;
			returnIndex = new int[resultList.size()];
			int i = 0;
			for(; i < resultList.size(); i++) {
				returnIndex[i] = (Integer)resultList.get(i).get("index");
				if(returnIndex[i] == tempIndex) {
					k = i;
				}
			}
			
			// Moves the chosen index to the front and shifts the ones before it down one place:
			// [40, 41, 42] with 41 chosen becomes [41, 40, 42].
			for(i = k; i > 0; i--)
				returnIndex[i] = returnIndex[i - 1];
			
			returnIndex[0] = tempIndex;
			
			return returnIndex;
		}
	}
}
