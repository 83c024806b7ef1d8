/*
 * Fetches a list of questions as JSON through a Volley queue and turns each entry into a
 * PaperContent question. In child-question text it rewrites media markers into local markup and
 * records each referenced file for download. download() parses the reply and reports
 * textDownloadFinish. The caller can then check hasMedia() and call startDownLoadFile(), which
 * fetches every URL collected in urlMap on a background thread and reports downloadFinish when the
 * finish count reaches the map size. getQuestions() and getJsonData() expose the parsed result,
 * and every callback goes through the optional OnDownloadFinish listener, skipped while it is
 * null.
 */
package com.dortevio.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.tools.Tool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetQuestionDownload {

    private static final String TAG          = "dortevio.NetQuestionDownload";

    /**
     * Delimiter pairs that filter() searches for, each opening string with its closing one;
     * filterTag() handles them in the order listed here.
     */
    private static final String TAG_IMG_L    = "{{";
    private static final String TAG_IMG_R    = "}}";
    private static final String TAG_VIDEO_L  = "<视频>";
    private static final String TAG_VIDEO_R  = "</视频>";
    private static final String TAG_SOUND_L  = "<sound>";
    private static final String TAG_SOUND_R  = "</sound>";
    private static final String TAG_YYT_L    = "<yyt>";
    private static final String TAG_YYT_R    = "</yyt>";
    private static final String TAG_DMS_L    = "<dms>";
    private static final String TAG_DMS_R    = "</dms>";
    private static final String TAG_DMP_L    = "<dmp>";
    private static final String TAG_DMP_R    = "</dmp>";
    private static final String TAG_MATH_VER_L   = "<vermath>";
    private static final String TAG_MATH_VER_R   = "</vermath>";
    private static final String TAG_MATH_CRO_L   = "<cromath>";
    private static final String TAG_MATH_CRO_R   = "</cromath>";
    private static final String TAG_MATH_EQU_L   = "<equation>";
    private static final String TAG_MATH_EQU_R   = "</equation>";
    private static final String TAG_FRAME_L  = "<frame>";
    private static final String TAG_FRAME_R  = "</frame>";
    private static final String TAG_FLASH_L  = "<flash>";
    private static final String TAG_FLASH_R  = "</flash>";

    private OnDownloadFinish onDownloadFinish;


    /**
     * Callbacks from one download run. In this class watchDog receives 101 after a non-empty
     * successful response and 102 after each file download reports completion.
     */
    public interface OnDownloadFinish {
        public void textDownloadFinish();
        public void downloadFinish();
        public void watchDog(int code);
        public void onError(String message);
    }
    
    /**
     * Maps a generated local file name to its decrypted URL. filter() adds one entry per media
     * reference, and startDownLoadFile() downloads each value under its key. Each name is prefixed
     * with the map size at insertion, which keeps repeated file names apart; e.g. a second file
     * ending "/a.png" becomes "1a.png".
     */
    private HashMap<String, String> urlMap = new HashMap<String, String>();
    private String message;
    /**
     * Counts downloads reported finished by startDownLoadFile(); it is compared against
     * urlMap.size() to decide when everything is done.
     */
    private int finishCount;

    public NetQuestionDownload() {}

    /**
     * Because the request body is null, Volley sends a GET. Only status 1 with a non-empty "value"
     * array is parsed. Status 1 with an empty or missing array reports a fixed "no data" error,
     * and any other status passes the server's "msg" to onError.
     */
    public void download(String url, RequestQueue mRequestQueue) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("status");
                        String message = response.optString("msg");
                        JSONArray data = response.optJSONArray("value");
                        // optInt returns 0 when "status" is missing, so such a response takes the
                        // error branch with msg, which is "" if that key is absent as well.
                        if (code == 1) {
                            if (data != null && data.length() > 0) {
                                if (onDownloadFinish != null) {
                                    // Reported before parsing starts, so the listener learns that
                                    // text arrived ahead of textDownloadFinish.
                                    onDownloadFinish.watchDog(101);
                                }
                                // parse() fills questions and, through filterTag, urlMap, so
                                // hasMedia() and startDownLoadFile() reflect this reply only after
                                // this call returns.
                                parse(data);
                                if (onDownloadFinish != null) {
                                    onDownloadFinish.textDownloadFinish();
                                }
                            } else {
                                if (onDownloadFinish != null) {
                                    onDownloadFinish.onError("NetQuestionDownload download no data");
                                }
                            }
                        } else {
                            if (onDownloadFinish != null) {
                                onDownloadFinish.onError(message);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (onDownloadFinish != null) {
                            // Network and HTTP failures reach this listener as a VolleyError, and
                            // its text is forwarded unchanged.
                            onDownloadFinish.onError(error.toString());
                        }
                    }
                });

        mRequestQueue.add(jsonObjectRequest);
    }

    private PaperContent.Question[] questions;
    /**
     * Replaces the questions array with one slot per entry of data, in the same order. A
     * JSONException stops the loop, leaving the later slots null, and reports onError.
     */
    public void parse(JSONArray data) {
        try {
            questions = new PaperContent.Question[data.length()];
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = (JSONObject) data.get(i);
                questions[i] = buildQuestion(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (onDownloadFinish != null) {
                onDownloadFinish.onError(message);
            }
        }
    }

    /**
     * Starts one DownLoadUtil per urlMap entry from a single background thread, passing the URL
     * and the local name. When the map is empty, downloadFinish fires at once on the calling
     * thread, so the end signal still arrives when there is nothing to fetch.
     */
    public void startDownLoadFile() {
        if (urlMap != null && urlMap.size() > 0) {
            Thread thread = new Thread(new Runnable() {
                
                @Override
                public void run() {
                    // The loop only starts downloads and does not wait for them; the count reaches
                    // urlMap.size() only if each started download calls downFinish.
                    for (Map.Entry<String, String> entry : urlMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        final DownLoadUtil downLoadUtil = new DownLoadUtil();
                        downLoadUtil.setOnDownFinishListener(new DownLoadUtil.OnFinishListener() {

                            @Override
                            public void downFinish() {
                                if (onDownloadFinish != null) {
                                    onDownloadFinish.watchDog(102);
                                }
                                finishCount++;
                                // Completion is counted per callback rather than per thread; e.g.
                                // with three entries, downloadFinish fires on the third
                                // downFinish.
                                if (finishCount >= urlMap.size()) {
                                    if (onDownloadFinish != null) {
                                        onDownloadFinish.downloadFinish();
                                    }
                                }
                            }
                            
                        });
                        downLoadUtil.download(value, key, 1);
                    }
                }
            });
            thread.start();
        } else {
            if (onDownloadFinish != null) {
                onDownloadFinish.downloadFinish();
            }
        }
    }

    /**
     * Builds a multi-part question when the object lists children, otherwise a single question
     * copied as-is. A null object gives null. A JSONException while reading the children is
     * logged, and the partly filled question is still returned.
     */
    private PaperContent.Question buildQuestion(JSONObject object) {
        if (object == null) {
            return null;
        }
        PaperContent.Question question = null;
        try {
            String childs = object.optString("childs");
            String childQuestions = object.optString("childQuestions");
            boolean isMult = false;
            // optString yields "" for a missing key. A question is multi-part only when "childs"
            // is neither "" nor "0" and "childQuestions" is neither "" nor "[]"; e.g. childs "2"
            // with childQuestions "[]" stays single.
            if (!Util.isEmpty(childs) && !"0".equals(childs)
                    && !Util.isEmpty(childQuestions)
                    && !"[]".equals(childQuestions)) {
                isMult = true;
            }
            if (isMult) {
                question = new PaperContent.MultiQuestion();
                ((PaperContent.MultiQuestion) question).type = object.optInt("codetype");
                // optInt gives 0 for a missing or non-numeric codetype, and 0 is replaced by 128;
                // single questions use the same default.
                if (((PaperContent.MultiQuestion) question).type == 0) {
                    ((PaperContent.MultiQuestion) question).type = 128;
                }
                String introStr = object.optString("intro");
                introStr = filterTag(introStr);
                ((PaperContent.MultiQuestion) question).intro = Util.isEmpty(introStr) ? "" : introStr;
                String questionStr = object.optString("question");
                questionStr = filterTag(questionStr);
                ((PaperContent.MultiQuestion) question).question = Util.isEmpty(questionStr) ? "" : questionStr;

                JSONArray array = object.optJSONArray("childQuestions");
                // "childQuestions" passed the string check above but may still not be an array, in
                // which case the question gets an empty child array.
                int singleCount = array != null ? array.length() : 0;
                PaperContent.SingleQuestion[] questions = new PaperContent.SingleQuestion[singleCount];
                for (int i = 0; i < singleCount; i++) {
                    JSONObject item = (JSONObject) array.get(i);
                    // Children go through buildSingleQuestion, which runs filterTag on their text,
                    // so media used in child questions is added to urlMap here.
                    questions[i] = buildSingleQuestion(item);
                }
                ((PaperContent.MultiQuestion) question).questions = questions;
            } else {
                // Top-level single questions skip filterTag, so their text keeps its original
                // markers and adds nothing to urlMap.
                question = buildSingleQuestionWithoutTransform(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return question;
    }

    /**
     * Runs filterTag on the seven text fields (intro, question, options, blank, answer,
     * dispAnswer, analyse). Score, knowledge-point names and ids, id and difficulty are copied
     * unchanged. Missing or empty values become "".
     */
    private PaperContent.SingleQuestion buildSingleQuestion(JSONObject object) {
        PaperContent.SingleQuestion question = new PaperContent.SingleQuestion();
        question.type = object.optInt("codetype");
        if (question.type == 0) {
            question.type = 128;
        }

        String introStr = object.optString("intro");
        introStr = filterTag(introStr);
        question.intro = Util.isEmpty(introStr) ? "" : introStr;

        String questionStr = object.optString("question");
        questionStr = filterTag(questionStr);
        question.question =Util.isEmpty(questionStr) ? "" : questionStr;

        String optionsStr = object.optString("options");
        optionsStr = filterTag(optionsStr);
        question.options = Util.isEmpty(optionsStr) ? "" : optionsStr;

        String blankStr = object.optString("blank");
        blankStr = filterTag(blankStr);
        question.blank = Util.isEmpty(blankStr) ? "" : blankStr;

        String answerStr = object.optString("answer");
        answerStr = filterTag(answerStr);
        question.answer = Util.isEmpty(answerStr) ? "" : answerStr;

        String dispAnswerStr = object.optString("dispAnswer");
        dispAnswerStr = filterTag(dispAnswerStr);
        question.dispAnswer = Util.isEmpty(dispAnswerStr) ? "" : dispAnswerStr;

        String analyseStr = object.optString("analyse");
        analyseStr = filterTag(analyseStr);
        question.analyse = Util.isEmpty(analyseStr) ? "" : analyseStr;

        String scoreStr = object.optString("score");
        question.score = Util.isEmpty(scoreStr) ? "" : scoreStr;

        String kws = object.optString("kpnames");
        question.kws = Util.isEmpty(kws) ? "" : kws;

        String knowledgeNameID = object.optString("kpids");
        question.knowledgeNameID = Util.isEmpty(knowledgeNameID) ? "" : knowledgeNameID;

        String id = object.optString("id");
        question.ID = Util.isEmpty(id) ? "" : id;

        String level = object.optString("difficultyid");
        question.level = Util.isEmpty(level) ? "" : level;

        return question;
    }

    /**
     * Uses the same field mapping as buildSingleQuestion but with no tag rewriting. It adds
     * eduStageId, set only when "xueduanid" is present and otherwise left as the class initialises
     * it. It also adds subjectId, stored as optString returns it, so "" when "kpsubjectids" is
     * absent.
     */
    private PaperContent.SingleQuestion buildSingleQuestionWithoutTransform(JSONObject object) {
        PaperContent.SingleQuestion question = new PaperContent.SingleQuestion();
        question.type = object.optInt("codetype");
        if (question.type == 0) {
            question.type = 128;
        }

        String introStr = object.optString("intro");
        question.intro = Util.isEmpty(introStr) ? "" : introStr;

        String questionStr = object.optString("question");
        question.question = Util.isEmpty(questionStr) ? "" : questionStr;

        String optionsStr = object.optString("options");
        question.options = Util.isEmpty(optionsStr) ? "" : optionsStr;

        String blankStr = object.optString("blank");
        question.blank = Util.isEmpty(blankStr) ? "" : blankStr;

        String answerStr = object.optString("answer");
        question.answer = Util.isEmpty(answerStr) ? "" : answerStr;

        String dispAnswerStr = object.optString("dispAnswer");
        question.dispAnswer = Util.isEmpty(dispAnswerStr) ? "" : dispAnswerStr;

        String analyseStr = object.optString("analyse");
        question.analyse = Util.isEmpty(analyseStr) ? "" : analyseStr;

        String scoreStr = object.optString("score");
        question.score = Util.isEmpty(scoreStr) ? "" : scoreStr;

        String kws = object.optString("kpnames");
        question.kws = Util.isEmpty(kws) ? "" : kws;

        String knowledgeNameID = object.optString("kpids");
        question.knowledgeNameID = Util.isEmpty(knowledgeNameID) ? "" : knowledgeNameID;
        if (object.has("xueduanid")) {
            question.eduStageId = object.optString("xueduanid");
        }
        String id = object.optString("id");
        question.ID = Util.isEmpty(id) ? "" : id;
        question.subjectId = object.optString("kpsubjectids");

        String level = object.optString("difficultyid");
        question.level =Util.isEmpty(level) ? "" : level;

        return question;
    }

    /**
     * True once filter() has recorded at least one file, which happens only while parse()
     * processes child questions that contain media.
     */
    public boolean hasMedia() {
        if (urlMap != null && urlMap.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps the current questions (null before parse()) in a Quiz inside a PaperContent with type
     * 1, score -1 and time -1, then serialises it with writeToJsonString.
     */
    public String getJsonData(Context context) {
        PaperContent.Quiz quiz = new PaperContent.Quiz();
        quiz.questions = questions;

        PaperContent content = new PaperContent();
        content.quiz = quiz;
        content.type = 1;
        content.score = -1;
        content.time = -1;
        String json = content.writeToJsonString();
        return json;
    }

    public PaperContent.Question[] getQuestions() {
        return questions;
    }

    /**
     * Passes the text through filter() once per delimiter pair, each pass working on the previous
     * output, then hands the result to Tool.replaceTime. Null or empty input is returned unchanged
     * and skips replaceTime.
     */
    private String filterTag(String response) {
        if (response == null || response.isEmpty()) {
            return response;
        }
        String result = response;

        result = filter(result, TAG_IMG_L, TAG_IMG_R);
        result = filter(result, TAG_VIDEO_L, TAG_VIDEO_R);
        result = filter(result, TAG_SOUND_L, TAG_SOUND_R);
        result = filter(result, TAG_YYT_L, TAG_YYT_R);
        result = filter(result, TAG_DMS_L, TAG_DMS_R);
        result = filter(result, TAG_DMP_L, TAG_DMP_R);
        result = filter(result, TAG_MATH_VER_L, TAG_MATH_VER_R);
        result = filter(result, TAG_MATH_CRO_L, TAG_MATH_CRO_R);
        result = filter(result, TAG_MATH_EQU_L, TAG_MATH_EQU_R);
        result = filter(result, TAG_FRAME_L, TAG_FRAME_R);
        result = filter(result, TAG_FLASH_L, TAG_FLASH_R);

        return Tool.replaceTime(result);
    }

    // Replaces every left/right tagged segment with local markup and records the decrypted file urls in urlMap
    private String filter(String response, String left, String right) {
        // Each round takes the first opening tag and the first closing tag after it and splices the
        // new center between the text before and after them. The loop ends only when no closing
        // tag follows an opening one, so the spliced text must not bring both back.
        String result = response;
        // Positions are recomputed from the current result on every round because the splice at
        // the end of the previous round shifts them.
        while (result.indexOf(left) != -1 && result.indexOf(right, result.indexOf(left) + left.length()) != -1) {
            int rightIndex = result.indexOf(right, result.indexOf(left) + left.length());
            String begin = result.substring(0, result.indexOf(left));
            String end = result.substring(rightIndex + right.length(), result.length());
            String center = result.substring(result.indexOf(left) + left.length(), rightIndex);

            // A frame body is split on ";" into count, width, height and then one or more
            // encrypted file URLs. e.g. "3;40;30;u1;u2" becomes <frames count="3" width="40"
            // height="30" files="/tmp/errorquestion/N1;/tmp/errorquestion/N2"/>, where N1 and N2
            // are the generated names of the decrypted URLs. With three parts or fewer the body is
            // kept as plain text and only the delimiters are removed.
            if (left.equalsIgnoreCase(TAG_FRAME_L)) {
                String[] frameInfos = center.split(";");
                if (frameInfos != null && frameInfos.length > 3) {
                    String count = "";
                    String width = "";
                    String height = "";
                    String fileUrl = "";
                    String name = "";
                    center = "<frames count=\"";
                    for (int i = 0; i < frameInfos.length; i++) {
                        String item = frameInfos[i];
                        if (i == 0) {
                            count = item;
                            center += count + "\" width=\"";
                        } else if (i == 1) {
                            width = item;
                            center += width + "\" height=\"";
                        } else if (i == 2) {
                            height = item;
                            center += height + "\" files=\"";
                        } else {
                            fileUrl = item;
                            try {
                                fileUrl = decryptUrl(fileUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A file URL that fails to decrypt empties the whole frame, while
                                // entries already added to urlMap by earlier iterations of this
                                // loop remain.
                                center = "";
                                break;
                            }
                            try {
                                name = urlMap.size() + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                name = "";
                            }
                            center += "/tmp/errorquestion/" + name;
                            if (i < frameInfos.length - 1) {
                                center += ";";
                            } else {
                                center += "\"/>";
                            }
                            urlMap.put(name, fileUrl);
                        }
                    }
                }
            } else if (left.equalsIgnoreCase(TAG_FLASH_L)) {
                // A flash body must have exactly four comma-separated parts: width, height,
                // background URL and file URL. Any other count keeps the body as plain text. Both
                // URLs become urlMap entries, and the body is rewritten to a <video> element whose
                // bg and src attributes point at their local names.
                String[] flashInfos = center.split(",");
                String width = "";
                String height = "";
                String fileUrl = "";
                String bgUrl = "";

                String bgName = "";
                String fileName = "";
                if (flashInfos != null && flashInfos.length == 4) {
                    width = flashInfos[0];
                    height = flashInfos[1];
                    bgUrl = flashInfos[2];
                    fileUrl = flashInfos[3];

                    try {
                        bgUrl = decryptUrl(bgUrl);
                    } catch (Exception e) {
                        // A background URL that fails to decrypt is kept in its raw form and still
                        // named and stored below.
                        e.printStackTrace();
                    }
                    try {
                        // The local name uses the URL from its last "/1" onward. If "/1" does not
                        // occur, substring(-1) throws and the whole segment is dropped before
                        // anything is put into urlMap.
                        bgName = urlMap.size() + bgUrl.substring(bgUrl.lastIndexOf("/1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = begin + end;
                        continue;
                    }
                    urlMap.put(bgName, bgUrl);

                    try {
                        fileUrl = decryptUrl(fileUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When the file URL fails to decrypt, the segment is dropped, but the
                        // background entry stored above stays in urlMap.
                        result = begin + end;
                        continue;
                    }
                    try {
                        fileName = urlMap.size() + fileUrl.substring(fileUrl.lastIndexOf("/1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileName = "";
                    }
                    urlMap.put(fileName, fileUrl);

                    center = "<video width=\"" + width + "\" height=\"" + height + "\" bg=\"" + "/tmp/errorquestion/"
                            + bgName + "\" src=\"" + "/tmp/errorquestion/" + fileName + "\"/>";
                }

            } else if (left.equalsIgnoreCase(TAG_MATH_CRO_L)
                    || left.equalsIgnoreCase(TAG_MATH_EQU_L)
                    || left.equalsIgnoreCase(TAG_MATH_VER_L)) {

                // Math bodies are not decrypted and add nothing to urlMap. Vertical math becomes
                // media type 4, and cross and equation forms become type 5, with the body copied
                // into the content attribute unchanged.
                if (left.equalsIgnoreCase(TAG_MATH_VER_L))  {
                    center = "<media type=\"4\" content=\"" + center + "\"/>";
                } else if (left.equalsIgnoreCase(TAG_MATH_CRO_L) || left.equalsIgnoreCase(TAG_MATH_EQU_L)) {
                    center = "<media type=\"5\" content=\"" + center + "\"/>";
                }

            } else {
                // The remaining kinds (image, video, sound, yyt, dms, dmp) each carry one
                // encrypted URL. If decryption fails the segment is removed; otherwise the URL is
                // stored under a generated name and wrapped in a tag chosen by kind.
                String fileUrl = center;
                try {
                    fileUrl = decryptUrl(fileUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = begin + end;
                    continue;
                }

                String name = "";
                try {
                    // e.g. with two entries already in urlMap, a URL ending "/pic.png" gets the
                    // name "2pic.png".
                    name = urlMap.size() + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    name = "";
                }
                urlMap.put(name, fileUrl);
                center = name;

                if (left.equalsIgnoreCase(TAG_IMG_L)) {
                    center = "<img src=\"" + "/tmp/errorquestion/" + center + "\"/>";
                } else if (left.equalsIgnoreCase(TAG_VIDEO_L)) {
                    center = "<video src=\"" + "/tmp/errorquestion/" + center + "\"/>";
                } else if (left.equalsIgnoreCase(TAG_SOUND_L)) {
                    center = "<voice src=\"" + "/tmp/errorquestion/" + center + "\"/>";
                } else if (left.equalsIgnoreCase(TAG_YYT_L)) {
                    center = "<media type=\"1\" path=\"" + "/tmp/errorquestion/" + center + "\"/>";
                } else if (left.equalsIgnoreCase(TAG_DMS_L)) {
                    center = "<media type=\"2\" path=\"" + "/tmp/errorquestion/" + center + "\"/>";
                } else if (left.equalsIgnoreCase(TAG_DMP_L)) {
                    center = "<media type=\"3\" path=\"" + "/tmp/errorquestion/" + center + "\"/>";
                }
            }

            // e.g. "a{{X}}b", where X decrypts to a URL ending "/pic.png" and urlMap is empty,
            // becomes a<img src="/tmp/errorquestion/0pic.png"/>b.
            result = begin + center + end;
        }
        return result;
    }

    /**
     * Decrypts one URL with CodeUtil and a fixed key string; any failure surfaces as an Exception
     * that each caller in filter() catches.
     */
    private String decryptUrl(String source) throws Exception {
        return CodeUtil.decrypt(source, "URL_DECRYPT_KEY_PLACEHOLDER");
    }

    /**
     * The listener is read only when a callback is due, so it can be set after download() and
     * still receive the reply, while null turns all callbacks off.
     */
    public void setOnDownloadFinish(OnDownloadFinish onDownloadFinish) {
        this.onDownloadFinish = onDownloadFinish;
    }

}
