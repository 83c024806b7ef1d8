/*
 * Holds a paper's per-question answering state along with its last saved time and score, and
 * round-trips both through JSON strings. init builds one SubDoInfo per question id, and
 * setPaperInfo must come after it because it only fills entries that already exist;
 * writeToJSONString produces the string that setPaperInfo reads. SubDoInfo nodes form a tree
 * through childSubDoInfos and parentSubDoInfo: updateChildSubInfo or JSON loading builds the
 * children, and setResult on a child rolls results and scores up to every ancestor. isZhuGuan and
 * getSubData inspect the question object held in subData.
 */
package com.dortevio.noah_exam;

import android.util.Log;

import com.dortevio.exam.IEntityExerciseData;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperDoInfo {
    private static final String TAG = "PaperDoInfo";
    public int groupID;
    public SubDoInfo[] subDoInfos;
    public String paperName;

    private int mLastScore = 0;
    /**
     * -1 marks a time that was never saved; the getters swap in the caller's default for any
     * negative value.
     */
    private int mLastMinute = -1;
    private int mLastSecond = -1;
    private String mLastHandTime = "";

    /**
     * On null ids this returns without changing groupID, paperName or any earlier entries. Each
     * track name is trackName, then "S", then the id, so trackName "P" with id 12 gives "PS12".
     */
    public void init(int groupId, int[] subIds, String trackName) {
        if (subIds == null)
            return;
        this.groupID = groupId;
        this.paperName = trackName;
        int subQuestionNum = subIds.length;
        subDoInfos = new SubDoInfo[subQuestionNum];
        for (int i = 0; i < subQuestionNum; i++) {
            subDoInfos[i] = new SubDoInfo();
            subDoInfos[i].subID = subIds[i];
            subDoInfos[i].userTrackName = trackName + "S" + subIds[i];
        }
    }

    /**
     * Restores state written by writeToJSONString into the entries built by init. A null or empty
     * string leaves everything unchanged.
     */
    public void setPaperInfo(String info) {
        try {
            if(info == null || info.isEmpty()){
                return;
            }

            JSONObject jobj = new JSONObject(info);
            if (jobj.has("subDoInfos")) {
                JSONArray jDoInfos = jobj.getJSONArray("subDoInfos");
                if (subDoInfos != null) {
                    // Only the first min(existing, stored) entries are filled: with 5 entries and
                    // 3 stored, the last 2 keep their current values.
                    int storeNum = Math.min(subDoInfos.length, jDoInfos.length());
                    for (int i = 0; i < storeNum; ++i) {
                        SubDoInfo.initWithJSONString(subDoInfos[i], jDoInfos.getString(i));
                    }
                } else {
                    Log.e(TAG, "setPaperInfo: subDoInfos is null");
                }

            }
            // These keys are read with getInt and getString, so if one is missing the
            // JSONException ends the method and the keys after it keep their old values.
            mLastMinute = jobj.getInt("mLastMinute");
            mLastSecond = jobj.getInt("mLastSecond");
            mLastScore = jobj.getInt("mLastScore");
            mLastHandTime = jobj.getString("mLastHandTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each SubDoInfo is stored as its own JSON string inside the array rather than as a nested
     * object, which is why setPaperInfo reads the elements with getString.
     */
    public String writeToJSONString() {
        JSONObject jobj = new JSONObject();
        try {
            if (subDoInfos != null) {
                JSONArray jarySubDoInfos = new JSONArray();
                for (SubDoInfo subDoInfo : subDoInfos) {
                    jarySubDoInfos.put(subDoInfo.writeToJSONString());
                }
                jobj.put("subDoInfos", jarySubDoInfos);
            }
            jobj.put("mLastMinute", mLastMinute);
            jobj.put("mLastSecond", mLastSecond);
            jobj.put("mLastScore", mLastScore);
            jobj.put("mLastHandTime", mLastHandTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * Puts the timing back to the -1 markers, so getLastMinute and getLastSecond return their
     * defaults again.
     */
    public void clearUserTimeAndScore() {
        this.mLastMinute = -1;
        this.mLastSecond = -1;
        this.mLastScore = 0;
        this.mLastHandTime = "";
    }

    public void setUserTimeAndScore(int mLastMinute, int mLastSecond, int mLastScore, String mLastHandTime) {
        this.mLastMinute = mLastMinute;
        this.mLastSecond = mLastSecond;
        this.mLastScore = mLastScore;
        this.mLastHandTime = mLastHandTime;
    }

    /**
     * After clearUserTimeAndScore, getLastMinute(45) returns 45; after setUserTimeAndScore with
     * minute 12, it returns 12.
     */
    public int getLastMinute(int defaultMin) {
        return mLastMinute < 0 ? defaultMin : mLastMinute;
    }

    public int getLastSecond(int defaultSec) {
        return mLastSecond < 0 ? defaultSec : mLastSecond;
    }

    public String getLastHandTime() {
        return mLastHandTime;
    }

    /**
     * State of one question or sub-question: its ids, score and result, the question object in
     * subData, and links to its parent and children for composite questions.
     */
    public static class SubDoInfo {
        public IEntityExerciseData entityExercise;
        public int subjectId;
        public String kpNames;
        public String kpids;
        public String kpsubjectids;
        public String kpphaseids;
        public String newKponames;
        public String newKpIds;
        public String newKpsubjectids;
        public String newKpphaseids;
        public int childNum;
        public SubDoInfo[] childSubDoInfos;
        public SubDoInfo parentSubDoInfo;
        public Object subData;
        public boolean isAnswered;   //是否已经作答
        public int subResult;        //保存个人作答结果
        public int userScore;        //保存个人作答得分
        public int index;
        public String summary;
        public int fullScore;
        public boolean clearFlag;
        public int subID;                //题目的ID
        public int subType;                //题目的类型
        public int difficultyid;
        public long timeUsed;        //用户做题用时
        public int userScore100;    //按满分100的得分
        public String userTrackName;        //客户作答轨迹的名称
        public String userAnswerDisp;            //用户答案的显示方式
        public CorrectResult correctResult;
        // 存放题的资源
        public HashMap<String, String> urlMap;

        public SubStyle subStyle;

        /**
         * subID and subType start at -1, and updateChildSubInfo treats a subID of -1 as not yet
         * assigned. entityExercise, subData and the child links stay null until set elsewhere.
         */
        public SubDoInfo() {
            index = 0;
            subID = -1;
            subType = -1;
            subResult = 0;
            userScore = 0;
            clearFlag = false;
            correctResult = null;
            urlMap = new HashMap<String, String>();
            userAnswerDisp = "";
        }

        /**
         * Stores this result and, when there is a parent, recounts all of the parent's children
         * and calls setResult on the parent, so a single call updates every ancestor up to the
         * root.
         */
        public void setResult(int result) {
            this.subResult = result;
            if (this.parentSubDoInfo != null) {
                int totalScore = 0;
                boolean containManual = false;
                int correctNum = 0;
                int wrongNum = 0;
                for (SubDoInfo subDoInfo : this.parentSubDoInfo.childSubDoInfos) {
                    totalScore += subDoInfo.userScore;
                    switch (subDoInfo.subResult) {
                        // Case 4 has no break, so it is also counted as correct by case 1; case 5
                        // only sets the flag and adds to neither count.
                        case 4:
                            containManual = true;
                        case 1:
                            correctNum++;
                            break;
                        case 0:
                        case 3:
                            wrongNum++;
                            break;
                        case 5:
                            containManual = true;
                            break;
                        case 6:
                            wrongNum++;
                            containManual = true;
                            break;
                        case 7:
                        case 8:
                            wrongNum++;
                            containManual = true;
                            break;
                    }
                }
                // Parent result comes from the child counts. With children 1, 4, 1 all three are
                // correct, so the parent gets 4. With 1 and 3 it gets 2. With 3 and 7 it gets 6.
                // The summed score is assigned before the parent's own setResult call.
                parentSubDoInfo.userScore = totalScore;
                if (correctNum == parentSubDoInfo.childSubDoInfos.length) {
                    parentSubDoInfo.setResult(containManual ? 4 : 1);
                } else if (wrongNum == parentSubDoInfo.childSubDoInfos.length) {
                    parentSubDoInfo.setResult(containManual ? 6 : 3);
                } else {
                    parentSubDoInfo.setResult(containManual ? 5 : 2);
                }
            }
        }


        /**
         * Fits the children to the questions of mq. An existing array, such as one from JSON
         * loading, is kept even if its length differs, and only the first min(question count,
         * array length) entries are updated. fullScore is rebuilt as the sum of the child scores
         * truncated to int: scores "2.5" and "3" give 2 + 3 = 5, and blank scores add nothing.
         */
        public void updateChildSubInfo(int startSubIdAtDecomposeParent, PaperContent.MultiQuestion mq) {
            childNum = mq.questions.length;
            if (childSubDoInfos == null) {
                childSubDoInfos = new SubDoInfo[childNum];
            }
            int count = Math.min(childNum, childSubDoInfos.length);
            fullScore = 0;
            for (int i = 0; i < count; ++i) {
                // Children created here get this node as parent so that setResult can roll up to
                // it.
                if (childSubDoInfos[i] == null) {
                    childSubDoInfos[i] = new SubDoInfo();
                    childSubDoInfos[i].parentSubDoInfo = this;
                }
                if (childSubDoInfos[i].subID == -1)
                    childSubDoInfos[i].subID = startSubIdAtDecomposeParent + i;
                // Track names are rebuilt on every call from this node's name, so "PS12" gives
                // "PS12C0", "PS12C1" and so on.
                childSubDoInfos[i].userTrackName = this.userTrackName + "C" + i;
                childSubDoInfos[i].subType = mq.questions[i].type;
                childSubDoInfos[i].subData = mq.questions[i];
                // entityExercise must be set before this call, since both ids are copied from it.
                childSubDoInfos[i].subjectId = entityExercise.getSubjectid();
                childSubDoInfos[i].difficultyid = entityExercise.getDifficultyid();
                if (!StringUtil.isEmpty(mq.questions[i].score)) {
                    childSubDoInfos[i].fullScore = (int) Double.parseDouble(mq.questions[i].score);
                    fullScore += childSubDoInfos[i].fullScore;
                }
            }
        }

        /**
         * Recurses through every descendant, passing each child its own subData.
         */
        public void resetPretender(Object subData) {
            if (childSubDoInfos != null) {
                for (SubDoInfo info : childSubDoInfos) {
                    info.resetPretender(info.subData);
                }
            }
        }

        /**
         * Zeroes the score and result and sets clearFlag on this node and every descendant.
         * userAnswerDisp is left alone; clearDispAnswer clears it.
         */
        public void resetDoInfo() {
            userScore = 0;
            subResult = 0;
            clearFlag = true;
            if (childSubDoInfos != null) {
                for (SubDoInfo subinfo : childSubDoInfos) {
                    subinfo.resetDoInfo();
                }
            }
        }

        public void clearDispAnswer() {
            userAnswerDisp = "";
        }

        public static SubDoInfo createFromJSONString(String info) {
            SubDoInfo subDoInfo = new SubDoInfo();
            initWithJSONString(subDoInfo, info);
            return subDoInfo;
        }

        /**
         * subResult, userScore and clearFlag are required, and a missing one throws and stops
         * reading, leaving the later fields and the children as they were. When childSubDoInfos is
         * present, the child array is replaced by a new one of the stored length, with each child
         * built recursively and linked back to this node, so a later updateChildSubInfo keeps that
         * length.
         */
        private static void initWithJSONString(SubDoInfo subDoInfo, String info) {
            try {
                JSONObject jobj = new JSONObject(info);
                subDoInfo.subResult = jobj.getInt("subResult");
                subDoInfo.userScore = jobj.getInt("userScore");
                subDoInfo.clearFlag = jobj.getBoolean("clearFlag");

                if (jobj.has("userAnswerDisp"))
                    subDoInfo.userAnswerDisp = jobj.getString("userAnswerDisp");

                if (jobj.has("childSubDoInfos")) {
                    JSONArray jachildSubDoInfos = jobj.getJSONArray("childSubDoInfos");
                    if (jachildSubDoInfos != null) {
                        subDoInfo.childSubDoInfos = new SubDoInfo[jachildSubDoInfos.length()];
                        for (int i = 0; i < jachildSubDoInfos.length(); ++i) {
                            subDoInfo.childSubDoInfos[i] = SubDoInfo.createFromJSONString(jachildSubDoInfos.getString(i));
                            subDoInfo.childSubDoInfos[i].parentSubDoInfo = subDoInfo;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Delegates to the static check with this node, which then unwraps to this node's subData.
         */
        public boolean isZhuGuan() {
            return isZhuGuan(this);
        }

        /**
         * Returns true when a single question's answer, or any sub-question's answer, is null or
         * blank after trimming. Returns false for null input, for a single question of type 264,
         * and for any other object type. Both PaperContent families are checked the same way,
         * except that the type-264 check applies only to com.dortevio.exam.PaperContent.
         */
        public static boolean isZhuGuan(Object subData) {
            if (subData == null) {
                return false;
            }
            if (subData instanceof SubDoInfo) {
                return isZhuGuan(((SubDoInfo) subData).subData);
            } else if (subData instanceof PaperContent.SingleQuestion) {
                if (((PaperContent.SingleQuestion) subData).type == 264) {
                    return false;
                }
                String answer = ((PaperContent.SingleQuestion) subData).answer;
                if (null == answer || answer.trim().isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            } else if (subData instanceof PaperContent.MultiQuestion) {
                PaperContent.MultiQuestion mq = (PaperContent.MultiQuestion) subData;
                for (int i = 0; i < mq.questions.length; ++i) {
                    String answer = mq.questions[i].answer;
                    if (null == answer || answer.trim().isEmpty()) {
                        return true;
                    }
                }
                return false;
            } else if (subData instanceof com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion) {
                String answer = ((com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion) subData).answer;
                if (null == answer || answer.trim().isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            } else if (subData instanceof com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion) {
                com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion mq = (com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion) subData;
                for (int i = 0; i < mq.questions.length; ++i) {
                    String answer = mq.questions[i].answer;
                    if (null == answer || answer.trim().isEmpty()) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        /**
         * Returns subData cast to t when its class is t or a subtype of t, and null otherwise, so
         * callers can probe for one question type without casting.
         */
        @SuppressWarnings("unchecked")
        public <T> T getSubData(Class<T> t) {
            if (subData == null) {
                return null;
            } else if (subData.getClass() == t || t.isAssignableFrom(subData.getClass())) {
                return (T) subData;
            } else {
                return null;
            }
        }

        /**
         * Writes the four fields that initWithJSONString reads, plus the children, each
         * recursively as a nested JSON string. The other fields are not saved and have to be
         * rebuilt, for example by updateChildSubInfo.
         */
        String writeToJSONString() {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("subResult", subResult);
                jobj.put("userScore", userScore);
                jobj.put("clearFlag", clearFlag);
                jobj.put("userAnswerDisp", userAnswerDisp);
                if (childSubDoInfos != null) {
                    JSONArray jachildSubDoInfos = new JSONArray();
                    for (SubDoInfo subDoInfo : childSubDoInfos) {
                        jachildSubDoInfos.put(subDoInfo.writeToJSONString());
                    }
                    jobj.put("childSubDoInfos", jachildSubDoInfos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jobj.toString();
        }

        /**
         * The id is passed down the tree only from nodes that have children; a leaf just stores
         * it. entityExercise is likewise updated only on nodes that have children.
         */
        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
            if (childSubDoInfos != null) {
                if (entityExercise != null) {
                    entityExercise.setSubjectid(subjectId);
                }
                for (SubDoInfo childInfo : childSubDoInfos) {
                    childInfo.setSubjectId(subjectId);
                }
            }
        }
    }
}
