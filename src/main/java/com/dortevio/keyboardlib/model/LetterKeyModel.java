/*
 * Builds the ordered key sets for a letter keyboard as lists of KeyCodeData: one symbol set, a
 * lower-case set and a capital set, each in two arrangements. Every method makes a new ArrayList
 * and new entries on each call and touches no shared state, so callers may edit a result and may
 * call in any order. Entries use a one-argument constructor, leaving Lay and Ico at 0 and ShowTag,
 * Formula and tagAry null, so list position is the only layout information they carry. The
 * unsuffixed methods end with TagBlank; those ending in 1 end with TagComp.
 */
package com.dortevio.keyboardlib.model;

import com.dortevio.keyboardlib.tools.KeyCode;

import java.util.ArrayList;

/**
 * Adds no fields to KeyModel, so any instance returns the same lists.
 */
public class LetterKeyModel extends KeyModel {
    
	/**
	 * Returns 33 entries: Tag0 to Tag9 at indices 0-9, Tag32 at 10, TagDel at 11, Tag11 to Tag21
	 * at 12-22, TagComp at 23, TagBack at 24, Tag24 to Tag30 at 25-31 and TagBlank at 32.
	 */
	public ArrayList<KeyModel.KeyCodeData> GetMoreList() {
		ArrayList<KeyModel.KeyCodeData> codeAry = new ArrayList<KeyModel.KeyCodeData>();
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag0));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag1));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag2));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag3));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag4));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag5));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag6));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag7));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag8));	
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag9));
		// Tag32 sits between Tag9 and TagDel, at index 10, not after Tag30.
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag32));
		// Control keys are mixed in among the symbols; moving one shifts the index of every later
		// entry.
		codeAry.add(new KeyCodeData(KeyCode.TagDel));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag11));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag12));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag13));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag14));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag15));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag16));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag17));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag18));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag19));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag20));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag21));
		codeAry.add(new KeyCodeData(KeyCode.TagComp));
		codeAry.add(new KeyCodeData(KeyCode.TagBack));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag24));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag25));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag26));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag27));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag28));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag29));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag30));
		codeAry.add(new KeyCodeData(KeyCode.TagBlank));
		return codeAry;
	}

	/**
	 * Same length, 33, and the same four control keys as GetMoreList, but not the same symbols:
	 * Tag29 is absent and Tag33 appears instead. Tag1 to Tag9 fill indices 0-8, then Tag32 at 9
	 * and Tag0 at 10.
	 */
	public ArrayList<KeyModel.KeyCodeData> GetMoreList1() {
		ArrayList<KeyModel.KeyCodeData> codeAry = new ArrayList<KeyModel.KeyCodeData>();
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag1));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag2));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag3));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag4));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag5));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag6));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag7));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag8));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag9));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag32));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag0));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag11));
		// Tag33 at index 12 takes the place Tag12 holds in GetMoreList, so Tag13 to Tag17 land at
		// indices 13-17.
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag33));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag13));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag14));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag15));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag16));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag17));
		// Tag26 and Tag30 come before Tag18 to Tag21, at indices 18 and 19, and Tag28 later
		// precedes Tag27; the order is not numeric, so a loop over tag numbers cannot rebuild it.
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag26));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag30));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag18));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag19));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag20));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag21));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag24));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag25));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag28));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag27));
		// TagDel at 28 and TagBack at 29 are followed by Tag12 at 30, TagBlank at 31 and TagComp
		// last at 32.
		codeAry.add(new KeyCodeData(KeyCode.TagDel));
		codeAry.add(new KeyCodeData(KeyCode.TagBack));
		codeAry.add(new KeyCodeData(KeyCode.LetterSymbol.Tag12));
		codeAry.add(new KeyCodeData(KeyCode.TagBlank));
		codeAry.add(new KeyCodeData(KeyCode.TagComp));
		return codeAry;
	}

	/**
	 * Returns 32 entries: letterkey_0 at index 0, q to p at 1-10, TagDel at 11, TagCapital at 12,
	 * a to l at 13-21, TagComp at 22, letterkey_8 at 23, z to m at 24-30 and TagBlank at 31.
	 */
	public ArrayList<KeyModel.KeyCodeData> GetLowerlList() {
		ArrayList<KeyModel.KeyCodeData> codeAry = new ArrayList<KeyModel.KeyCodeData>();
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_0));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_q));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_w));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_e));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_r));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_t));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_y));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_u));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_i));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_o));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_p));
		codeAry.add(new KeyCodeData(KeyCode.TagDel));
		// GetCapitalList puts TagLower at this same index 12, so the two lists line up entry for
		// entry.
		codeAry.add(new KeyCodeData(KeyCode.TagCapital));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_a));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_s));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_d));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_f));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_g));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_h));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_j));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_k));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_l));
		codeAry.add(new KeyCodeData(KeyCode.TagComp));
		// letterkey_8 comes after TagComp and before z, at index 23.
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_8));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_z));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_x));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_c));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_v));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_b));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_n));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_m));
		codeAry.add(new KeyCodeData(KeyCode.TagBlank));
		return codeAry;
	}

	/**
	 * Holds the same 32 keys as GetLowerlList in another order: q to p at 0-9, a to l at 10-18,
	 * TagCapital at 19, z to m at 20-26, then TagDel, letterkey_8, letterkey_0, TagBlank and
	 * TagComp at 27-31.
	 */
	public ArrayList<KeyModel.KeyCodeData> GetLowerlList1() {
		ArrayList<KeyModel.KeyCodeData> codeAry = new ArrayList<KeyModel.KeyCodeData>();
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_q));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_w));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_e));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_r));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_t));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_y));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_u));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_i));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_o));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_p));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_a));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_s));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_d));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_f));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_g));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_h));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_j));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_k));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_l));
		// TagCapital at index 19 splits the l and z groups; GetCapitalList1 keeps TagLower at this
		// same index.
		codeAry.add(new KeyCodeData(KeyCode.TagCapital));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_z));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_x));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_c));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_v));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_b));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_n));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_m));
		// letterkey_0 moves from index 0 in GetLowerlList to index 29 here, so code indexing both
		// arrangements cannot share offsets.
		codeAry.add(new KeyCodeData(KeyCode.TagDel));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_8));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_0));
		codeAry.add(new KeyCodeData(KeyCode.TagBlank));
		codeAry.add(new KeyCodeData(KeyCode.TagComp));
		return codeAry;
	}

	/**
	 * Mirrors GetLowerlList with upper-case constants, still read from KeyCode.LowerSymbol, and
	 * all 32 positions match: Q at 1, TagDel at 11, TagLower at 12, TagBlank at 31.
	 */
	public ArrayList<KeyModel.KeyCodeData> GetCapitalList() {
		ArrayList<KeyModel.KeyCodeData> codeAry = new ArrayList<KeyModel.KeyCodeData>();
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_0));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_Q));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_W));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_E));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_R));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_T));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_Y));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_U));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_I));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_O));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_P));
		codeAry.add(new KeyCodeData(KeyCode.TagDel));
		// TagLower replacing TagCapital is the only non-letter difference from GetLowerlList.
		codeAry.add(new KeyCodeData(KeyCode.TagLower));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_A));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_S));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_D));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_F));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_G));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_H));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_J));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_K));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_L));
		codeAry.add(new KeyCodeData(KeyCode.TagComp));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_8));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_Z));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_X));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_C));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_V));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_B));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_N));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_M));
		codeAry.add(new KeyCodeData(KeyCode.TagBlank));
		return codeAry;
	}

	/**
	 * Mirrors GetLowerlList1 with upper-case letters: Q to P at 0-9, A to L at 10-18, TagLower at
	 * 19, Z to M at 20-26, then TagDel, letterkey_8, letterkey_0, TagBlank and TagComp at 27-31.
	 */
	public ArrayList<KeyModel.KeyCodeData> GetCapitalList1() {
		ArrayList<KeyModel.KeyCodeData> codeAry = new ArrayList<KeyModel.KeyCodeData>();
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_Q));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_W));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_E));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_R));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_T));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_Y));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_U));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_I));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_O));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_P));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_A));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_S));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_D));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_F));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_G));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_H));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_J));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_K));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_L));
		codeAry.add(new KeyCodeData(KeyCode.TagLower));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_Z));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_X));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_C));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_V));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_B));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_N));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_M));
		codeAry.add(new KeyCodeData(KeyCode.TagDel));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_8));
		codeAry.add(new KeyCodeData(KeyCode.LowerSymbol.letterkey_0));
		codeAry.add(new KeyCodeData(KeyCode.TagBlank));
		codeAry.add(new KeyCodeData(KeyCode.TagComp));
		return codeAry;
	}
}
