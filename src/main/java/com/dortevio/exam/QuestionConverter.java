/*
 * Builds a PaperContent question from one exercise record and rewrites the resource markers
 * embedded in its text so they point at files under DownLoadUtil.CACHEPATH. convertToQuestion
 * picks a single or composite form; both fill shared header fields through setQuestion and pass
 * each text field through filterTag, which runs filter once per marker pair in a fixed order. Each
 * resource that filter resolves records its cache file name and decrypted source URL in urlMap,
 * which callers read through getDownLoadUrl. One instance converts one exercise at a time: further
 * calls return null until reset clears the map and the flag.
 */
package com.dortevio.exam;

import android.text.TextUtils;
import android.util.Log;

import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.exam.net.CodeUtil;
import com.dortevio.exam.net.DownLoadUtil;
import com.dortevio.exam.util.Util;

import java.util.HashMap;
import java.util.Map;

public class QuestionConverter {

    private static final String TAG = QuestionConverter.class.getSimpleName();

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
    private static final String TAG_FRAME_L="<frame>";
    private static final String TAG_FRAME_R="</frame>";

    private static final String TAG_FLASH_L ="<flash>";
    private static final String TAG_FLASH_R= "</flash>";

    /**
     * Maps cache file name (relative to DownLoadUtil.CACHEPATH) to decrypted source URL; it
     * collects entries from every field and every child of one conversion, and a URL already
     * present keeps its first key.
     */
    private HashMap<String, String> urlMap = new HashMap<String, String>();
    /**
     * Set only after a normal exercise is converted; it blocks further conversions until reset.
     */
    private boolean mConvertted;
    /**
     * Prefix for generated cache keys; it is fixed once per convertToQuestion call, so all
     * children of a composite question share the top-level record's prefix.
     */
    private int subID = -1;

    public PaperContent.Question convertToQuestion(IEntityExerciseData entityExercise) {
        // A repeated call without reset is rejected so urlMap is not mixed with entries from
        // another exercise.
        if (mConvertted) {
            Log.e(TAG, "[convertToQuestion]~");
            return null;
        }

        if (entityExercise == null) {
            return null;
        }

        // A positive pid takes precedence over id as the key prefix.
        if (entityExercise.getPid() > 0) {
            subID = entityExercise.getPid();
        } else {
            subID = entityExercise.getId();
        }

        // Non-normal records return null without setting mConvertted, so the instance stays usable
        // without reset.
        if (entityExercise.isNormalExercise()) {
            boolean isMult = false;
            // Any child record at all makes this a MultiQuestion; an empty child list gives a
            // SingleQuestion.
            if (!entityExercise.obtainChildEntityExercises().isEmpty()) {
                isMult = true;
            }

            PaperContent.Question question = isMult ? convertToMultiQuestion(entityExercise) :
                    convertToSingleQuestion(entityExercise);
            mConvertted = true;
            return question;
        }

        return null;
    }

    /**
     * Returns the live map rather than a copy, so a later reset also empties what the caller
     * holds.
     */
    public HashMap<String, String> getDownLoadUrl() {
        return urlMap;
    }

    /**
     * subID is not cleared here because convertToQuestion overwrites it before any filtering.
     */
    public void reset() {
        urlMap.clear();
        mConvertted = false;
    }

