/*
 * Derives each sub-question's isAnswered flag from the answer track saved in SharedPreferences,
 * under a key built from the sub-question's userTrackName plus a suffix chosen by its subType. The
 * two Context overloads open the do-track preferences file and pass it to the SharedPreferences
 * overload, which has one branch per group of subType codes. Each branch parses the stored string,
 * usually split on '|' or "$|@", and checks that every part has been filled. Composite subtypes
 * recurse into their children. A subType matched by no branch keeps whatever isAnswered value it
 * already had.
 */
package com.dortevio.noah_exam;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.ApplicationGetter;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.primaryexam.PaperProperty;

import java.util.ArrayList;
import java.util.List;

public class IsAnswerSetter {

	/**
	 * Refreshes only the top-level entries of subDoInfos; nested children are reached through the
	 * composite branch. A null paper does nothing.
	 */
	public static void refreshIsAnswered(Context context,
			PaperDoInfo paperDoInfo) {
		if (paperDoInfo == null) {
			return;
		}

		for (PaperDoInfo.SubDoInfo subDoInfo : paperDoInfo.subDoInfos) {
			SharedPreferences sp = context.getSharedPreferences(
					PaperProperty.SP_KEY_DO_TRACK, 0);
			refreshIsAnswered(sp, subDoInfo);
		}
	}

