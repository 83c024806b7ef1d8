/*
 * Parses a server response listing exam questions into NetPaperContent question objects, rewrites
 * the custom media and layout tags in each text field into display markup, and downloads the
 * referenced media in the background. parse reads the envelope and builds each question through
 * buildQuestion and buildSingleQuestion, and every text field passes through filterTag, which runs
 * filter once per tag pair. filter decrypts media urls and records them in urlMap under local file
 * names. Only after all questions are built does startDownLoad fetch every urlMap entry on a
 * worker thread, notifying the listener once the finish count reaches the map size. getJsonData
 * then packages the questions with the subject and stage text of the last question built.
 */
package com.dortevio.knowledge.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.page.prac.CodeUtil;
import com.dortevio.knowledge.domain.page.prac.DownLoadUtil;
import com.dortevio.knowledge.domain.page.prac.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetPushExamParser_GetQuestion {
    /**
     * parse only builds questions when the response's msgCode equals this value; loadSuccess
     * compares against it too.
     */
    private static final int SUCCESSCODE = 309;

    /**
     * Tag pairs handled by filterTag in the order it lists them, so the center pair runs last and
     * wraps markup already produced by the others; for example "<center>{{x}}</center>" first
     * becomes "<center><img .../></center>" and then a centered div around that img.
     */
    private static final String TAG_IMG_L = "{{";
    private static final String TAG_IMG_R = "}}";

    private static final String TAG_VIDEO_L = "<视频>";
    private static final String TAG_VIDEO_R = "</视频>";

    private static final String TAG_SOUND_L = "<sound>";
    private static final String TAG_SOUND_R = "</sound>";

    private static final String TAG_YYT_L = "<yyt>";
    private static final String TAG_YYT_R = "</yyt>";

    private static final String TAG_DMS_L = "<dms>";
    private static final String TAG_DMS_R = "</dms>";

    private static final String TAG_DMP_L = "<dmp>";
    private static final String TAG_DMP_R = "</dmp>";

    private static final String TAG_MATH_VER_L = "<vermath>";
    private static final String TAG_MATH_VER_R = "</vermath>";

    private static final String TAG_MATH_CRO_L = "<cromath>";
    private static final String TAG_MATH_CRO_R = "</cromath>";

    private static final String TAG_MATH_EQU_L = "<equation>";
    private static final String TAG_MATH_EQU_R = "</equation>";

    private static final String TAG_FRAME_L = "<frame>";
    private static final String TAG_FRAME_R = "</frame>";

    private static final String TAG_FLASH_L = "<flash>";
    private static final String TAG_FLASH_R = "</flash>";

    private static final String TAG_EXAMVIDEO_L = "<例题视频>";
    private static final String TAG_EXAMVIDEO_R = "</例题视频>";

    private static final String TAG_CENTER_L = "<center>";
    private static final String TAG_CENTER_R = "</center>";

    /**
     * msgCode stays 0 and message stays null until a parse call gets far enough to read them, so
     * loadSuccess is false before any successful parse.
     */
    private int msgCode;
    private String message;

    private NetPaperContent.Question[] questions;

    /**
     * Maps a local file name to a decrypted media url; the name is the map size at insertion plus
     * the url's last path segment, so two urls ending in "a.png" get "0a.png" and "1a.png".
     * startDownLoad later reads every entry.
     */
    private HashMap<String, String> urlMap = new HashMap<String, String>();
    private int finishCount;

    /**
     * Overwritten by every question built, so after parse these hold the subject and stage ids of
     * the last question processed.
     */
    private String mSub = null;
    private String mStage = null;

    /**
     * Must run before getQuestions, hasMedia or getJsonData; a null or empty string returns
     * without touching any state.
     */
    public void parse(String jsonString) {
        if (jsonString == null || jsonString.isEmpty())
            return;
        JSONObject root;
        try {
            root = new JSONObject(jsonString);
            // getInt and getString throw JSONException when a key is missing, which lands in the
            // catch below and leaves questions unset.
            msgCode = root.getInt("msgCode");
            message = root.getString("message");
            if (msgCode != SUCCESSCODE)
                return;
            // A failing msgCode returns before this point, so questions keeps whatever an earlier
            // call left, null on the first call.
            JSONArray data = root.getJSONArray("obj");
            if (data != null && data.length() > 0) {
                questions = new NetPaperContent.Question[data.length()];
                Log.v("justin", "data len : " + data.length());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = null;
                    // Each array element is expected to be a JSON object; a null entry from
                    // buildQuestion is stored as is.
                    object = (JSONObject)data.get(i);
                    questions[i] = buildQuestion(object);
                }
                // Runs after the loop because building the questions is what fills urlMap through
                // filter.
                startDownLoad();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a MultiQuestion when both "childs" and "childQuestions" are non-empty, otherwise a
     * SingleQuestion; a null object gives null.
     */
    private NetPaperContent.Question buildQuestion(JSONObject object) {
        if (object == null)
            return null;
        boolean isMult = false;
        NetPaperContent.Question q = null;
        try {
            // getString throws if either key is absent, so such an object ends in the catch and
            // this method returns null for it.
            if (!Util.isEmpty(object.getString("childs"))
                    && !Util.isEmpty(object.getString("childQuestions"))) {
                isMult = true;
            }
            Log.v("justin", "mult : " + isMult);
            if (isMult) {
                q = new NetPaperContent.MultiQuestion();
                // A missing or non-integer "codetype" is swallowed and type keeps its default.
                try {
                    ((NetPaperContent.MultiQuestion)q).type = object.getInt("codetype");
                } catch (Exception e) {
                    //ignored.
                }
                String intro;
                intro = object.getString("intro");
                intro = filterTag(intro);
                ((NetPaperContent.MultiQuestion)q).intro = Util.isEmpty(intro) ? "" : intro;
                String question;
                question = object.getString("question");
                question = filterTag(question);
                ((NetPaperContent.MultiQuestion)q).question = Util.isEmpty(question) ? ""
                        : question;
                String sub = object.getString("subjectid");
                ((NetPaperContent.MultiQuestion)q).sub = Util.isEmpty(sub) ? "" : sub;

                String stage = object.getString("xueduanid");
                ((NetPaperContent.MultiQuestion)q).stage = Util.isEmpty(stage) ? "" : stage;
                // These are set from the parent, but the child builds below set them again, so
                // when any child exists the last child's subject and stage win.
                mSub = ((NetPaperContent.MultiQuestion)q).sub;
                mStage = ((NetPaperContent.MultiQuestion)q).stage;

                // The child array is sized by "childs", while the loop below fills it from
                // "childQuestions", stopping at whichever of the two is shorter.
                int mult = object.getInt("childs");
                NetPaperContent.SingleQuestion[] questions =
                        new NetPaperContent.SingleQuestion[mult];

                JSONArray array = object.getJSONArray("childQuestions");
                // Example: "childs" 3 with two entries in "childQuestions" fills slots 0 and 1 and
                // leaves slot 2 null.
                for (int i = 0; i < array.length() && i < mult; i++) {
                    NetPaperContent.SingleQuestion sq = null;
                    JSONObject obj = null;
                    obj = (JSONObject)array.get(i);
                    sq = buildSingleQuestion(obj);
                    questions[i] = sq;
                }
                ((NetPaperContent.MultiQuestion)q).questions = questions;
            } else {
                q = buildSingleQuestion(object);
            }
        } catch (JSONException e) {
            // A JSONException part way through returns the partially filled MultiQuestion, or null
            // if it happened before construction.
            e.printStackTrace();
        }
        return q;
    }

    /**
     * Never returns null; fields are read in order and a missing key stops reading there,
     * returning the question with the earlier fields set and the rest at their defaults.
     */
    private NetPaperContent.SingleQuestion buildSingleQuestion(JSONObject object) {
        NetPaperContent.SingleQuestion q = new NetPaperContent.SingleQuestion();
        try {
            try {
                q.type = object.getInt("codetype");
            } catch (Exception e) {
                //ignored.
            }
            String intro;
            intro = object.getString("intro");
            intro = filterTag(intro);
            // Each text field goes through filterTag, and a value reported empty by Util.isEmpty
            // is stored as "".
            q.intro = Util.isEmpty(intro) ? "" : intro;

            String question;
            question = object.getString("question");
            question = filterTag(question);
            q.question = Util.isEmpty(question) ? "" : question;

            String options;
            options = object.getString("options");
            options = filterTag(options);
            q.options = Util.isEmpty(options) ? "" : options;

            String blank;
            blank = object.getString("blank");
            blank = filterTag(blank);
            q.blank = Util.isEmpty(blank) ? "" : blank;

            String an = object.getString("answer");
            an = filterTag(an);
            q.answer = Util.isEmpty(an) ? "" : an;

           String dispAnswer = object.getString("dispAnswer");
           dispAnswer = filterTag(dispAnswer);
           q.dispAnswer = Util.isEmpty(dispAnswer) ? "" : dispAnswer;

            String analyze;
            analyze = object.getString("analyse");
            analyze = filterTag(analyze);
            q.analyse = Util.isEmpty(analyze) ? "" : analyze;

            // The score is kept as the raw string and not parsed as a number.
            String scoreString = object.getString("score");

            q.score = Util.isEmpty(scoreString) ? "" : scoreString;

            String kws = object.getString("kpnames");
            q.kws = Util.isEmpty(kws) ? "" : kws;
            String knowledgeNameID = object.getString("kpids");
            q.knowledgeNameID = Util.isEmpty(knowledgeNameID) ? "" : knowledgeNameID;
            String ID = object.getString("id");
            q.ID = Util.isEmpty(ID) ? "" : ID;
            String level = object.getString("difficultyid");
            q.level = Util.isEmpty(level) ? "" : level;

            String sub = object.getString("subjectid");
            q.sub = Util.isEmpty(sub) ? "" : sub;

            String stage = object.getString("xueduanid");
            q.stage = Util.isEmpty(stage) ? "" : stage;
            // Every single question, including each child of a multi question, replaces the shared
            // subject and stage.
            mSub = q.sub;
            mStage = q.stage;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return q;
    }

    /**
     * True once filter has registered at least one media url during parse.
     */
    public boolean hasMedia() {
        return urlMap != null && urlMap.size() > 0;
    }

    /**
     * Builds a NetPaperContent around the parsed questions with fixed type 1, score -1 and time
     * -1, and serializes it through writeToJsonString.
     */
    public String getJsonData(Context context) {
        NetPaperContent.Quiz quiz = new NetPaperContent.Quiz();
        quiz.questions = this.questions;
        NetPaperContent paper = new NetPaperContent();
        paper.quiz = quiz;
        paper.type = 1;
        paper.score = -1;
        paper.time = -1;//no time  limit: -1

        if (!TextUtils.isEmpty(mSub)) {
            // -1 marks an unparsable id: "3" resolves through Utils.getSubjectTxt(context, 3),
            // while "abc" leaves -1 and gives "", as does an id of "-1".
            int sub = -1;
            try {
                sub = Integer.parseInt(mSub);
            } catch (Exception e) {

            }
            if (sub != -1)
                paper.subject = Utils.getSubjectTxt(context, sub);
            else
                paper.subject = "";
        } else {
            paper.subject = "";
        }
        if (!TextUtils.isEmpty(mStage)) {
            // Same scheme as the subject: a non-numeric stage id leaves -1 and the text becomes
            // "".
            int stage = -1;
            try {
                stage = Integer.parseInt(mStage);
            } catch (Exception e) {

            }
            if (stage != -1)
                paper.eduStage = Utils.getXueDuanText(context, stage);
            else
                paper.eduStage = "";
        } else {
            paper.eduStage = "";
        }
        String json = paper.writeToJsonString();
        return json;
    }

    public NetPaperContent.Question[] getQuestions() {
        return questions;
    }

    /**
     * Reflects only the last parse that read msgCode.
     */
    public boolean loadSuccess() {
        return msgCode == SUCCESSCODE;
    }

    public String loadFailedMsg() {
        return message;
    }

    /**
     * Null or empty input is returned unchanged; callers turn it into "" through Util.isEmpty.
     */
    private String filterTag(String content) {
        if (content == null || content.isEmpty())
            return content;
        content = filter(content, TAG_IMG_L, TAG_IMG_R);
        content = filter(content, TAG_VIDEO_L, TAG_VIDEO_R);
        content = filter(content, TAG_SOUND_L, TAG_SOUND_R);
        content = filter(content, TAG_YYT_L, TAG_YYT_R);
        content = filter(content, TAG_DMS_L, TAG_DMS_R);
        content = filter(content, TAG_DMP_L, TAG_DMP_R);
        content = filter(content, TAG_MATH_VER_L, TAG_MATH_VER_R);
        content = filter(content, TAG_MATH_CRO_L, TAG_MATH_CRO_R);
        content = filter(content, TAG_MATH_EQU_L, TAG_MATH_EQU_R);
        content = filter(content, TAG_FRAME_L, TAG_FRAME_R);
        content = filter(content, TAG_FLASH_L, TAG_FLASH_R);
        content = filter(content, TAG_EXAMVIDEO_L, TAG_EXAMVIDEO_R);
        content = filter(content, TAG_CENTER_L, TAG_CENTER_R);
        return content;
    }

    // Replaces every left/right tag pair with its display markup; decrypted media urls
    // are registered in urlMap under a local file name for later download.
    private String filter(String content, String left, String right) {
        String result = content;

        // Each pass rewrites only the first left tag and the first right tag after it, then searches again,
        // so the loop ends only because the inserted markup never contains the left tag again. The
        // math branches emit "<vermath-show>" and similar, and "<vermath-show>" does not match
        // "<vermath>". Keep that property in any new replacement.
        while (result.indexOf(left) != -1 && result.indexOf(right, result.indexOf(left) + left.length()) != -1) {
            // The right tag is searched only after the first left tag, so a stray right tag before
            // it is ignored: in "}}a{{b}}" left1 is "}}a" and center is "b".
            int rightIndex = result.indexOf(right, result.indexOf(left) + left.length());
            String left1 = result.substring(0, result.indexOf(left));
            String right1 = result.substring(rightIndex + right.length(),
                    result.length());
            String center = result.substring(result.indexOf(left) + left.length(),
                    rightIndex);

            // The branch is chosen by which left tag this pass of filter handles, compared
            // case-insensitively.
            if (left.equalsIgnoreCase(TAG_FRAME_L)) {// 帧动画 -> <margin>
                String[] args = center.split(";");
                if (null != args && args.length >= 3) {
                    // Example: "100;80;p;q" gives count 2, width 100, height 80 and files
                    // "/tmp/knowledgepush/0<name of p>;/tmp/knowledgepush/1<name of q>" closed by
                    // "\"/>", with both decrypted urls added to urlMap. Fewer than three parts
                    // leaves the inner text as plain text without the tags.
                    center = "<margin per=\"0\" type=\"6\" count=\"";// 后面接frame count
                    // The count is the number of parts after width and height, taken before any
                    // frame is decrypted.
                    center += (args.length - 2) + "";
                    for (int i = 0; i < args.length; i++) {
                        String s = args[i];
                        if (i == 0) {// size: width
                            center += "\" width=\"" + s;
                        } else if (i == 1) {// size: height
                            center += "\" height=\"" + s + "\" files=\"";
                        } else {// 帧文件
                            String tmpString = "";
                            try {
                                tmpString = decryptUrl(s);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                // A frame that cannot be decrypted empties the whole replacement,
                                // so the tag pair and its content vanish from the text.
                                center = "";
                                break;
                            }

                            String uri = "";
                            try {
                                uri = urlMap.size() + tmpString.substring(tmpString.lastIndexOf("/") + 1);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                            center += "/tmp/knowledgepush/" + uri;
                            if (i < args.length - 1) {// not last frame.
                                center += ";";
                            } else {// whole frame string end.
                                center += "\"/>";
                            }
                            urlMap.put(uri, tmpString);
                        }
                    }
                }
            } else if (left.equalsIgnoreCase(TAG_FLASH_L)) {// 闪卡 -->
                // <flash>
                String[] args = center.split(",");
                // Needs exactly four comma-separated parts, width, height, background and clip;
                // any other count leaves the inner text in place without the tags. A decrypt or
                // naming failure on the background, or a decrypt failure on the clip, drops the
                // whole tag pair and moves to the next one.
                if (null != args && args.length == 4) {
                    String width = args[0];
                    String height = args[1];
                    String bg = args[2];
                    String flash = args[3];

                    //背景图
                    String imgLocal = "";
                    try {
                        bg = decryptUrl(bg);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        result = left1 + right1;
                        continue;
                    }
                    try {
                        // The background is registered before the clip name is computed, so with
                        // an empty map the background gets prefix 0 and the clip prefix 1.
                        imgLocal = urlMap.size() + bg.substring(bg.lastIndexOf("/") + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = left1 + right1;
                        continue;
                    }
                    urlMap.put(imgLocal, bg);

                    //flash文件
                    String flashLocal = "";
                    try {
                        flash = decryptUrl(flash);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        result = left1 + right1;
                        continue;
                    }
                    try {
                        flashLocal = urlMap.size() + flash.substring(flash.lastIndexOf("/") + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    urlMap.put(flashLocal, flash);

                    center = "<video width=\"" + width + "\" height=\"" + height + "\" bg=\""
                            + "/tmp/knowledgepush/" + imgLocal + "\" src=\"/tmp/knowledgepush/" + flashLocal + "\"/>";
                }
            } else if (left.equalsIgnoreCase(TAG_MATH_VER_L)) { // 竖式
                // <vermath>
                center = "<margin per=\"0\" type=\"5\" content=\"<vermath-show>" + center
                        + "</vermath-show>\"/>";
            } else if (left.equalsIgnoreCase(TAG_MATH_CRO_L)) { // 横式
                // <cromath>
                center = "<margin per=\"0\" type=\"4\" content=\"<cromath-show>" + center
                        + "</cromath-show>\"/>";
            } else if (left.equalsIgnoreCase(TAG_MATH_EQU_L)) { // <equation>
                center = "<margin per=\"0\" type=\"4\" content=\"<equation-show>" + center
                        + "</equation-show>\"/>";
            } else if (left.equalsIgnoreCase(TAG_EXAMVIDEO_L)) {// <例题视频>
                // videoview
                center = "<vvideo src=\"" + center + "\"/>";
            } else if (left.equalsIgnoreCase(TAG_CENTER_L)) {// 《居中》
                // <div align="center">居中</div>
                center = "<div align=\"center\">" + center + "</div>";
            } else {
                // The remaining pairs (image, video, sound, yyt, dms, dmp) hold one encrypted url,
                // decrypted here; if decryption throws, the tag pair and its content are removed.
                String tmpString = "";
                try {
                    tmpString = decryptUrl(center);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    result = left1 + right1;
                    continue;
                }

                String uri = "";
                try {
                    // 本地文件url，避免多个url指向同一文件时，存在本地数据丢失.在前面加上文件计数
                    uri = urlMap.size() + tmpString.substring(tmpString.lastIndexOf("/") + 1);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // When the same decrypted url was already registered, its earlier local name is
                // reused and the map is left unchanged, so one file serves every tag that points
                // to it.
                if (urlMap.containsValue(tmpString)) {
                    // reuse the local name already assigned to this url
                    Iterator iter = urlMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry)iter.next();
                        String key = (String)entry.getKey();
                        String val = (String)entry.getValue();
                        if (!TextUtils.isEmpty(val)) {
                            if (val.equalsIgnoreCase(tmpString)) {
                                uri = key;
                                break;
                            }
                        }
                    }
                } else {
                    urlMap.put(uri, tmpString);
                }
                String targetValue = uri;

                // Example: with an empty map, "{{e}}" decrypting to ".../pic.png" becomes <img
                // src="/tmp/knowledgepush/0pic.png"/>; the yyt, dms and dmp pairs become margin
                // types 1, 2 and 3 with the local path as content.
                if (left.equalsIgnoreCase(TAG_IMG_L)) {// <img>
                    targetValue = "<img src=\"" + "/tmp/knowledgepush/" + targetValue + "\"/>";
                } else if (left.equalsIgnoreCase(TAG_VIDEO_L)) {// <videoview>
                    targetValue = "<video src=\"" + "/tmp/knowledgepush/" + targetValue + "\"/>";

                } else if (left.equalsIgnoreCase(TAG_SOUND_L)) {// mediaplayer
                    targetValue = "<sound src=\"" + "/tmp/knowledgepush/" + targetValue + "\"/>";
                } else if (left.equalsIgnoreCase(TAG_YYT_L)) {// 语音提
                    // <margin>
                    targetValue = "<margin per=\"0\" type=\"1\" content=\"" + "/tmp/knowledgepush/"
                            + targetValue + "\"/>";
                } else if (left.equalsIgnoreCase(TAG_DMS_L)) {// 多媒体数据库
                    // <margin>
                    targetValue = "<margin per=\"0\" type=\"2\" content=\"" + "/tmp/knowledgepush/"
                            + targetValue + "\"/>";
                }  else if (left.equalsIgnoreCase(TAG_DMP_L)) {// 片段习题
                    // <margin>
                    targetValue = "<margin per=\"0\" type=\"3\" content=\"" + "/tmp/knowledgepush/" + targetValue + "\"/>";
                }
                center = targetValue;
            }
            // The text is rebuilt around the replacement and the next pass searches again from the
            // start.
            result = left1 + center + right1;
        }

        return result;
    }

    /**
     * Does nothing when no media was registered, so in that case the all-finish listener is never
     * called.
     */
    private void startDownLoad() {
        if (urlMap != null && urlMap.size() > 0) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // One worker thread walks the map and starts a DownLoadUtil for each entry,
                    // passing the url and the local file name.
                    Iterator iter = urlMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry)iter.next();
                        final String key = (String)entry.getKey();
                        final String val = (String)entry.getValue();
                        DownLoadUtil util = new DownLoadUtil();
                        util.setOnDownFinishListener(new DownLoadUtil.OnFinishListener() {
                            @Override
                            public void downFinish() {
                                // The count is shared across all entries; with three urls the
                                // listener fires when the third finish is reported.
                                finishCount++;
                                if (finishCount >= urlMap.size()) {
                                    if (allFinishListener != null)
                                        allFinishListener.onAllFinish();
                                }
                            }
                        });
                        util.download(val, key, 2);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Shared by every media tag branch; any exception from CodeUtil.decrypt propagates so the
     * caller can drop or empty the tag.
     */
    private String decryptUrl(String str) throws Exception {
        return CodeUtil.decrypt(str,
                        "DECRYPT_KEY_PLACEHOLDER");
    }

    /**
     * Read when the last download reports finishing; while it is null, completion goes unreported.
     */
    private NetPushExamAllFinishListener allFinishListener;

    public void setNetPushExamOnAllFinishListener(NetPushExamAllFinishListener l) {
        allFinishListener = l;
    }

    /**
     * Called once the number of reported finishes reaches the number of registered media files.
     */
    public interface NetPushExamAllFinishListener {
        void onAllFinish();
    }
}
