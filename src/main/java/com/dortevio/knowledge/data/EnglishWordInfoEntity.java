package com.dortevio.knowledge.data;

import com.selvotec.IBean;

import java.util.List;

/**
 * Holds a status code and the words of a unit. value is null until set.
 */
public class EnglishWordInfoEntity implements IBean {
    int status;
    List<ValueBean> value;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    public static class ValueBean {
        String word;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
