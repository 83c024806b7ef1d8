package com.dortevio.noah_exam;

/**
 * 反馈
 */
public enum FeedBackType {
    /**
     * Kinds of feedback content that can be shown for a question.
     */
    ANSWER, // 答案
    ANALYSIS_VIDEO, // 分析视频
    INSPIRETION, // 灵感
    PRONE_MISTAKE, // 易错
    ANALYSIS, // 分析
    MISTAKE_ANSWER, // 错误答案
    MISTAKE_REASON, // 错误原因
    POINT // 知识点
}
