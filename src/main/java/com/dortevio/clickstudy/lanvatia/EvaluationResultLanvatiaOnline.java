/*
 * Wraps one online speech-evaluation result together with the recording it was scored on, and
 * turns it into the upload and beat-rate payloads. Both full constructors record the clip's start,
 * end and length, then derive uniqueFileName: an MD5 hex name plus the recording's extension, sent
 * as the server-side sound file name. Scores, per-word Verbatim entries and the result text are
 * read from resultText on demand. When resultText is null they fall back to zeros or to words
 * split from the English text. Page, segment and text values come from the inherited
 * EvaluationResult getters.
 */
package com.dortevio.clickstudy.lanvatia;

import android.text.TextUtils;

import com.dortevio.clickstudy.online.EvaluationBeatrate;
import com.dortevio.clickstudy.online.EvaluationResult;
import com.dortevio.clickstudy.online.EvaluationUpload;
import com.dortevio.clickstudy.online.Verbatim;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.uBuddyNew.parse.WordEvaluat;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.UUID;

public class EvaluationResultLanvatiaOnline extends EvaluationResult {

    // 测评结果
    private ResultText resultText;

    // 测评录音路径
    private String recordPath;

    // 测评录音时长
    private int recordTime;

    //测评录音片段开始时间
    private int start;

    //测评录音片段结束时间
    private int end;

    // 将测评录音 转换串 作为名称 存放到服务器
    private String uniqueFileName;

    /**
     * Leaves uniqueFileName null until setUniqueFileName is called.
     */
    public EvaluationResultLanvatiaOnline() {
    }

    /**
     * Treats the recording as one clip running from 0 to recordTime. recordPath must be non-null,
     * because the file name is derived from it here.
     */
    public EvaluationResultLanvatiaOnline(ResultText resultText, String recordPath, int recordTime) {
        this.resultText = resultText;
        this.recordPath = recordPath;
        this.recordTime = recordTime;
        this.start = 0;
        this.end = recordTime;
        initUniqueFileName();
    }

    /**
     * Derives the length from the bounds: start 1200 and end 3500 give recordTime 2300.
     */
    public EvaluationResultLanvatiaOnline(ResultText resultText, String recordPath, int start, int end) {
        this.resultText = resultText;
        this.recordPath = recordPath;
        this.recordTime = end - start;
        this.start = start;
        this.end = end;
        initUniqueFileName();
    }

    /**
     * 将测评录音 转换串 作为名称 存放到服务器
     */
    private void initUniqueFileName() {

        // Runs only from the constructors, so setRecordPath does not recompute the name.
        String localFileName = getFileNameFromPath(recordPath);
        uniqueFileName = getUniqueFileName(localFileName);
    }

    public ResultText getResultText() {
        return resultText;
    }

