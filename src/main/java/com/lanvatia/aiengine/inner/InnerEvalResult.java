package com.lanvatia.aiengine.inner;

import com.lanvatia.aiengine.EvalResult;

/**
 * An evaluation result as the inner engine builds it: every part can be set.
 */
public class InnerEvalResult extends EvalResult {

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setRecFilePath(String recFilePath) {
        this.recFilePath = recFilePath;
    }
}
