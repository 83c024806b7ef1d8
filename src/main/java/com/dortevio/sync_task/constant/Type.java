package com.dortevio.sync_task.constant;

/**
 * Content type codes. Values are unique and run from 1 to 38 without gaps, so the next free value
 * is 39. Ranges do not follow subject: Chinese uses 1 to 12, 30, 31 and 33 to 38, math uses 23 to
 * 29 and 32, English uses 13 to 22, so tell the subject by name, not by range.
 */
public interface Type {
    // 听写
    int ContentType_DictationChineseWord = 1;

    // 朗听
    int ContentType_ListenChineseText = 2;

    // 朗读
    int ContentType_ReciteChineseText = 3;

    // 解说课文
    int ContentType_ExplainChineseText = 4;

    // 知识图谱
    int ContentType_ChineseKnowledgeGraph = 5;

    // 课文视频
    int ContentType_ChineseTextVideo = 6;

    // 语文课本对应的拓展词学习
    int ContentType_ChineseStudyWordText = 7;

    // 语文课本对应的句子学习
    int ContentType_ChineseStudySentenceText = 8;

    // 课堂复习的课文
    int ContentType_ChineseReviewText = 9;

    // 课堂复习的拓展词
    int ContentType_ChineseReviewWordText = 10;

    // 语文字典对应的读一读
    int ContentType_ChineseDictionaryText = 11;

    // 语文字典拓展学的视频
    int ContentType_ChineseExtendVideo = 12;

    /**
     * 英语 -- 课堂复习
     */
    // 单词
    int ContentType_English_Review_Vocabulary = 13;
    // 课文
    int ContentType_English_Review_StudyText = 14;
    // 课堂重点
    int ContentType_English_Review_ImportantText = 15;
    // 习题
    int ContentType_English_Review_Exercise = 16;
    // 拓展学习
    int ContentType_English_Review_ExpandStudy = 17;

    /**
     * 英语 -- 课前预习
     */
    // 单词
    int ContentType_English_Preview_Vocabulary = 18;
    // 课本预习
    int ContentType_English_Preview_StudyText = 19;
    // 视频预习
    int ContentType_English_Preview_StudyVideo = 20;
    // 习题预习
    int ContentType_English_Preview_Exercise = 21;
    // 拓展预习
    int ContentType_English_Preview_ExpandStudy = 22;

    /**
     * 数学 -- 课堂复习
     */
    // 知识复习
    int ContentType_Math_Review_KnowledgeStudy = 23;
    // 巩固练习
    int ContentType_Math_Review_Exercise = 24;
    // 拓展
    int ContentType_Math_Review_ExpandStudy = 25;

    /**
     * 数学 -- 课前预习
     */
    // 知识预习
    int ContentType_Math_Preview_KnowledgeStudy = 26;
    // 习题预习
    int ContentType_Math_Preview_Exercise = 27;
    // 易错题
    int ContentType_Math_Preview_ErrorProne = 28;
    // 拓展预习
    int ContentType_Math_Preview_ExpandStudy = 29;

    // 语文
    // 课本对应基础词学习
    int ContentType_ChineseStudyWordsText = 30;
    // 课本对应作文学习
    int ContentType_ChineseExtendComposition = 31;

    // 数学
    // 课堂复习和课前预习对应课本
    int ContentType_MathStudyText = 32;

    // 拓展学习模块的拓展类型
    // 预习课文拓展
    // 文学知识
    int ContentType_Preview_ChineseExtendLiterature = 33;
    // 名著
    int ContentType_Preview_ChineseExtendFamousBook = 34;
    // 诗词
    int ContentType_Preview_ChineseExtendPoem = 35;
    // 阅读
    int ContentType_Preview_ChineseExtendReading = 36;
    // 基础
    int ContentType_Preview_ChineseExtendBasic = 37;
    // 阅读方法
    int ContentType_Preview_ChineseExtendReadingMethod = 38;

}