    public void setResultText(ResultText resultText) {
        this.resultText = resultText;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public String getUniqueFileName() {
        return uniqueFileName;
    }

    public void setUniqueFileName(String uniqueFileName) {
        this.uniqueFileName = uniqueFileName;
    }

    /**
     * 获取EvaluationUpload对象
     */
    @Override
    public EvaluationUpload getEvaluationUpload() {
        // Sends the same four scores as getEvaluationBeatrate, always with record type 1. It adds
        // the texts, the recording details and the per-word and whole-result data, which
        // getVerbatim and getResult rebuild on each call.
        EvaluationUpload evaluationUpload = new EvaluationUpload();

        evaluationUpload.setPage_index(getPageIndex());
        evaluationUpload.setSegment_no(getSegmentIndex());
        evaluationUpload.setScore(getScore());
        evaluationUpload.setAccuracy(getAccuracy());
        evaluationUpload.setIntegrity(getIntegrity());
        evaluationUpload.setFluency(getFluency());
        evaluationUpload.setRecord_type(1);
        evaluationUpload.setEn_content(getEnglishText());
        evaluationUpload.setCh_content(getChineseText());

        evaluationUpload.setRecord_path(recordPath);
        evaluationUpload.setUser_sound_file(uniqueFileName);
        evaluationUpload.setUser_sound_time(recordTime);
        evaluationUpload.setStart(start);
        evaluationUpload.setEnd(end);

        evaluationUpload.setVerbatim(getVerbatim());
        evaluationUpload.setResult(getResult());

        return evaluationUpload;
    }

    public float getScore() {
        if (resultText != null) {
            return resultText.totalScore;
        } else {
            return 0;
        }
    }

    public float getAccuracy() {
        if (resultText != null) {
            return resultText.accuracy;
        } else {
            return 0;
        }
    }

    public float getIntegrity() {
        if (resultText != null) {
            return resultText.integrity;
        } else {
            return 0;
        }
    }

    public float getFluency() {
        if (resultText != null) {
            return resultText.fluency;
        } else {
            return 0;
        }
    }

    public String getResult() {
        if (resultText != null && resultText.result != null) {
            return resultText.result;
        } else {
            // Without result text, the result is built by ResultText.getColorByScore from a score
            // of 0 and the English text.
            int score = 0;
            return ResultText.getColorByScore(score, getEnglishText());
        }
    }

    /**
     * Returns null when resultText is null and the English text is empty. Returns an empty list
     * when resultText exists but has no words.
     */
    public ArrayList<Verbatim> getVerbatim() {
        ArrayList<Verbatim> arr = null;

        if (resultText != null) {
            arr = new ArrayList<>();
            ArrayList<WordEvaluat> wordList = resultText.wordEvaluate;
            if (wordList != null && !wordList.isEmpty()) {
                for (WordEvaluat wa : wordList) {
                    // Skips words that have no result. Each position comes from wordIndex rather
                    // than the loop count, so positions can have gaps.
                    if (wa.result == null) {
                        continue;
                    }
                    Verbatim v = new Verbatim();
                    float wordScore = wa.result.wordScore;
                    // Uses 55 as the pass mark, the same value as isGoodResult and the D/C
                    // boundary in EvaluationRecord.getLevelByScore.
                    v.setCorrect(wordScore >= 55);
                    v.setPosition(wa.wordIndex);
                    v.setScore(wordScore);
                    v.setWord(wa.word.toLowerCase().trim());
                    v.setStressref(wa.result.stressref);
                    v.setStressscore(wa.result.stressscore);
                    v.setToneref(wa.result.toneref);
                    v.setTonescore(wa.result.tonescore);
                    arr.add(v);
                }
            }

        } else if (!TextUtils.isEmpty(getEnglishText())) {
            arr = new ArrayList<>();
            // Splits on runs of anything other than ASCII letters and apostrophes: "Hello, Tom's
            // dog!" gives Hello, Tom's and dog, each scored 0 and marked incorrect.
            String splitChart = "[^a-zA-Z']+";
            String[] words = getEnglishText().split(splitChart);
            for (int i = 0; i < words.length; ++i) {
                Verbatim v = new Verbatim();
                v.setWord(words[i].toLowerCase().trim());
                v.setScore(0);
                v.setPosition(i);
                v.setCorrect(false);
                arr.add(v);
            }
        }
        return arr;
    }

    /**
     * 获取EvaluationBeatrate对象
     */
    @Override
    public EvaluationBeatrate getEvaluationBeatrate() {
        EvaluationBeatrate evaluationBeatrate = new EvaluationBeatrate();
        evaluationBeatrate.setPage_index(getPageIndex());
        evaluationBeatrate.setSegment_no(getSegmentIndex());
        evaluationBeatrate.setScore(getScore());
        evaluationBeatrate.setAccuracy(getAccuracy());
        evaluationBeatrate.setIntegrity(getIntegrity());
        evaluationBeatrate.setFluency(getFluency());
        evaluationBeatrate.setRecord_type(1);
        return evaluationBeatrate;
    }

    /**
     * 获取消息中得分最低单词的分数
     */
    public float getLowestScore() {
        // -1 marks that no scored word has been seen yet. The first scored word replaces it, and
        // later words keep the minimum.
        float lowestValue = -1;
        if (resultText != null) {
            ArrayList<WordEvaluat> WordEvaluatList = resultText.wordEvaluate;
            if (WordEvaluatList != null && !WordEvaluatList.isEmpty()) {

                for (WordEvaluat wordEvaluat : WordEvaluatList) {
                    if (wordEvaluat.result != null) {
                        if (lowestValue == -1) {
                            lowestValue = (float) wordEvaluat.result.wordScore;
                        } else {
                            lowestValue = Math.min(lowestValue, wordEvaluat.result.wordScore);
                        }

                    }
                }
            }
        }

        // With no scored words the method returns 0 rather than -1.
        if (lowestValue < 0) {
            lowestValue = 0;
        }
        return lowestValue;
    }

    /**
     * 获取整句分数，当单词中有错误时根据单词返回相应错误分数信息
     */
    public float getRightWrongScore() {
        // Total 82.4 and lowest word 60 round to 82 and 60, so 82 is returned. If the lowest word
        // is 40, the method returns 40 instead, so one weak word caps the sentence score.
        int score = Math.round(getScore());
        int lowestScore = Math.round(getLowestScore());

        if (isGoodResult(lowestScore)) {
            return score;
        }
        return lowestScore;
    }

    private boolean isGoodResult(int lowestScore) {
        return lowestScore >= 55;
    }

    private String getFileNameFromPath(String originFilePath) {
        // lastIndexOf gives -1 when there is no separator, so start becomes 0 and the whole string
        // is kept. "/data/rec/abc.wav" gives "abc.wav".
        int start = originFilePath.lastIndexOf(File.separator) + 1;
        int end = originFilePath.length();
        String fileName = originFilePath.substring(start, end);
        return fileName;
    }

    private String getUniqueFileName(String originFile) {
        // For "abc.wav" the base is abc and the type is wav. The random UUID appended to the base
        // makes each hash different, even for the same recording.
        String[] arr = originFile.split("\\.");
        String lastName = arr[0];
        String fileType = arr[1];

        StringBuffer sb = new StringBuffer();
        sb.append(lastName);
        sb.append(UUID.randomUUID());
        String params = sb.toString();
        String outPut = hashKeyForDisk(params) + "." + fileType;
        return outPut;
    }

    private String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // On success the name is the 32-character hex MD5 digest. If the digest cannot be
            // created, the key's decimal hashCode is used instead.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            if (key == null) {
                key = "clickstudy~group";
            }
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops negative bytes from being sign-extended. A leading 0 keeps
            // each byte at two characters, so 10 becomes "0a".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
