/*
 * Constants for the speech evaluation upload request: an endpoint, the values accepted by the
 * evaluation type field, and the request field names.
 */
package com.dortevio.uBuddyNew.server_eval.constant;

public interface IHttpConstant {
    /**
     * Interface fields are implicitly static final, so this literal is inlined into callers and
     * cannot be reassigned at run time, unlike the HttpServer field of the same name.
     */
    String SPEECH_VALUATION_URL = "http://192.168.1.76:8099/speechassess/voiceevl/submitSectionWithFile";

    interface IEvlTypeValue {
        String ENGLISH_WORD = "word";
        String ENGLISH_SENTENCE = "sentence";
        String ENGLISH_PARAGRAPH = "paragraph";
        String ENGLISH_OESY_EXAM= "en.oesy.exam";
        String ENGLISH_SENT_REC="en.sent.rec";
        /**
         * These Chinese values are spelled without dots, unlike the offline core types. Only
         * CHINESE_PCHA is taken from IEvalConst, so it always equals CORE_TYPE_CN_REC_RAW.
         */
        String CHINESE_WORD = "cnwordraw";
        String CHINESE_SENTENCE = "cnsentraw";
        String CHINESE_PARAGRAPH = "cnpredraw";
        String CHINESE_PCHA = IEvalConst.ILanvatiaOfflineEval.CORE_TYPE_CN_REC_RAW;
        String CHINESE_WORD_PINYIN = "cnwordscore";
        String CHINESE_SENTENCE_PINYIN = "cnsentscore";
        String CHINESE_PARAGRAPH_PINYIN = "cnpredscore";
    }

    /**
     * 语音评测请求字段名
     */
    interface IVoiceEvlField {
        String VOICE_FILE = "voiceFile";//录音
        String ID = "id";
        String ACCENT = "accent";
        String WORD_LIST = "wordlist";//单词列表
        String REL_TEXT = "relText";
        String EVL_TYPE = "evltype";//评测类型
        String SEQ = "seq";//分段序号
        String IS_FINISH = "isfinish";//是否是结束分段
        String VOICE_TYPE = "voicetype";//语音类型
    }
}
