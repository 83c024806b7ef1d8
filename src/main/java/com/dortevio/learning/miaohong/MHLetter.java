package com.dortevio.learning.miaohong;

/**
 * 描红字: the strokes of one hanzi in writing order (filled by the native engine).
 */
public class MHLetter {

	private MHStroke[] strokes;

	public int getMHStrokeCount() {
		return strokes == null ? 0 : strokes.length;
	}

	/**
	 * null when i is out of range.
	 */
	public MHStroke getMHStroke(int i) {
		if (strokes == null || i < 0 || i >= strokes.length) {
			return null;
		}
		return strokes[i];
	}

	@Override
	public String toString() {
		return "MHLetter [strokeCount=" + getMHStrokeCount() + "]";
	}
}
