package com.dortevio.movement.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.TextUtils;

import com.dortevio.DictEngine.DictEngine;
import com.dortevio.textpage.text.style.NoteSpan;

import java.util.List;

/**
 * Helpers of the word lookup popups: the sentence and context around a touched word, its pinyin
 * (from a NoteSpan, the polyphone bank ppldata.bin or the dictionary), and the choice among
 * same-spelled dictionary entries. Search results (searchInfo) are laid out as in
 * DictEngine.ScreenWordSearch: [0] dictionary id, [1] match status, [2] entry count, [3..] entry
 * indexes.
 */
public class SearchWord {
	private static final String SENTENCE_END = "。！？；!?;\r\n";
	private static final String TONE_VOWELS = "āáǎàōóǒòēéěèīíǐìūúǔùǖǘǚǜ";
	private static final String ACTION_HANZI_CARD = "com.dortevio.magichanzicollege.action.hanzicard";

	/** Whether ppldata.bin has been looked for, and whether it is open. */
	private static boolean sPplTried = false;
	private static boolean sPplOpen = false;

	/**
	 * The sentence around the word text[start, start + len): from after the previous sentence end
	 * mark up to and including the next one.
	 *
	 * @return {sentence, start of the sentence in text, start and end of the word in the sentence},
	 *         or null when the position is outside the text
	 */
	public static Object[] getSentenceByWord(String text, int start, int len, int total) {
		if (text == null || start < 0 || len < 0) {
			return null;
		}
		int length = Math.min(total, text.length());
		if (start + len > length) {
			return null;
		}
		int from = start;
		while (from > 0 && SENTENCE_END.indexOf(text.charAt(from - 1)) < 0) {
			from--;
		}
		int to = start + len;
		while (to < length && SENTENCE_END.indexOf(text.charAt(to)) < 0) {
			to++;
		}
		if (to < length) {
			to++; // the end mark belongs to the sentence
		}
		return new Object[]{text.substring(from, to), from, start - from, start - from + len};
	}

	/**
	 * Cuts the sentence to at most limit characters around the word sentence[start, end) and reads
	 * the word's pinyin in that context from the polyphone bank.
	 *
	 * @return {context, start and end of the word in it, pinyin or null}
	 */
	public static Object[] ContactContext(String word, String sentence, int start, int end, int limit) {
		if (sentence == null || start < 0 || end < start || end > sentence.length()) {
			return new Object[]{sentence, start, end, null};
		}
		String context = sentence;
		int from = 0;
		if (limit > 0 && sentence.length() > limit) {
			int room = Math.max(0, limit - (end - start));
			from = Math.max(0, start - room / 2);
			int to = Math.min(sentence.length(), from + Math.max(limit, end - start));
			from = Math.max(0, Math.min(from, to - limit));
			context = sentence.substring(from, to);
		}
		int newStart = start - from;
		int newEnd = end - from;
		String pinyin = null;
		if (openPplBank()) {
			pinyin = DictEngine.GetPinYinFromPplBank(context, newStart, newEnd);
		}
		return new Object[]{context, newStart, newEnd, pinyin};
	}

