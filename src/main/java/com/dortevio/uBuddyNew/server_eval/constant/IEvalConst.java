/*
 * Groups evaluation type codes by evaluation engine as nested constant interfaces. Each group
 * builds its int codes as a base plus a small offset. The offline group also pairs each code with
 * a core type string. Member names repeat across groups, so a code must be read through its
 * enclosing interface.
 */
package com.dortevio.uBuddyNew.server_eval.constant;

public interface IEvalConst {

    /**
     * 离线评测
     */
    interface ILanvatiaOfflineEval {
        /**
         * Each core type string pairs with the int code below that has the same suffix. For
         * example, CORE_TYPE_CN_REC_RAW goes with TYPE_CN_REC_RAW = 100 + 4 = 104.
         */
        String CORE_TYPE_EN_WORD_SCORE = "en.word.score";
        String CORE_TYPE_EN_SENT_SCORE = "en.sent.score";
        String CORE_TYPE_EN_PRED_EXAM = "en.pred.exam";
        String CORE_TYPE_EN_SENT_REC = "en.sent.rec";
        String CORE_TYPE_CN_WORD_RAW = "cn.word.raw";
        String CORE_TYPE_CN_SENT_RAW = "cn.sent.raw";
        String CORE_TYPE_CN_PRED_RAW = "cn.pred.raw";
        String CORE_TYPE_CN_REC_RAW = "cn.rec.raw";

        /**
         * English codes are EN plus 1 to 4 and Chinese codes are CN plus 1 to 4, so any code of
         * 100 or more in this group is Chinese.
         */
        int EN = 0;
        int TYPE_EN_WORD_SCORE = EN + 1;
        int TYPE_EN_SENT_SCORE = EN + 2;
        int TYPE_EN_PRED_EXAM = EN + 3;
        int TYPE_EN_SENT_REC = EN + 4;

        int CN = 100;
        int TYPE_CN_WORD_RAW = CN + 1;
        int TYPE_CN_SENT_RAW = CN + 2;
        int TYPE_CN_PRED_RAW = CN + 3;
        int TYPE_CN_REC_RAW = CN + 4;
    }

    /**
     * 驰声评测
     */
    interface IChiEval {
    }

    /**
     * 平台评测
     */
    interface ISSEval {
        /**
         * Same base-plus-offset scheme: English 1 to 9, Chinese 101 to 104. These ints match
         * ILanvatiaOfflineEval's codes, so a bare int does not tell which group it came from.
         */
        int TYPE_ENG = 0;//英文评测类型基数
        int TYPE_EN_WORD_SCORE = TYPE_ENG + 1;
        int TYPE_EN_SENT_SCORE = TYPE_ENG + 2;
        int TYPE_EN_PRED_SCORE = TYPE_ENG + 3;
        int TYPE_EN_CHOC_SCORE = TYPE_ENG + 4;
        int TYPE_EN_PCHE_SCORE = TYPE_ENG + 5;
        int TYPE_EN_PQAN_SCORE = TYPE_ENG + 6;
        int TYPE_EN_PICT_SCORE = TYPE_ENG + 7;
        int TYPE_EN_RETELL_SCORE = TYPE_ENG + 8;
        int TYPE_EN_PCHA_SCORE = TYPE_ENG + 9;


        int TYPE_CN = 100;//中文评测类型基数
        int TYPE_CN_WORD_SCORE = TYPE_CN + 1;
        int TYPE_CN_SENT_SCORE = TYPE_CN + 2;
        int TYPE_CN_PRED_SCORE = TYPE_CN + 3;
        int TYPE_CN_PCHA_SCORE = TYPE_CN + 4;
    }

    /**
     * 口语快评
     */
    interface ISerEval {
        /**
         * Codes run in one range from 10 + 1 = 11 to 10 + 12 = 22, English first and then Chinese.
         * They do not overlap ISSEval's codes, and Chinese is not marked by a 100 base here.
         */
        int TYPE_SER_EVAL = 10;//固定值
        int TYPE_EN_WORD_SCORE = TYPE_SER_EVAL + 1;
        int TYPE_EN_SENT_SCORE = TYPE_SER_EVAL + 2;
        int TYPE_EN_PRED_SCORE = TYPE_SER_EVAL + 3;
        int TYPE_EN_OESY_EXAM = TYPE_SER_EVAL + 4;
        int TYPE_EN_SENT_REC = TYPE_SER_EVAL + 5;
        int TYPE_CN_WORD_SCORE = TYPE_SER_EVAL + 6;
        int TYPE_CN_SENT_SCORE = TYPE_SER_EVAL + 7;
        int TYPE_CN_PRED_SCORE = TYPE_SER_EVAL + 8;
        int TYPE_CN_PCHA_SCORE = TYPE_SER_EVAL + 9;
        int TYPE_CN_WORD_SCORE_PINYIN = TYPE_SER_EVAL + 10;
        int TYPE_CN_SENT_SCORE_PINYIN = TYPE_SER_EVAL + 11;
        int TYPE_CN_PRED_SCORE_PINYIN = TYPE_SER_EVAL + 12;
    }
    interface IUProxy{
        String TAG="UbuddyProxy";
    }
}
