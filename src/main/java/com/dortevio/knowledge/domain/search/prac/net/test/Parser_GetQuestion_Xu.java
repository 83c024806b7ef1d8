/*
 * Turns a JSON question-search response into PaperContent questions and queues the media they
 * reference for download. parse checks the status code, then builds each item through
 * buildQuestion and buildSingleQuestion. Each text field goes through filterTag, which rewrites
 * inline media and math markup into tags that point under DownLoadUtil.CACHEPATH and records each
 * decrypted URL in urlMap. Once questions are built, startDownLoad fetches the urlMap entries on a
 * background thread and reports completion through AllFinishListener. setMustPage supplies the
 * values that getResultPage echoes and the flag passed to the listener, so it must come before
 * parse.
 */
package com.dortevio.knowledge.domain.search.prac.net.test;

import android.content.Context;
import android.util.Log;

import com.dortevio.knowledge.domain.encode.CodeUtil;
import com.dortevio.knowledge.domain.search.prac.net.xu.DownLoadUtil;
import com.dortevio.middleschoolsync.index.PaperContent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser_GetQuestion_Xu {
    private static final String TAG = "parse_xu";
    /**
     * Only this msgCode counts as success. For any other value, parse returns before it reads obj.
     */
    private static final int SUCCESSCODE = 309;
    private static final String TAG_IMG_L = "{{", TAG_IMG_R = "}}";
    private static final String TAG_VIDEO_L = "<\u89c6\u9891>", TAG_VIDEO_R = "</\u89c6\u9891>";
    private static final String TAG_SOUND_L = "<sound>", TAG_SOUND_R = "</sound>";
    private static final String TAG_YYT_L = "<yyt>", TAG_YYT_R = "</yyt>";
    private static final String TAG_DMS_L = "<dms>", TAG_DMS_R = "</dms>";
    private static final String TAG_DMP_L = "<dmp>", TAG_DMP_R = "</dmp>";
    private static final String TAG_MATH_VER_L = "<vermath>", TAG_MATH_VER_R = "</vermath>";
    private static final String TAG_MATH_CRO_L = "<cromath>", TAG_MATH_CRO_R = "</cromath>";
    private static final String TAG_MATH_EQU_L = "<equation>", TAG_MATH_EQU_R = "</equation>";
    private static final String TAG_FRAME_L = "<frame>", TAG_FRAME_R = "</frame>";
    private static final String TAG_FLASH_L = "<flash>", TAG_FLASH_R = "</flash>";

    private PaperContent.Question[] questions;
    /**
     * Holds the last status code read. A JSONException anywhere in parse sets it to 0, so
     * loadSuccess then returns false.
     */
    private int msgCode;
    private int mpageno;
    private int mpagesize;
    private String message;
    /**
     * Only a successful response updates this value. Otherwise the earlier value stays, which is 0
     * before the first success.
     */
    private int pageTotal;
    /**
     * Guarded by this instance's lock, because download callbacks increment it and startDownLoad
     * resets it.
     */
    private int finishCount;
    /**
     * Maps each local file name written into the question markup to the decrypted URL it is
     * downloaded from.
     */
    private HashMap<String, String> urlMap = new HashMap<String, String>();
    private AllFinishListener allFinishListener;
    private boolean isFirst;
    private boolean mustWaitMedia;

    /**
     * Expects msgCode, message and obj, where obj is itself a JSON string holding pageTotal and a
     * questions array. questions and urlMap keep their values from earlier calls; finishCount
     * restarts with each download run.
     */
    public void parse(String mmresponse) {
        if (mmresponse == null || mmresponse.isEmpty()) {
            return;
        }
        // Reset first so that an error, a non-success code or an empty questions array all report
        // that there is no media to wait for.
        mustWaitMedia = false;
        try {
            JSONObject jsonObject = new JSONObject(mmresponse);
            msgCode = jsonObject.getInt("msgCode");
            message = jsonObject.getString("message");
            if (msgCode != SUCCESSCODE) {
                return;
            }
            Log.d("know_debug", "parse_xu===msgCode==" + msgCode);
            String objString = jsonObject.getString("obj");
            JSONObject objObject = new JSONObject(objString);
            pageTotal = objObject.getInt("pageTotal");
            JSONArray data = objObject.getJSONArray("questions");
            if (data != null && data.length() > 0) {
                questions = new PaperContent.Question[data.length()];
                for (int i = 0; i < data.length(); i++) {
                    // An element that is not a JSON object throws ClassCastException here, which
                    // this method does not catch.
                    JSONObject item = (JSONObject) data.get(i);
                    questions[i] = buildQuestion(item);
                }
                // Runs only after every question is built, so urlMap already holds the URLs found
                // in all filtered fields.
                startDownLoad();
            } else {
                Log.e("know_debug", "parse_xu===data null==");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msgCode = 0;
        }
    }

    /**
     * Returns true as soon as any filter pass has stored a URL on this instance, even if that
     * happened during an earlier parse.
     */
    public boolean hasMedia() {
        return urlMap != null && urlMap.size() > 0;
    }

    /**
     * Serializes the current questions as a quiz inside a PaperContent with type 1 and with score
     * and time set to -1. If no parse has built questions yet, the quiz's questions are null.
     */
    public String getJsonData(Context context) {
        PaperContent.Quiz quiz = new PaperContent.Quiz();
        quiz.questions = questions;
        PaperContent paper = new PaperContent();
        paper.quiz = quiz;
        paper.type = 1;
        paper.score = -1;
        paper.time = -1;
        String json = paper.writeToJsonString();

        return json;
    }

    /**
     * An item counts as multi-part only when both childs and childQuestions are non-empty. If
     * either key is absent, getString throws, the catch swallows the exception, and the item comes
     * back as null. The caller stores that null in questions.
     */
    private PaperContent.Question buildQuestion(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        boolean ismulti = false;
        PaperContent.Question question = null;
        try {
            ismulti = !Util.isEmpty(jsonObject.getString("childs"))
                    && !Util.isEmpty(jsonObject
                    .getString("childQuestions"));
            if (ismulti) {
                PaperContent.MultiQuestion m_question = new PaperContent.MultiQuestion();
                m_question.type = jsonObject.getInt("codetype");
                String introStr = jsonObject.getString("intro");
                introStr = filterTag(introStr);
                // The parent keeps only type, intro and question. Its children carry options,
                // answers and the other fields.
                m_question.intro = Util.isEmpty(introStr) ? "" : introStr;
                String questionStr = jsonObject.getString("question");
                questionStr = filterTag(questionStr);
                m_question.question = !Util.isEmpty(questionStr) ? questionStr
                        : "";
                // The array is sized by childs, not by the length of childQuestions. Entries
                // beyond childs are skipped. If it holds fewer, the trailing slots stay null.
                int singleCount = jsonObject.getInt("childs");

                PaperContent.SingleQuestion[] questions = new PaperContent.SingleQuestion[singleCount];
                JSONArray childQuestions = jsonObject
                        .getJSONArray("childQuestions");
                for (int i = 0; i < childQuestions.length() && i < singleCount; i++) {
                    JSONObject item = (JSONObject) childQuestions.get(i);
                    questions[i] = buildSingleQuestion(item);
                }
                m_question.questions = questions;
                question = m_question;
            } else {
                question = buildSingleQuestion(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return question;
    }

    /**
     * Reads fields in order and stops at the first missing key. The JSONException is caught, so
     * fields read before it are set and later ones keep their defaults. Text fields pass through
     * filterTag, while score, kpnames, kpids, id and difficultyid are copied without filtering.
     */
    private PaperContent.SingleQuestion buildSingleQuestion(
            JSONObject jsonObject) {
        PaperContent.SingleQuestion question = new PaperContent.SingleQuestion();
        try {
            question.type = jsonObject.getInt("codetype");
            String introStr = jsonObject.getString("intro");
            introStr = filterTag(introStr);
            question.intro = Util.isEmpty(introStr) ? "" : introStr;
            String questionStr = jsonObject.getString("question");
            questionStr = filterTag(questionStr);
            question.question = Util.isEmpty(questionStr) ? "" : questionStr;
            String optionsStr = jsonObject.getString("options");
            optionsStr = filterTag(optionsStr);
            question.options = Util.isEmpty(optionsStr) ? "" : optionsStr;
            String blankStr = jsonObject.getString("blank");
            blankStr = filterTag(blankStr);
            question.blank = Util.isEmpty(blankStr) ? "" : blankStr;
            String answerStr = jsonObject.getString("answer");
            answerStr = filterTag(answerStr);
            question.answer = Util.isEmpty(answerStr) ? "" : answerStr;
            String dispAnswerStr = jsonObject.getString("dispAnswer");
            dispAnswerStr = filterTag(dispAnswerStr);
            question.dispAnswer = Util.isEmpty(dispAnswerStr) ? ""
                    : dispAnswerStr;
            String analyseStr = jsonObject.getString("analyse");
            analyseStr = filterTag(analyseStr);
            question.analyse = Util.isEmpty(analyseStr) ? "" : analyseStr;
            String scoreStr = jsonObject.getString("score");
            question.score = Util.isEmpty(scoreStr) ? "" : scoreStr;
            String kws = jsonObject.getString("kpnames");
            question.kws = Util.isEmpty(kws) ? "" : kws;
            String knowledgeNameID = jsonObject.getString("kpids");
            question.knowledgeNameID = Util.isEmpty(knowledgeNameID) ? ""
                    : knowledgeNameID;
            String id = jsonObject.getString("id");
            question.ID = Util.isEmpty(id) ? "" : id;
            String level = jsonObject.getString("difficultyid");
            question.level = Util.isEmpty(level) ? "" : level;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return question;
    }

    public boolean loadSuccess() {
        return msgCode == SUCCESSCODE;
    }

    /**
     * Returns the message from the last response that had one. It is null before any response has
     * provided it.
     */
    public String loadFailedMsg() {
        return message;
    }

    /**
     * Each pass rewrites every span of one tag kind before the next kind starts. Because images
     * run first, their urlMap numbers are lower than those of the other media in the same string.
     */
    private String filterTag(String response) {
        if (response == null || response.isEmpty()) {
            return response;
        }
        response = filter(response, TAG_IMG_L, TAG_IMG_R);
        response = filter(response, TAG_VIDEO_L, TAG_VIDEO_R);
        response = filter(response, TAG_SOUND_L, TAG_SOUND_R);
        response = filter(response, TAG_YYT_L, TAG_YYT_R);
        response = filter(response, TAG_DMS_L, TAG_DMS_R);
        response = filter(response, TAG_DMP_L, TAG_DMP_R);
        response = filter(response, TAG_MATH_VER_L, TAG_MATH_VER_R);
        response = filter(response, TAG_MATH_CRO_L, TAG_MATH_CRO_R);
        response = filter(response, TAG_MATH_EQU_L, TAG_MATH_EQU_R);
        response = filter(response, TAG_FRAME_L, TAG_FRAME_R);
        response = filter(response, TAG_FLASH_L, TAG_FLASH_R);
        return response;
    }

    /**
     * Replaces the first tagLeft…tagRight span on each pass until no tagRight follows a tagLeft. Every
     * media URL is stored in urlMap under a local name made of urlMap.size() plus a tail of the
     * URL. For example, with 2 entries already stored, ".../a/pic.png" becomes "2_pic.png", which
     * keeps equal file names from different URLs apart.
     */
    private String filter(String response, String tagLeft, String tagRight) {
        String tmpLeft;
        String tmpRight;
        String tmpCenter;
        String[] frameInfos;
        String[] flashInfos;
        // Stops when no tagLeft remains, or when the first tagLeft has no tagRight after it. In
        // that case any unmatched tags stay in the text.
        while (response.indexOf(tagLeft) != -1
                && response.indexOf(tagRight, response.indexOf(tagLeft) + tagLeft.length()) != -1) {
            int end = response.indexOf(tagRight, response.indexOf(tagLeft) + tagLeft.length());
            tmpLeft = response.substring(0, response.indexOf(tagLeft));
            tmpRight = response.substring(end
                    + tagRight.length(), response.length());
            tmpCenter = response.substring(response.indexOf(tagLeft)
                    + tagLeft.length(), end);
            // Frame content is "count;width;height;url;url…", and at least four parts are needed.
            // With fewer parts, the raw content is kept without its tags. For example,
            // "2;100;80;A;B" becomes <frames count="2" width="100" height="80"
            // files="CACHEPATH0_a;CACHEPATH1_b"/>.
            if (tagLeft.equalsIgnoreCase(TAG_FRAME_L)) {
                frameInfos = tmpCenter.split(";");
                if (frameInfos != null && frameInfos.length > 3) {
                    String result = "<frames count=\"";
                    boolean failed = false;
                    for (int i = 0; i < frameInfos.length; i++) {
                        String item = frameInfos[i];
                        if (i == 0) {
                            result += item + "\" width=\"";
                        } else if (i == 1) {
                            result += item + "\" height=\"";
                        } else if (i == 2) {
                            result += item + "\" files=\"";
                        } else {
                            String tmpName = "";
                            try {
                                item = decryptUrl(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                                tmpCenter = "";
                                failed = true;
                                break;
                            }
                            try {
                                tmpName = urlMap.size() + "_"
                                        + item.substring(item.lastIndexOf("/") + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            result += DownLoadUtil.CACHEPATH + tmpName;
                            if (i < frameInfos.length - 1) {
                                result += ";";
                            } else {
                                result += "\"/>";
                            }
                            urlMap.put(tmpName, item);
                        }
                    }
                    if (!failed) {
                        tmpCenter = result;
                    }
                }
            } else if (tagLeft.equalsIgnoreCase(TAG_FLASH_L)) {
                flashInfos = tmpCenter.split(",");
                if (flashInfos != null && flashInfos.length == 4) {
                    String width = flashInfos[0];
                    String height = flashInfos[1];
                    String flashBgUrl = flashInfos[2];
                    String flashUrl = flashInfos[3];

                    // If decryption fails here, the text is used as given.
                    try {
                        flashBgUrl = decryptUrl(flashBgUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String appendFlashBgPath = "";
                    // The name is the urlMap size followed by the tail from the last "/1". For
                    // example, with 3 entries, ".../x/1a.swf" becomes "3/1a.swf". If the URL has
                    // no "/1", substring(-1) throws and the span is dropped.
                    try {
                        appendFlashBgPath = urlMap.size()
                                + flashBgUrl.substring(flashBgUrl
                                .lastIndexOf("/1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = tmpLeft + tmpRight;
                        continue;
                    }
                    urlMap.put(appendFlashBgPath, flashBgUrl);

                    // A failure here drops the span, but the background entry already put into
                    // urlMap remains.
                    try {
                        flashUrl = decryptUrl(flashUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = tmpLeft + tmpRight;
                        continue;
                    }
                    String appendFlashPath = "";
                    // The size now includes the background entry, so the flash file gets the next
                    // number.
                    try {
                        appendFlashPath = urlMap.size()
                                + flashUrl.substring(flashUrl
                                .lastIndexOf("/1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    urlMap.put(appendFlashPath, flashUrl);

                    tmpCenter = "<video width=\""
                            + width
                            + "\" height=\""
                            + height
                            + "\" bg=\""
                            + DownLoadUtil.CACHEPATH
                            + appendFlashBgPath
                            + "\" src=\""
                            + DownLoadUtil.CACHEPATH
                            + appendFlashPath + "\"/>";
                }
            } else if (tagLeft.equalsIgnoreCase(TAG_MATH_CRO_L)
                    || tagLeft.equalsIgnoreCase(TAG_MATH_EQU_L)
                    || tagLeft.equalsIgnoreCase(TAG_MATH_VER_L)) {
                // Math spans are neither decrypted nor added to urlMap. Their content goes into
                // the content attribute as it stands.
                if (tagLeft.equalsIgnoreCase(TAG_MATH_VER_L)) {
                    tmpCenter = "<media type=\"4\" content=\"" + tmpCenter
                            + "\"/>";
                } else if (tagLeft.equalsIgnoreCase(TAG_MATH_CRO_L)
                        || tagLeft.equalsIgnoreCase(TAG_MATH_EQU_L)) {
                    tmpCenter = "<media type=\"5\" content=\"" + tmpCenter
                            + "\"/>";
                }
            } else {
                // Image, video, sound, yyt, dms and dmp spans take this branch. If decryption
                // fails, the span is removed.
                String tmpPath = "";
                try {
                    tmpPath = decryptUrl(tmpCenter);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = tmpLeft + tmpRight;
                    continue;
                }

                try {
                    tmpCenter = urlMap.size() + "_"
                            + tmpPath.substring(tmpPath.lastIndexOf("/") + 1);
                } catch (Exception e) {
                    // If the name cannot be built, the key is empty and the tag points at
                    // CACHEPATH alone.
                    e.printStackTrace();
                    tmpCenter = "";
                }
                urlMap.put(tmpCenter, tmpPath);

                if (tagLeft.equalsIgnoreCase(TAG_IMG_L)) {
                    tmpCenter = "<img src=\"" + DownLoadUtil.CACHEPATH
                            + tmpCenter + "\"/>";
                } else if (tagLeft.equalsIgnoreCase(TAG_VIDEO_L)) {
                    tmpCenter = "<video src=\"" + DownLoadUtil.CACHEPATH
                            + tmpCenter + "\"/>";
                } else if (tagLeft.equalsIgnoreCase(TAG_SOUND_L)) {
                    tmpCenter = "<sound src=\"" + DownLoadUtil.CACHEPATH
                            + tmpCenter + "\"/>";
                } else if (tagLeft.equalsIgnoreCase(TAG_YYT_L)) {
                    // yyt, dms and dmp become media tags of types 1, 2 and 3, following on from
                    // the math types 4 and 5 above.
                    tmpCenter = "<media type=\"1\" path=\""
                            + DownLoadUtil.CACHEPATH + tmpCenter + "\"/>";
                } else if (tagLeft.equalsIgnoreCase(TAG_DMS_L)) {
                    tmpCenter = "<media type=\"2\" path=\""
                            + DownLoadUtil.CACHEPATH + tmpCenter + "\"/>";
                } else if (tagLeft.equalsIgnoreCase(TAG_DMP_L)) {
                    tmpCenter = "<media type=\"3\" path=\""
                            + DownLoadUtil.CACHEPATH + tmpCenter + "\"/>";
                }
            }
            // The next loop pass searches from the start of the rebuilt string, so text inserted
            // here is scanned as well.
            response = tmpLeft + tmpCenter + tmpRight;
        }
        return response;
    }

    private static final String AKEY2 = "YOUR_URL_DECRYPT_KEY";

    /**
     * Any exception from CodeUtil.decrypt reaches filter, which handles it according to the tag
     * kind.
     */
    private String decryptUrl(String encodestr) throws Exception {
        return CodeUtil.decrypt(encodestr, AKEY2);
    }

    /**
     * mustWaitMedia is set before the thread starts, so callers can read it right after parse.
     * Each entry gets its own DownLoadUtil. The listener fires once finishCount reaches the
     * number of entries queued in this run and receives the isFirst value given to setMustPage.
     */
    private void startDownLoad() {
        if (urlMap == null || urlMap.size() <= 0) {
            mustWaitMedia = false;
            return;
        }
        mustWaitMedia = true;
        // Iterates over a copy, so entries that a later parse adds to urlMap change neither this
        // run's entries nor its count.
        final HashMap<String, String> toLoad = new HashMap<String, String>(urlMap);
        synchronized (this) {
            finishCount = 0;
        }

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<String, String>> ms = toLoad.entrySet()
                        .iterator();
                while (ms.hasNext()) {
                    Map.Entry<String, String> m = ms.next();
                    final String destName = m.getKey();
                    String url = m.getValue();
                    DownLoadUtil downUtil = new DownLoadUtil();
                    downUtil.setOnDownFinishListener(new DownLoadUtil.OnFinishListener() {
                        @Override
                        public void downFinish() {
                            // The count and the completion test are done under one lock. A
                            // callback arriving from another thread therefore cannot miss the last
                            // increment, and the listener is called outside the lock.
                            boolean done;
                            synchronized (Parser_GetQuestion_Xu.this) {
                                finishCount++;
                                done = finishCount >= toLoad.size();
                            }
                            // allFinishListener is read when a download finishes, not when the run
                            // starts. A listener set after parse still receives the event if it is
                            // set before the last download completes.
                            if (done
                                    && allFinishListener != null) {
                                allFinishListener.onAllFinish(isFirst);
                            }
                        }
                    });
                    downUtil.download(url, destName, 2);
                }
            }
        });
        th.start();
    }

    public interface AllFinishListener {
        public void onAllFinish(boolean isFirst);
    }

    public void setOnAllFinishListener(AllFinishListener l) {
        allFinishListener = l;
    }

    public PaperContent.Question[] getAllQust() {
        return questions;
    }

    /**
     * Builds a new ResultPage on each call from the values given to setMustPage and the last
     * pageTotal read.
     */
    public ResultPage getResultPage() {
        return new ResultPage(mpageno, mpagesize, pageTotal);
    }

    /**
     * Must be called before parse, because getResultPage and the completion listener read these
     * values.
     */
    public void setMustPage(int pageno, int pagesize, boolean isFirst) {
        this.isFirst = isFirst;
        mpageno = pageno;
        mpagesize = pagesize;
    }

    public boolean isMustWaitMedia() {
        return mustWaitMedia;
    }
}