	/**
	 * The pinyin written over the word as NoteSpan notes (one per character, joined by spaces),
	 * or null when the word carries none.
	 */
	public static String getSpanNote(CharSequence word) {
		if (!(word instanceof Spanned)) {
			return null;
		}
		Spanned spanned = (Spanned) word;
		NoteSpan[] spans = spanned.getSpans(0, spanned.length(), NoteSpan.class);
		if (spans == null || spans.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < spanned.length(); i++) {
			for (NoteSpan span : spans) {
				if (spanned.getSpanStart(span) == i && !TextUtils.isEmpty(span.getNote())) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(span.getNote().trim());
				}
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * Which of the same-spelled entries of searchInfo fits the word: for a Chinese word (pinyin
	 * given) the entry with that reading, for other words the entry whose head word is spelled as
	 * in the text. 0 when none fits.
	 */
	public static int findInSameWord(Context context, String sentence, int[] searchInfo, int start, int end, String pinyin) {
		if (searchInfo == null || searchInfo.length < 4 || searchInfo[2] <= 1) {
			return 0;
		}
		String word = null;
		if (sentence != null && start >= 0 && end <= sentence.length() && start < end) {
			word = sentence.substring(start, end);
		}
		int count = Math.min(searchInfo[2], searchInfo.length - 3);
		int found = 0;
		synchronized (DictEngine.class) {
			int oldDict = DictEngine.DictGetMainEngine();
			if (!DictEngine.DictStartUpMainEngine(context, searchInfo[0])) {
				return 0;
			}
			for (int i = 0; i < count; i++) {
				String entry = DictEngine.DictGetWordAndPhoneticByIndex(searchInfo[i + 3]);
				if (pinyin != null) {
					if (cmpPinYin(pinyin, readingOf(entry))) {
						found = i;
						break;
					}
				} else if (word != null && word.equals(headOf(entry))) {
					found = i;
					break;
				}
			}
			if (oldDict != -1 && oldDict != searchInfo[0]) {
				DictEngine.DictMainEngineChange(oldDict);
			}
		}
		return found;
	}

	/**
	 * Whether the hanzi card app can show the word with this pinyin: the app must be installed
	 * and a reading must be known.
	 */
	public static boolean isMagicHanzi(Context context, String word, String pinyin) {
		if (context == null || TextUtils.isEmpty(word) || TextUtils.isEmpty(pinyin)) {
			return false;
		}
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
				new Intent(ACTION_HANZI_CARD), PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && !list.isEmpty();
	}

	/**
	 * The dictionary's reading of the first (highest-priority) entry of searchInfo, or null.
	 */
	public static String isDictHanziPy(Context context, String pinyin, int[] searchInfo) {
		if (searchInfo == null || searchInfo.length < 4 || searchInfo[2] < 1) {
			return null;
		}
		String reading = null;
		synchronized (DictEngine.class) {
			int oldDict = DictEngine.DictGetMainEngine();
			if (!DictEngine.DictStartUpMainEngine(context, searchInfo[0])) {
				return null;
			}
			reading = readingOf(DictEngine.DictGetWordAndPhoneticByIndex(searchInfo[3]));
			if (oldDict != -1 && oldDict != searchInfo[0]) {
				DictEngine.DictMainEngineChange(oldDict);
			}
		}
		return reading;
	}

	/**
	 * Whether two pinyin strings name the same reading, in either notation: "hǎo" and "hao3"
	 * match. Letters are compared without case and spaces (ü as v), then the tones in order
	 * (neutral tone ignored). Two nulls match.
	 */
	public static boolean cmpPinYin(String py1, String py2) {
		if (py1 == null || py2 == null) {
			return py1 == py2;
		}
		String[] a = normPinyin(py1);
		String[] b = normPinyin(py2);
		return a[0].equals(b[0]) && a[1].equals(b[1]);
	}

	/**
	 * Priority of one reading of a polyphonic character (lower comes first): 0 for the reading
	 * the polyphone bank gives the character alone, 100 otherwise.
	 */
	public static int getDuoYinZiPriority(String letter, String sound) {
		if (TextUtils.isEmpty(letter) || TextUtils.isEmpty(sound) || !openPplBank()) {
			return 100;
		}
		String usual = DictEngine.GetPinYinFromPplBank(letter, 0, letter.length());
		return cmpPinYin(usual, sound) ? 0 : 100;
	}

	/**
	 * The word's pinyin: the one given, else the polyphone bank's reading in the sentence, else
	 * the dictionary's.
	 */
	public static String phoneticLabel(Context context, String word, String sentence, int[] searchInfo,
			int start, int end, String pinyin) {
		if (!TextUtils.isEmpty(pinyin)) {
			return pinyin;
		}
		String result = null;
		if (sentence != null && start >= 0 && end > start && end <= sentence.length() && openPplBank()) {
			result = DictEngine.GetPinYinFromPplBank(sentence, start, end);
		}
		if (TextUtils.isEmpty(result)) {
			result = isDictHanziPy(context, null, searchInfo);
		}
		return result;
	}

	/**
	 * Looks the text up in the online word cards. No such service is known to this app, so the
	 * listener hears, on a worker thread, that nothing was found; callers then translate online.
	 */
	public static void getOnlineWordContent(Context context, final String text, final OnSearchOnlineWordLinster listener) {
		if (listener == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.onSearchEd(false, text, null);
			}
		}, "OnlineWordContent").start();
	}

	/**
	 * GetWordInfoByIndexMode of dictionary dictId: the dictionary is made the main engine for the
	 * call and the previous main engine is restored. null when the dictionary cannot be opened.
	 */
	public static Object[] javaGetWordInfoByIndexMode(Context context, int dictId, int index, int mode) {
		synchronized (DictEngine.class) {
			int oldDict = DictEngine.DictGetMainEngine();
			if (!DictEngine.DictStartUpMainEngine(context, dictId)) {
				return null;
			}
			Object[] info = DictEngine.GetWordInfoByIndexMode(dictId, index, mode);
			if (oldDict != -1 && oldDict != dictId) {
				DictEngine.DictMainEngineChange(oldDict);
			}
			return info;
		}
	}

	private static synchronized boolean openPplBank() {
		if (!sPplTried) {
			sPplTried = true;
			sPplOpen = !"0".equals(DictEngine.OpenPplBank());
		}
		return sPplOpen;
	}

	/** The reading in a "head&lt;..&gt;reading&lt;.." entry: the text after the first '&gt;' up to the next '&lt;'. */
	private static String readingOf(String entry) {
		if (entry == null) {
			return null;
		}
		int s = entry.indexOf('>');
		if (s < 0) {
			return null;
		}
		int e = entry.indexOf('<', s);
		return e > s ? entry.substring(s + 1, e) : entry.substring(s + 1);
	}

	/** The head word of an entry: the text before its first tag, filtered. */
	private static String headOf(String entry) {
		if (entry == null) {
			return null;
		}
		int e = entry.indexOf('<');
		return DictEngine.dictTextfilter(e >= 0 ? entry.substring(0, e) : entry);
	}

	/** {letters, tones} of a pinyin string. */
	private static String[] normPinyin(String py) {
		StringBuilder letters = new StringBuilder();
		StringBuilder tones = new StringBuilder();
		String s = py.toLowerCase();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int k = TONE_VOWELS.indexOf(c);
			if (k >= 0) {
				letters.append(k >= 20 ? 'v' : "aoeiu".charAt(k / 4));
				tones.append((char) ('1' + k % 4));
			} else if (c >= '1' && c <= '4') {
				tones.append(c);
			} else if (c == 'ü') {
				letters.append('v');
			} else if (Character.isLetter(c)) {
				letters.append(c);
			}
		}
		return new String[]{letters.toString(), tones.toString()};
	}
}
