/*
 * Plain data holder for one word: its text, symbol, score, indexes, timing and position fields,
 * and its list of Syll items.
 */
package com.dortevio.uBuddyNew.parse;

import java.util.ArrayList;

/**
* Model Word
*/
public class Word {
	public int    global_index;
	public int    index;
	public String content;
	public String symbol;
	public float  total_score;
	public int    dp_message;
	public int    time_len;
	public int    beg_pos;
	public int    end_pos;
	public ArrayList<Syll> sylls;

}
