/*
 * Plain data holder for one sentence: its text, score, index, timing and position fields, and the
 * list of Word objects it contains.
 */
package com.dortevio.uBuddyNew.parse;

import java.util.ArrayList;

/**
 * Model Sentence
 */
public class Sentence {
    public String  content;
    public float   total_score;
    public int     index;
    public int     time_len;
    public int     word_count;
    public int     beg_pos;
    public int     end_pos;
    public ArrayList<Word> words;


}
