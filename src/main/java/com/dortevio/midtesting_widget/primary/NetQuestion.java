/*
 * Turns a JSON array of question objects into PaperContent questions for indexed access. The
 * constructor strips bracketed time tags, parses the array and passes each element to
 * buildQuestion. That method builds a MultiQuestion when the element has a nonzero childs value
 * and a childQuestions entry, and a SingleQuestion otherwise. Each build appends the element's
 * hasRecord flag to listHaveRecrod, which getQuestioInfo reads by position. buildSingleQuestion
 * appends a flag even for children, so the multi path trims those and keeps only the parent's
 * flag.
 */
package com.dortevio.midtesting_widget.primary;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetQuestion implements IQuestion {

    /**
     * Stays null unless content parses to a non-empty JSON array, so getCount returns 0 in that
     * case.
     */
    private ArrayList<PaperContent.Question> list;
    
    private ArrayList<Boolean> listHaveRecrod;


    public NetQuestion(String content) {
        if (content != null) {
            // Before parsing, removes bracketed tags of two digits, colon, two digits, dot and two
            // digits; for example "[01:23.45]Q1" becomes "Q1".
            content = content.replaceAll("\\[(\\d{2}:\\d{2}\\.\\d{2})\\]","");            
        }
        JSONArray array = null;
		try {
			array = new JSONArray(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        if (array != null && array.length() > 0) {
            list = new ArrayList<PaperContent.Question>();
            listHaveRecrod = new ArrayList<Boolean>();
            JSONObject object;
            for (int i = 0; i < array.length(); i++) {
            	// Reset on each pass so a failed getJSONObject leaves null, which buildQuestion
            	// rejects and the loop logs.
            	object = null;
            	try {
            		object = array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
                PaperContent.Question question = buildQuestion(object);
                if (question != null) {
                    list.add(question);
                } else {
                    log(3, "Error: cannot bulid question from :" + object);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public PaperContent.Question getQuestion(int pos) {
        if (pos >= 0 && pos < getCount()) {
            return list.get(pos);
        }
        return null;
    }
    
    public Object getQuestioInfo(int pos){
    	if (pos >= 0 && pos < getCount()) {
    		return listHaveRecrod.get(pos);
    	}
    	// Out-of-range positions give false, unlike getQuestion, which gives null.
    	return false;
    }

    private PaperContent.Question buildQuestion(JSONObject object) {
        if (object == null) {
            return null;
        }
        PaperContent.Question question = null;
        boolean multiQuestion = false;
        try {
            // optString yields an empty string for a missing key, so both keys must be present and
            // non-empty and childs must not be "0". For example, childs "2" with an array builds a
            // MultiQuestion, while childs "0" builds a SingleQuestion.
            if (!Util.isEmpty(object.optString("childs")) && !Util.isEmpty(object.optString("childQuestions"))) {
                multiQuestion = true;
                if ("0".equalsIgnoreCase(object.optString("childs","0"))) {
                   multiQuestion = false; 
                }
            }
            if (multiQuestion) {
                question = new PaperContent.MultiQuestion();
                // A missing codetype defaults to 128, which a MultiQuestion stores as 153.
                int type = object.optInt("codetype", 128);
                ((PaperContent.MultiQuestion)question).type = type == 128 ? 153 : type;
                {
                    String str = object.optString("intro");
                    str = filterTag(str);
                    ((PaperContent.MultiQuestion)question).intro = Util.isEmpty(str) ? "" : str;
                }
                {
                    String str = object.optString("question");
                    str = filterTag(str);
                    ((PaperContent.MultiQuestion)question).question = Util.isEmpty(str) ? "" : str;
                }
                // getInt and getJSONArray throw if the values are not a number or an array; the
                // catch below still returns the partly filled MultiQuestion.
                int childs = object.getInt("childs");
                JSONArray childArray = object.getJSONArray("childQuestions");
                // Uses the smaller of childs and the array length, never below 0; childs 5 with 3
                // entries builds 3 children.
                int childCount = Math.max(0, Math.min(childs, childArray.length()));
                PaperContent.SingleQuestion[] tmpSq = new PaperContent.SingleQuestion[childCount];
                {
                    // Each child build appends its own flag, and clearing from recordCount drops
                    // them. For example, 4 flags plus 3 children make 7, which are cleared back to
                    // 4 before the parent adds its own.
                    int recordCount = listHaveRecrod.size();
                    for (int i=0; i<childCount; i++) {
                        JSONObject obj = childArray.getJSONObject(i);
                        tmpSq[i] = buildSingleQuestion(obj);
                    }
                    listHaveRecrod.subList(recordCount, listHaveRecrod.size()).clear();
                }
                ((PaperContent.MultiQuestion)question).questions = tmpSq;
                
   
                ((PaperContent.MultiQuestion)question).examType =  object.optString("sourceType");
                ((PaperContent.MultiQuestion)question).countStudied =  object.optString("study_count");
                
                // A missing hasRecord counts as 0 and gives false; any other integer gives true.
                if (object.optInt("hasRecord", 0) == 0) {
					listHaveRecrod.add(false);
				}else {
					listHaveRecrod.add(true);
				}

            } else {
                question = buildSingleQuestion(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return question;
    }
    
    private PaperContent.SingleQuestion buildSingleQuestion(JSONObject object) {
        PaperContent.SingleQuestion question = new PaperContent.SingleQuestion();
        int type = object.optInt("codetype", 128);
        // 153 becomes 152, so a single question never keeps 153; a missing codetype stays 128.
        question.type = type == 153 ? 152 : type;
 
        {
            String str = object.optString("intro");
            str = filterTag(str);
            // Values that Util.isEmpty reports as empty are stored as an empty string.
            question.intro = Util.isEmpty(str) ? "" : str;
        }
        {
            String str = object.optString("question");
            str = filterTag(str);
            question.question = Util.isEmpty(str) ? "" : str;
        }
        {
            String str = object.optString("options");
            str = filterTag(str);
            question.options = Util.isEmpty(str) ? "" : str;
        }
        {
            String str = object.optString("blank");
            str = filterTag(str);
            question.blank = Util.isEmpty(str) ? "" : str;
        }
        {
            String str = object.optString("answer");
            str = filterTag(str);
            question.answer = Util.isEmpty(str) ? "" : str;
        }
        {
            String str = object.optString("dispAnswer");
            str = filterTag(str);
            question.dispAnswer = Util.isEmpty(str) ? "" : str;
        }
        {
            String str = object.optString("analyse");
            str = filterTag(str);
            question.analyse = Util.isEmpty(str) ? "" : str;
        }
        {
            // The score, kpnames, kpids, id and difficultyid values skip filterTag; kpnames goes
            // to kws, kpids to knowledgeNameID and difficultyid to level.
            String str = object.optString("score");
            question.score = Util.isEmpty(str) ? "" : str;
        }
        {
            String str = object.optString("kpnames");
            question.kws = Util.isEmpty(str) ? "" : str;
        }
        {
            String str = object.optString("kpids");
            question.knowledgeNameID = Util.isEmpty(str) ? "" : str;
        }
        {
            String str = object.optString("id");
            question.ID = Util.isEmpty(str) ? "" : str;
        }
        {
            String str = object.optString("difficultyid");
            question.level = Util.isEmpty(str) ? "" : str;
        }
        
        // Stored straight from optString, without the empty check.
        question.examType =  object.optString("sourceType");
        question.countStudied =  object.optString("study_count");

        // Runs for children too; buildQuestion removes those child flags.
        if (object.optInt("hasRecord", 0) == 0) {
        	listHaveRecrod.add(false);
		}else {
			listHaveRecrod.add(true);
		}
        return question;
    }

    /**
     * 过滤标签（当前原样返回）
     */
    private String filterTag(String tmp) {
        return tmp;
    }
    
    
    
    protected final static String tag = NetQuestion.class.getSimpleName();
    
    protected static void log(int level, String msg) {
        PrintLog.printLog(tag, msg, level);
    }

    protected static void log(String msg) {
        log(1, msg);
    }
}
