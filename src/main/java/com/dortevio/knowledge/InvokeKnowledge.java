/*
 * Opens the knowledge-list screen through an implicit action, passing the subject, the knowledge
 * points, an optional book id and a press prefix taken from the book id. This happens only when
 * the requested stage matches the user's current education stage. Otherwise a toast naming the
 * requested stage is shown, and nothing is shown for stages it cannot name.
 */
package com.dortevio.knowledge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortevio.user.UserInfo;

import java.util.Locale;

public class InvokeKnowledge {
	

	public static void invoke(Context mContext,String subjectString,String bookIdString,String[] points,String stage) {
			Intent intent = new Intent();
			intent.setAction("com.dortevio.know.fromsync.out.action.knowledgelist");
			intent.putExtra("subject_str", subjectString);
			// A null or blank book id is left out of the intent entirely.
			if(bookIdString!=null && !bookIdString.trim().isEmpty()){
				intent.putExtra("bookid_str", bookIdString);
			}
			intent.putExtra("knowledge_array", points);
			intent.putExtra("press", getPress(bookIdString));
			
			int currentStage = new UserInfo(mContext).getEduStage();
			// stage must not be null. It is compared as text with the decimal form of the user's
			// stage, so "3" matches 3 but "03" does not.
			if(stage.equalsIgnoreCase(String.valueOf(currentStage))){
				// OutKnowListActivity reads the stage as an int; here it equals currentStage.
				intent.putExtra("stage", currentStage);
				mContext.startActivity(intent);
			}else{
				int s = 0;
				try {
					// A stage that is not numeric leaves s at 0; getStageText then returns null,
					// so no toast appears.
					s = Integer.parseInt(stage);
				} catch (Exception e) {
				}
				String stageText = getStageText(s);
				if(!TextUtils.isEmpty(stageText)){
					String text = String.format(Locale.getDefault(), mContext.getString(R.string.tip_invoke_knowledge),stageText);
					Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
				}
			}

		}

		private static String getPress(String bookId){
			if(bookId == null){
				return null;
			}
			// The press is the text before the first hyphen, so "abc-12-x" gives "abc"; without a
			// hyphen the result is null.
			int index = bookId.indexOf('-');
			if(index == -1){
				return null;
			}
			return bookId.substring(0, index);
		}
		
		/**
		 * Only codes 1 to 4 have a name; any other code returns null.
		 */
		private static String getStageText(int stage){
			switch (stage) {
			case 1:
				return "学前";
			case 2:
				return "小学";
			case 3:
				return "初中";
			case 4:
				return "高中";
			default:
				break;
			}
			return null;
		}

}
