/*
 * Wraps a PrimarySchoolSyncWordLib opened on a database name and offers word lookups by unit,
 * turning string unit ids into integers before delegating. getAllWord builds a unit's list by
 * asking for the count and then fetching each position in turn, and recyle releases the library.
 */
package com.dortevio.knowledge.database.synclearning.knowledge;

import android.util.Log;

import com.dortevio.tutorship.wordlib.PrimarySchoolSyncWordLib;
import com.dortevio.tutorship.wordlib.WordItem;

import java.util.ArrayList;
import java.util.List;

public class EngWordUtils {
	
	private static final String TAG = "EngWordUtils";

	private PrimarySchoolSyncWordLib wordLib = null;
	
	public EngWordUtils(String dbName) {
		wordLib = new PrimarySchoolSyncWordLib(dbName);
	}

	public int getWordCount(String dbName, String unitid) {
		// Integer.parseInt throws NumberFormatException for a null or non-numeric id; for example
		// "3" becomes unit 3.
		int unit = Integer.parseInt(unitid);
		return wordLib.getWordCount(unit);
	}

	public int getUnitCount() {
		return wordLib.getUnitCount();
	}

	public WordItem getWord(String unitid, int position) {
		int unit = Integer.parseInt(unitid);
		return wordLib.getWord(unit, position);
	}

	public void recyle() {
		if (wordLib != null) {
			wordLib.recyle();
		}
	}

	/**
	 * 获得单元name
	 */
	public String getUnitName(String dbName, int index) {
		String unitName = wordLib.getUnitName(index);
		return unitName;
	}

	/**
	 * 获得某个单元的所有Word
	 */
	public List<WordItem> getAllWord(String dbName, String index) {
		List<WordItem> wordLst = new ArrayList<WordItem>();
		
		int count = getWordCount(dbName, index);
		// Positions run from 0 to count - 1, so a count of zero returns an empty list.
		for (int pos = 0; pos < count; pos++) {
			WordItem item = getWord(index, pos);
			Log.v(TAG, "word head is = " + item.getHead());
			wordLst.add(item);
		}
		
		return wordLst;
	}

	
}
