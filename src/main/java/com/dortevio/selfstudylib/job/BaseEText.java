/*
 * Builds the English text-job payload: setDataModule and setDetailsData write their values into
 * the inherited sendJson, and each returns the subclass type so calls can be chained before
 * send(). Evaluation details are a list of sentences, each with its own list of scored words. Both
 * nested types turn themselves into JSON through IJobBean, so setDetailsData yields one details
 * array of sentence objects, each holding a words array.
 */
package com.dortevio.selfstudylib.job;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the concrete subclass itself, as in JobEReadText extends BaseEText<JobEReadText>, which is
 * what lets the unchecked (T) this casts return the caller's own type.
 */
public abstract class BaseEText<T extends BaseEText> extends BaseSelfJob {
    /**
     * @param moduleName 模块名称 "st合成句"
     * @param page       页码 "1"
     * @param boxNo      方块号 "1"
     */
    public T setDataModule(String moduleName, int page, int boxNo) {
        try {
            // Calling this setter again overwrites the same keys, so the last call wins.
            sendJson.put("moduleName", moduleName);
            sendJson.put("page", page);
            sendJson.put("boxNo", boxNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (T) this;
    }

    /**
     * @param details 评测细节
     */
    public T setDetailsData(List<JobBeanSentence> details) {
        try {
            // A null list becomes an empty array rather than a missing key; each sentence's toJson
            // then builds its words array the same way.
            sendJson.put("details", IJobBean.toJsonArr(details));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (T) this;
    }

    /**
     * One evaluated sentence; its JSON has sentence, sentenceH5, grade and a words array.
     */
    public static class JobBeanSentence implements IJobBean {
        private String sentence; //句子
        private String sentenceH5; //H5 句子
        private String grade; //检测结果
        private List<JobBeanWord> words;

        public JobBeanSentence() {
        }

        public JobBeanSentence(String sentence, String sentenceH5, String grade, List<JobBeanWord> words) {
            this.sentence = sentence;
            this.sentenceH5 = sentenceH5;
            this.grade = grade;
            this.words = words;
        }

        public String getSentence() {
            return sentence;
        }

        public void setSentence(String sentence) {
            this.sentence = sentence;
        }

        public String getSentenceH5() {
            return sentenceH5;
        }

        public void setSentenceH5(String sentenceH5) {
            this.sentenceH5 = sentenceH5;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public List<JobBeanWord> getWords() {
            return words;
        }

        public void setWords(List<JobBeanWord> words) {
            this.words = words;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("sentence", sentence);
                json.put("sentenceH5", sentenceH5);
                json.put("grade", grade);
                // A null words list still yields an empty words array here, while null string
                // fields are dropped from the object, since org.json's put removes a key whose
                // value is null.
                json.put("words", IJobBean.toJsonArr(words));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }


    public static class JobBeanWord implements IJobBean {
        private String word; //单词
        private int corrRate; //正确率 0-100

        public JobBeanWord() {
        }

        public JobBeanWord(String word, int corrRate) {
            this.word = word;
            this.corrRate = corrRate;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public int getCorrRate() {
            return corrRate;
        }

        public void setCorrRate(int corrRate) {
            this.corrRate = corrRate;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("word", word);
                // corrRate is a primitive, so a word built with the no-arg constructor still
                // reports 0.
                json.put("corrRate", corrRate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
