/*
 * Converts question and paper objects from the middleschoolsync PaperContent model into the exam
 * model by writing them out as JSON and rebuilding them with the exam classes' factory methods.
 * Both methods keep no state and return null only for null input.
 */
package com.dortevio.midtesting.utils;

import com.alibaba.fastjson.JSON;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.noah_exam.PaperDoInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCoverUtil {
	
	public static PaperDoInfo.SubDoInfo QuestionToNoahExam(PaperContent.Question question, String userTrackName){
		if (question == null) {
			return null;
		}
		PaperDoInfo.SubDoInfo subDoInfo = new PaperDoInfo.SubDoInfo();
		try {
			// Serializing with fastjson and parsing again with org.json gives the exam factories
			// the JSONObject they take. A JSONException lands in the catch below, and the partly
			// filled SubDoInfo is still returned.
			JSONObject jo = new JSONObject(JSON.toJSONString(question));
			if (question instanceof PaperContent.SingleQuestion) {
				subDoInfo.subData = com.dortevio.exam.PaperContent.SingleQuestion.creatFromJron(jo);
				subDoInfo.userTrackName = userTrackName;
			}else if (question instanceof PaperContent.MultiQuestion) {
				subDoInfo.subData = com.dortevio.exam.PaperContent.MultiQuestion.creatFromJron(jo);
				subDoInfo.entityExercise = new EntityExerciseData();
				subDoInfo.userTrackName = userTrackName;
				// Multi questions also get a fresh EntityExerciseData and child sub-info built
				// from index 0. A question of any other subclass yields an empty SubDoInfo.
				subDoInfo.updateChildSubInfo(0, (com.dortevio.exam.PaperContent.MultiQuestion)subDoInfo.subData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return subDoInfo;
	}
	
	public static com.dortevio.exam.PaperContent PaperContentCover(PaperContent paperContentOld){
		if (paperContentOld == null) {
			return null;
		}
		String jsonStrOld = paperContentOld.writeToJsonString();
		com.dortevio.util.LogUtil.printLog("PaperContentCover old: " + jsonStrOld);
		// The old paper's own JSON writer feeds the new model's parser, and both strings are
		// logged so the two forms can be compared.
		com.dortevio.exam.PaperContent paperContentNew = com.dortevio.exam.PaperContent.creatFromJronString(jsonStrOld);
		com.dortevio.util.LogUtil.printLog("PaperContentCover new: " + JSON.toJSONString(paperContentNew));
		return paperContentNew;
	}
	
	
}