	public static void refreshIsAnswered(Context context,
			PaperDoInfo.SubDoInfo subDoInfo) {
		if (subDoInfo == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(
				PaperProperty.SP_KEY_DO_TRACK, 0);
		refreshIsAnswered(sp, subDoInfo);
	}

	public static void refreshIsAnswered(SharedPreferences sp,
			PaperDoInfo.SubDoInfo subDoInfo) {
		if (subDoInfo == null) {
			return;
		}

		// 单选
		if (subDoInfo.subType == 1
				|| subDoInfo.subType == 5) {
			subDoInfo.isAnswered = false;
			int checkIndex = -1;
			// The choice may be stored as a numeric String or as an int: reading an int key with
			// getString throws, so the catch falls back to getInt. For example, "3" gives 3 and
			// counts as answered, while a missing key leaves -1.
			try {
				String temp = sp.getString(subDoInfo.userTrackName
						+ "sig_choose_state", null);
				if (temp != null) {
					checkIndex = Integer.parseInt(temp);
				}
			} catch (Exception e) {
				checkIndex = sp.getInt(subDoInfo.userTrackName
						+ "sig_choose_state", -1);
			}
			if (checkIndex >= 0) {
				subDoInfo.isAnswered = true;
			}
		}

		else if (subDoInfo.subType == 2
				|| subDoInfo.subType == 3
				|| subDoInfo.subType == 6) {
			subDoInfo.isAnswered = false;
			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "mul_choose_state", null);
			List<String> indexStr = Util.splitStringByChar(saveInput, '|');

			// Answered only if the list has entries and none parses to a negative number. For
			// example, "0|2" counts and "0|-1" does not. An entry that is not a number is logged
			// and skipped, so it does not block.
			if (indexStr != null && indexStr.size() > 0) {
				int count = indexStr.size();
				for (int j = 0; j < count; j++) {
					try {
						int index = Integer.parseInt(indexStr.get(j));
						if (index < 0) {
							return;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				subDoInfo.isAnswered = true;
			}
		}

		else if (subDoInfo.subType == 4) {
			subDoInfo.isAnswered = false;
			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "judge_fill", null);
			List<String> indexStr = Util.splitStringByChar(saveInput, '|');
			if (indexStr != null && indexStr.size() > 0) {
				int count = indexStr.size();
				for (int j = 0; j < count; j++) {
					try {
						int index = Integer.parseInt(indexStr.get(j));
						// Only exactly -1 marks a blank judgement here; other negative values
						// still count as answered. For example, "1|-1" stays unanswered.
						if (index == -1) {
							return;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				subDoInfo.isAnswered = true;
			}
		}

		else if (subDoInfo.subType == 264) {
			subDoInfo.isAnswered = false;
			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "composition_state", null);
			// Any stored value counts, even an empty string.
			if (saveInput != null) {
				subDoInfo.isAnswered = true;
			}

		}

		else if (subDoInfo.subType == 16
				|| subDoInfo.subType == 17
				|| subDoInfo.subType == 19
				|| subDoInfo.subType == 20
				|| subDoInfo.subType == 153) {

			subDoInfo.isAnswered = false;

			// Unlike the other branches, this reads the track through SubViewUtil with the
			// application context and ignores the sp argument.
			String saveInput = SubViewUtil.getDoSubTrack(
					ApplicationGetter.get(), subDoInfo.userTrackName
							+ "fill_state");

			if (saveInput != null && !saveInput.equals("")) {
				subDoInfo.isAnswered = true;
			}
		}

		else if (subDoInfo.subType == 18) {
			subDoInfo.isAnswered = false;
			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "word_lattice_input", null);
			// Every "$|@"-separated piece must be non-empty; a single empty piece, as in
			// "a$|@$|@b", leaves the question unanswered.
			String[] inputs = Util.splitStringByString(saveInput, "$|@");

			if (inputs == null) {
				return;
			}
			int length = inputs.length;
			for (int i = 0; i < length; i++) {
				String input = inputs[i];
				if (input == null || input.isEmpty()) {
					return;
				}
			}
			subDoInfo.isAnswered = true;

		}

		else if (subDoInfo.subType == 8
				|| subDoInfo.subType == 256) {
			subDoInfo.isAnswered = false;
			String input = sp.getString(subDoInfo.userTrackName
					+ "eclick_state", null);
			if (input != null) {
				// The fill separator characters are removed before splitting, so a track holding
				// only separators cannot produce the answered state through them.
				String tmpStr = String
						.valueOf(SubViewUtil.SPLIT_CHAR_FILL);
				input = input.replaceAll(tmpStr, "");
				List<String> strIndexs = Util.splitStringByChar(input, '|');
				if (strIndexs != null && strIndexs.size() > 0) {
					subDoInfo.isAnswered = true;
				}
			}
		}

		else if (subDoInfo.subType == 32
				|| subDoInfo.subType == 33) {
			subDoInfo.isAnswered = false;

			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "elinestate", null);
			List<String> connectStates = Util.splitStringByChar(saveInput, '|');

			if (connectStates == null) {
				return;
			}

			// 连线数取各行选项数的最大值
			int connectCount = 0;
			// subData is cast to SingleQuestion without a null check; the expected number of
			// connections is the largest count of '&'-delimited options on any line of the
			// question text.
			String question = ((PaperContent.SingleQuestion) subDoInfo.subData).question;
			if (question == null) {
				return;
			}
			String[] subStr = question.split("\n");
			for (String row : subStr) {
				ArrayList<String> rowOptions = Util.obtainString(row, '&', '&');
				if (rowOptions != null && !rowOptions.isEmpty()) {
					connectCount = Math.max(connectCount, rowOptions.size());
				}
			}

			// For example, rows with 3 and 4 options give connectCount 4, so at least 4 saved line
			// states are needed. A question text without options never counts as answered.
			if (connectCount == 0 || connectStates.size() < connectCount) {
				return;
			}
			subDoInfo.isAnswered = true;
		}

		else if (subDoInfo.subType == 66) {
			subDoInfo.isAnswered = false;
			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "option_index", null);

			if (saveInput == null) {
				return;
			}
			// Choices here are '&'-separated, not '|'-separated; any negative choice means a slot
			// is still empty.
			ArrayList<String> chooseArray = Util.splitStringByChar(saveInput,
					'&');
			if (chooseArray == null) {
				return;
			}
			for (int i = 0; i < chooseArray.size(); i++) {
				try {
					int choose = Integer.parseInt(chooseArray.get(i));
					if (choose < 0) {
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			subDoInfo.isAnswered = true;
		}

		else if (subDoInfo.subType == 96
				|| subDoInfo.subType == 112
				|| subDoInfo.subType == 144) {
			subDoInfo.isAnswered = false;
			if (subDoInfo.childSubDoInfos == null) {
				return;
			}
			// Each child is refreshed before it is checked. The loop stops at the first unanswered
			// child, so later children are not refreshed on that call. An empty child list counts
			// as answered.
			for (PaperDoInfo.SubDoInfo itemSubDoInfo : subDoInfo.childSubDoInfos) {
				refreshIsAnswered(sp, itemSubDoInfo);
				if (!itemSubDoInfo.isAnswered) {
					return;
				}
			}
			subDoInfo.isAnswered = true;
		}

		else if (subDoInfo.subType == 80) {
			subDoInfo.isAnswered = false;
			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "cloze_state", null);
			List<String> indexStr = Util.splitStringByChar(saveInput, '|');
			if (indexStr != null && indexStr.size() > 0) {
				int count = indexStr.size();
				// indexs is filled only to run the check; just a negative entry blocks, and
				// non-numeric entries are skipped as in the multi-choice branch.
				int[] indexs = new int[count];
				for (int j = 0; j < count; j++) {
					try {
						indexs[j] = Integer.parseInt(indexStr.get(j));
						if (indexs[j] < 0) {
							return;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				subDoInfo.isAnswered = true;
			}
		}

		else if (subDoInfo.subType == 48) {
			subDoInfo.isAnswered = false;

			// The saved order is read before the subData null check, so a question without data
			// returns unanswered no matter what was saved.
			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "sen_sort_state", null);
			if (subDoInfo.subData == null) {
				return;
			}
			PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) subDoInfo.subData;
			ArrayList<String> options = Util.obtainString(
					singleQuestion.question, '&', '&');
			if (options == null) {
				return;
			}
			List<String> answers = Util.splitStringByChar(saveInput, '|');
			// The number of saved positions must be at least the number of '&'-delimited options,
			// and none may be empty. For example, 4 options with "1|3|2" is unanswered.
			if (answers == null || answers.size() < options.size()) {
				return;
			}
			for (String index : answers) {
				if (index == null || index.isEmpty()) {
					return;
				}
			}
			subDoInfo.isAnswered = true;
		}

		else if (subDoInfo.subType == 49) {
			subDoInfo.isAnswered = false;
			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "choose_item_id", null);
			List<String> indexStr = Util.splitStringByChar(saveInput, '|');
			if (indexStr == null) {
				return;
			}
			if (subDoInfo.subData == null) {
				return;
			}
			PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) subDoInfo.subData;
			String question = singleQuestion.question;
			if (question == null) {
				return;
			}
			List<String> questions = Util.obtainString(question, '&', '&');
			// The number of '&'-delimited items in the question must not exceed the number of
			// saved indices, and none of those indices may be -1.
			if (questions == null || questions.size() > indexStr.size()) {
				return;
			}
			int count = indexStr.size();
			for (int j = 0; j < count; j++) {
				try {
					int index = Integer.parseInt(indexStr.get(j));
					if (index == -1) {
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			subDoInfo.isAnswered = true;
		}

		else if (subDoInfo.subType == 296) {
			// This branch sets false only on each early exit rather than up front; the result is
			// the same as in the other branches.
			String namePrefix = subDoInfo.userTrackName;
			String saveInput = sp.getString(namePrefix + "arith_state",
					null);
			String[] records = Util.splitStringByString(saveInput, "$|@");
			if (records == null) {
				subDoInfo.isAnswered = false;
				return;
			}
			for (String inputText : records) {
				if (inputText == null || inputText.isEmpty()) {
					subDoInfo.isAnswered = false;
					return;
				}
			}
			subDoInfo.isAnswered = true;
			return;
		} else if (subDoInfo.subType == 65) {
			subDoInfo.isAnswered = false;
			String namePrefix = subDoInfo.userTrackName;
			String saveInput = sp.getString(namePrefix + "pfs_input",
					null);
			// Same rule as the word lattice branch, applied to the pfs_input key: every
			// "$|@"-separated piece must be non-empty.
			String[] inputs = Util.splitStringByString(saveInput, "$|@");

			if (inputs == null) {
				return;
			}
			int length = inputs.length;
			for (int i = 0; i < length; i++) {
				String input = inputs[i];
				if (input == null || input.isEmpty()) {
					return;
				}
			}
			subDoInfo.isAnswered = true;
		} else if (subDoInfo.subType == 257
				|| subDoInfo.subType == 260) {
			subDoInfo.isAnswered = false;
			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "hollow_fill_state", null);
			if (saveInput != null && saveInput.length() > 0) {
				subDoInfo.isAnswered = true;
			}
		} else if (subDoInfo.subType == 258
				|| subDoInfo.subType == 259) {
			subDoInfo.isAnswered = false;
			// Unlike subtypes 8 and 256, which share this key, the value is not stripped of
			// separators; any non-empty string counts.
			String saveInput = sp.getString(subDoInfo.userTrackName
					+ "eclick_state", null);
			if (saveInput != null && saveInput.length() > 0) {
				subDoInfo.isAnswered = true;
			}
		}
	}
}
