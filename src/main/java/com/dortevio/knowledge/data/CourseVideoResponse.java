/*
 * Carries a status code and a list of per-word video entries, each with a file code, word, word
 * id, spelling, type and video id. Both levels are plain getter and setter holders, and toString
 * on the outer object prints the whole list through each entry's own toString.
 */
package com.dortevio.knowledge.data;

import com.selvotec.IBean;

import java.util.List;

public class CourseVideoResponse implements IBean {
    int status;
    /**
     * Stays null until setValue is called, so callers iterating getValue must handle null as well
     * as an empty list.
     */
    List<CourseVideoValue> value;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<CourseVideoValue> getValue() {
        return value;
    }

    public void setValue(List<CourseVideoValue> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The list is printed by List.toString, which calls CourseVideoValue.toString for each
        // element, giving output such as value=[CourseVideoValue{word='a', ...}].
        return "CourseVideoResponse{" +
                "status=" + status +
                ", value=" + value +
                '}';
    }

    /**
     * One word entry tying a word and its spelling to a video; the int fields default to 0 when
     * never set.
     */
    public static class CourseVideoValue {
        String filecode;
        String word;
        int wordid;
        String spelling;
        int type;
        int vedioid;

        public String getFilecode() {
            return filecode;
        }

        public void setFilecode(String filecode) {
            this.filecode = filecode;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public int getWordid() {
            return wordid;
        }

        public void setWordid(int wordid) {
            this.wordid = wordid;
        }

        public String getSpelling() {
            return spelling;
        }

        public void setSpelling(String spelling) {
            this.spelling = spelling;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getVedioid() {
            return vedioid;
        }

        public void setVedioid(int vedioid) {
            this.vedioid = vedioid;
        }

        @Override
        public String toString() {
            // filecode is not part of this string, so two entries differing only in file code
            // print the same.
            return "CourseVideoValue{" +
                    "word='" + word + '\'' +
                    ", wordid=" + wordid +
                    ", spelling='" + spelling + '\'' +
                    ", type=" + type +
                    ", vedioid=" + vedioid +
                    '}';
        }
    }
}
