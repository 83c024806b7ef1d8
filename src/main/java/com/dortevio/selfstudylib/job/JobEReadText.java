package com.dortevio.selfstudylib.job;

import org.json.JSONException;

public class JobEReadText extends BaseEText<JobEReadText> {
    /**
     * @param duration    答题耗时
     * @param grade       评测模块评分结果
     * @param oldGrade    评测模块评分结果(old)
     * @param accuracyStar 评测模块-准确度星级
     * @param fluencyStar  评测模块-流利度星级
     * @param completeStar 评测模块-完整度星级
     * @param beatRate     评测模块-超越孩子比值
     * @param recordUrl    评测模块-录音文件路径
     */
    public JobEReadText setDataResult(int duration, String grade, String oldGrade, int accuracyStar, int fluencyStar, int completeStar, int beatRate, String recordUrl) {
        // These keys overwrite the same names set earlier. Star levels go under their own keys,
        // beside any raw scores. A null grade, oldGrade or recordUrl removes its key.
        try {
            sendJson.put("duration", duration);
            sendJson.put("grade", grade);
            sendJson.put("oldGrade", oldGrade);
            sendJson.put("accuracyStar", accuracyStar);
            sendJson.put("fluencyStar", fluencyStar);
            sendJson.put("completeStar", completeStar);
            sendJson.put("beatRate", beatRate);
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
        return "zx_E读课文";
    }
}
