package com.dortevio.selfstudylib.job;

import org.json.JSONException;

public class JobEReciteText extends BaseEText<JobEReciteText> {
    /**
     * @param duration          答题耗时
     * @param grade             评测模块评分结果(new)
     * @param oldGrade            评测模块评分结果(old)
     * @param accuracy          评测模块-准确度
     * @param fluency           评测模块-流利度
     * @param complete          评测模块-完整度
     * @param wrongWordCount 识别错的单词总数
     * @param recordUrl         评测模块-录音文件路径
     */
    public JobEReciteText setDataResult(int duration, String grade, String oldGrade, int accuracy, int fluency, int complete, int wrongWordCount, String recordUrl) {
        // These keys overwrite the same names set earlier. Raw accuracy, fluency and complete
        // values are stored, not star levels. A null grade, oldGrade or recordUrl removes its key.
        try {
            sendJson.put("duration", duration);
            sendJson.put("grade", grade);
            sendJson.put("oldGrade", oldGrade);
            sendJson.put("accuracy", accuracy);
            sendJson.put("fluency", fluency);
            sendJson.put("complete", complete);
            sendJson.put("wrongWordCount", wrongWordCount);
            sendJson.put("recordUrl", recordUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public int getSubjectId() {
        return SUBJECT_ENG;
    }

    @Override
    public String getJobId() {
        return "zx_E背课文";
    }
}
