package com.dortevio.math.model;

import java.io.Serializable;

/**
 * A hint step of a question of the content service.
 */
public class HintData implements Serializable {
    private String hint;
    private String hintSrc;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHintSrc() {
        return hintSrc;
    }

    public void setHintSrc(String hintSrc) {
        this.hintSrc = hintSrc;
    }
}