    /**
     * Each text field goes through filterTag, and a null or empty result becomes "", so the
     * question never carries null for these fields.
     */
    private PaperContent.SingleQuestion convertToSingleQuestion(IEntityExerciseData entityExercise) {
        PaperContent.SingleQuestion question = new PaperContent.SingleQuestion();

        String value = filterTag(entityExercise.getOptions());
        question.options = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getBlank());
        question.blank = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getAnswer());
        question.answer = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getDispAnswer());
        question.dispAnswer = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getComment());
        question.comment = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getSummary());
        question.summary = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getAnalyse());
        value = Util.isEmpty(value) ? "" : value;
        // The related-video markers are renamed only after filterTag, so filter never sees them as
        // resource tags.
        value = value.replaceAll("<视频关联>", "<PushVideo>");
        value = value.replaceAll("</视频关联>", "</PushVideo>");
        question.analyse = value;

        value = String.valueOf(entityExercise.getScore());
        question.score = Util.isEmpty(value) ? "" : value;

        value = String.valueOf(entityExercise.getDifficultyid());
        question.level = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getTrunkImage());
        question.trunkImage = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getPoint());
        question.point = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getFalliblePoint());
        question.falliblePoint = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getErrorAnswer());
        value = Util.isEmpty(value) ? "" : value;
        question.errorAnswer = value;

        value = filterTag(entityExercise.getErrorAnalysis());
        value = Util.isEmpty(value) ? "" : value;
        question.errorAnalysis = value;

        value = filterTag(entityExercise.getAnswerShowSign());
        value = Util.isEmpty(value) ? "" : value;
        question.answerShowSign = value;

        value = String.valueOf(entityExercise.getKpids());
        question.knowledgeNameID = Util.isEmpty(value) ? "" : value;

        // kws keeps its default when the record has no names.
        if(entityExercise.getKpnames() != null){
        	question.kws = entityExercise.getKpnames();
        }

        question.newKnowledgeNameID = entityExercise.getNewKpIds();
        question.newKnowledgeName = entityExercise.getNewKponames();

        // Per-option scores exist only on the concrete EntityExerciseData type.
        if (entityExercise instanceof EntityExerciseData) {
            EntityExerciseData exerciseData = (EntityExerciseData) entityExercise;
            question.optionScoreList = exerciseData.getOptionScoreList();
        }

        setQuestion(question, entityExercise);
        return question;
    }

    /**
     * Children are converted in list order into an array of the same size; their own text is
     * filtered individually, while intro, question text and type come from the parent via
     * setQuestion.
     */
    private PaperContent.MultiQuestion convertToMultiQuestion(IEntityExerciseData entityExercise) {
        PaperContent.MultiQuestion question = new PaperContent.MultiQuestion();

        int count = entityExercise.obtainChildEntityExercises().size();
        PaperContent.SingleQuestion[] questions = new PaperContent.SingleQuestion[count];
        for (int i = 0; i < count; i++) {
            IEntityExerciseData childEntityExercise = (IEntityExerciseData) entityExercise
                    .obtainChildEntityExercises().get(i);
            questions[i] = convertToSingleQuestion(childEntityExercise);
        }
        question.questions = questions;

        setQuestion(question, entityExercise);
        return question;
    }

    /**
     * Fills the fields common to single and composite questions; the trunk text also goes through
     * filterTag, so its resources land in the same urlMap.
     */
    private void setQuestion(PaperContent.Question question, IEntityExerciseData entityExercise) {
        String value = filterTag(entityExercise.getIntro());
        question.intro = Util.isEmpty(value) ? "" : value;

        value = filterTag(entityExercise.getQuestion());
        question.question = Util.isEmpty(value) ? "" : value;

        question.type = getType(entityExercise);

        // 模块名
        question.moduleId = entityExercise.getModuleId();
        question.moduleName = entityExercise.getModuleName();
        question.subModuleId = entityExercise.getSubModuleId();
        question.subModuleName = entityExercise.getSubModuleName();

        // School, region, catalog and year are read only when the record is the concrete
        // EntityExerciseData type.
        if (entityExercise instanceof EntityExerciseData) {
            EntityExerciseData exerciseData = (EntityExerciseData) entityExercise;
            question.schoolName = exerciseData.getSchoolName();
            question.schoolShortName = exerciseData.getSchoolName();
            question.provinceName = exerciseData.getProvinceName();
            question.cityName = exerciseData.getCityName();
            question.catalogName = exerciseData.getCatalogName();
            question.year = exerciseData.getYear();
        }
    }

    /**
     * Parses the code type as an int; for example "3" gives 3, while null or "abc" makes parseInt
     * throw, which is caught so 128 is returned.
     */
    private int getType(IEntityExerciseData entityExercise) {
        int defType = 128;
        String type = entityExercise.getCodetype();
        try {
            defType = Integer.parseInt(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defType;
    }

    /**
     * 将文本中的资源标签依次替换为本地缓存路径的标签
     */
    private String filterTag(String response) {
        // Null and empty input come back unchanged; callers then map them to "".
        if (response == null || response.isEmpty()) {
            return response;
        }

        /**
         * 图片
         */
        response = filter(response, TAG_IMG_L, TAG_IMG_R);

        /**
         * 音频视频
         */
        response = filter(response, TAG_VIDEO_L, TAG_VIDEO_R);

        response = filter(response, TAG_SOUND_L, TAG_SOUND_R);

        /**
         * 语音听
         */
        response = filter(response, TAG_YYT_L, TAG_YYT_R);
        /**
         * 动漫
         */
        response = filter(response, TAG_DMS_L, TAG_DMS_R);
        /**
         * 动漫
         */
        response = filter(response, TAG_DMP_L, TAG_DMP_R);
        /**
         * 公式,竖式公式
         */
        response = filter(response, TAG_MATH_VER_L, TAG_MATH_VER_R);

        /**
         * 公式,通用公式
         */
        response = filter(response, TAG_MATH_CRO_L, TAG_MATH_CRO_R);

        /**
         * 公式,标准公式
         */
        response = filter(response, TAG_MATH_EQU_L, TAG_MATH_EQU_R);
        
        response = filter(response,TAG_FRAME_L,TAG_FRAME_R);

        response = filter(response,TAG_FLASH_L, TAG_FLASH_R);

        return response;
    }

    /**
     * 将外网链接，格式为"<img>http.../filename.jpg <img>
     * 转换成<img src="CACHE_PATH/subId_encrypt"/>的形式
     *
     * @param response 原文本
     * @param tagLeft 过滤文本左边界
     * @param tagRight 过滤文本右边界
     * @return 过滤后的文本
     */
    private String filter(String response, String tagLeft, String tagRight) {
        // preIndex marks the start of text not yet copied and nowIndex the position just past the
        // current right tag; for "a{{X}}b" the first pair gives startI 1, endI 4 and nowIndex 6.
        int preIndex = 0;
        int nowIndex = 0;

        int startI = response.indexOf(tagLeft, nowIndex);
        int endI = response.indexOf(tagRight, nowIndex);
        nowIndex = endI + tagRight.length();

        StringBuilder resultResponse = new StringBuilder();
        while (true) {
            // The loop stops once either tag is no longer found; a missing left or right tag
            // leaves the rest to be copied verbatim after the loop.
            if ((startI < 0) || (endI < 0) || (nowIndex > response.length())) {
        	    break;
            }

            String tmpLeft;
            String tmpCenter;
            try {
                // If a right tag comes before its left tag, substring throws, and the remaining
                // text from preIndex is appended unchanged.
                tmpLeft = response.substring(preIndex, startI);
                tmpCenter = response.substring(startI + tagLeft.length(), endI);
            } catch (Exception e) {
                e.printStackTrace();
                if (preIndex < response.length()) {
                    resultResponse.append(response.substring(preIndex));
                    return resultResponse.toString();
                }
                return response;
            }
            // The next pair is located before the current one is processed, so the continue
            // statements below still advance; in "a{{X}}b" both indexes become -1 and preIndex
            // becomes 6, so the final step appends "b".
            startI = response.indexOf(tagLeft, nowIndex);
            endI = response.indexOf(tagRight, nowIndex);
            preIndex = nowIndex;
            nowIndex = endI + tagRight.length();

            // 如果是 <frame></frame> 标签
            if (tagLeft.equalsIgnoreCase(TAG_FRAME_L)) {
                // Frame content is split on ";"; only entries from the fourth onward are decrypted
                // and registered under their last path segment, and the inner text is emitted
                // without the frame tags.
                String[] frameInfos = tmpCenter.split(";");
                if (frameInfos.length > 3) {
                    for (int i = 0; i < frameInfos.length; i++) {
                        // the first three entries carry no resource url
                        if (i > 2) {
                            String url = frameInfos[i];
                            String name = "";
                            try {
                                url = decryptUrl(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A decryption failure empties the whole frame content and stops
                                // registering further entries.
                                tmpCenter = "";
                                break;
                            }
                            try {
                                name = url.substring(url.lastIndexOf("/") + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            urlMap.put(name, url);
                        }
                    }
                }
            } else if (tagLeft.equalsIgnoreCase(TAG_FLASH_L)) {
                // <flash>80,60,图片,视频</flash>
                String[] flashInfos = tmpCenter.split(",");
                // Only exactly four comma fields (width, height, background, video) are rewritten;
                // any other count leaves the raw inner text in place.
                if (flashInfos.length == 4) {
                    String width = flashInfos[0];
                    String height = flashInfos[1];
                    String background = flashInfos[2];
                    String video = flashInfos[3];
                    
                    try {
                        background = decryptUrl(background);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    
                    String backgroundKey = "";
                    try {
                        // The key is the URL tail starting at the last "/1"; if absent,
                        // lastIndexOf gives -1, substring throws, and only the preceding text is
                        // kept, dropping this flash span.
                        int lastIndexOf = background.lastIndexOf("/1");
                        backgroundKey = background.substring(lastIndexOf);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultResponse.append(tmpLeft);
                        continue;
                    }
                    urlMap.put(backgroundKey, background);
                    
                    String videoKey = "";
                    try {
                        video = decryptUrl(video);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultResponse.append(tmpLeft);
                        continue;
                    }
                    
                    try {
                        int lastIndexOf = video.lastIndexOf("/1");
                        videoKey = video.substring(lastIndexOf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    urlMap.put(videoKey, video);
                    // The generated video element refers to both files by their cache paths,
                    // matching the keys just added to urlMap.
                    tmpCenter = "<video width=\"" + width + "\" height=\"" + height + "\" bg=\"" + DownLoadUtil.CACHEPATH + backgroundKey +"\" src=\"" + DownLoadUtil.CACHEPATH + videoKey+ "\"/>";
                }
            } else {
                if (tagLeft.equalsIgnoreCase(TAG_MATH_CRO_L)
                        || tagLeft.equalsIgnoreCase(TAG_MATH_EQU_L)) {
                    // Formula content needs no download and is only wrapped in a media element
                    // with a numeric type.
                    tmpCenter = "<media type=\"5\" content=\"" + tmpCenter + "\"/>";
                } else if (tagLeft.equalsIgnoreCase(TAG_MATH_VER_L)) {
                    tmpCenter = "<media type=\"4\" content=\"" + tmpCenter + "\"/>";
                } else {
                    String originalCenter = tmpCenter;
                    // Only the last path segment is decrypted; text with no "/" is used whole.
                    int indexOfDiv = tmpCenter.lastIndexOf("/") + 1;
                    if (indexOfDiv > 0) {
                        tmpCenter = tmpCenter.substring(indexOfDiv);
                    }
                    // The extra braces allow markers such as "{{{-abc}}", where the left tag
                    // matches the first two braces and the center starts with "{-"; the leading
                    // braces are stripped before decryption and restored at the end.
                    boolean isTreeParentheses = tmpCenter.startsWith("{-");
                    boolean isFourParentheses = tmpCenter.startsWith("{{-");
                    try{
                        String url;
                        if (isTreeParentheses) {
                            url = decryptUrl(tmpCenter.substring(1));
                        } else if (isFourParentheses) {
                            url = decryptUrl(tmpCenter.substring(2));
                        }else {
                            url = decryptUrl(tmpCenter);
                        }
                        String encryptCenter = "";
                        try {
                            // The key is subID, "_" and the URL's file name with ideographic and
                            // ASCII spaces removed; for subID 42 and ".../pic 1.jpg" it is
                            // "42_pic1.jpg".
                            encryptCenter = subID +"_"+ url.substring(url
                                    .lastIndexOf("/") + 1).replaceAll("\u3000", "").replaceAll(" ", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A URL already in the map reuses its existing key, so the same resource
                        // is registered once and every reference points to the same cache file.
                        if (!urlMap.containsValue(url)) {
                            urlMap.put(encryptCenter, url);
                        }else {
                            for (Map.Entry<String, String> k : urlMap.entrySet()) {
                                String key = k.getKey();
                                String value = k.getValue();
                                if(!TextUtils.isEmpty(value)){
                                    if (value.equalsIgnoreCase(url)) {
                                        encryptCenter = key;
                                        break;
                                    }
                                }
                            }
                        }
                        tmpCenter = encryptCenter;
                        if (tagLeft.equalsIgnoreCase(TAG_IMG_L)) {
                            tmpCenter = "<img src=\"" + DownLoadUtil.CACHEPATH + tmpCenter + "\"/>";
                        } else if (tagLeft.equalsIgnoreCase(TAG_VIDEO_L)) {
                            tmpCenter = "<video src=\"" + DownLoadUtil.CACHEPATH + tmpCenter + "\"/>";
                        } else if (tagLeft.equalsIgnoreCase(TAG_SOUND_L)) {
                            tmpCenter = "<sound src=\"" + DownLoadUtil.CACHEPATH + tmpCenter + "\"/>";
                        } else if (tagLeft.equalsIgnoreCase(TAG_YYT_L)) {
                            tmpCenter = "<media type=\"1\" path=\"" + DownLoadUtil.CACHEPATH + tmpCenter + "\"/>";
                        } else if (tagLeft.equalsIgnoreCase(TAG_DMS_L)) {
                            tmpCenter = "<media type=\"2\" path=\"" + DownLoadUtil.CACHEPATH + tmpCenter + "\"/>";
                        } else if (tagLeft.equalsIgnoreCase(TAG_DMP_L)) {
                            tmpCenter = "<media type=\"3\" path=\"" + DownLoadUtil.CACHEPATH + tmpCenter + "\"/>";
                        }
                        if (isTreeParentheses) {
                            tmpCenter = "{" + tmpCenter;
                        }
                        if (isFourParentheses) {
                            tmpCenter = "{{" + tmpCenter;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultResponse.append(tmpLeft+tagLeft+originalCenter+tagRight);
                        continue;
                    }
                }

            }

            resultResponse.append(tmpLeft + tmpCenter);
        }
        // Copies whatever follows the last processed pair; preIndex is 0 when no pair was found,
        // so the whole input is returned.
        if ((preIndex >= 0) && (preIndex < response.length())) {
            String tmpRight = response.substring(preIndex);
            resultResponse.append(tmpRight);
        }
        return resultResponse.toString();

    }
    /**
     * Decrypts with CodeUtil.decrypt under a fixed key; exceptions propagate so each caller
     * chooses its own fallback.
     */
    private String decryptUrl(String source) throws Exception {
        String target = CodeUtil.decrypt(source, "DECRYPT_KEY_PLACEHOLDER");
        return target;
    }

}
