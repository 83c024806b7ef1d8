package com.dortevio.uBuddyNew.server_eval.entity;

/**
 * English word scores: the overall score and pronunciation of the base result.
 */
public class SerEvalEnWordResult extends BaseSerEvalResult {

    @Override
    public String toString() {
        return "SerEvalEnWordResult{recordId='" + recordId + "', overall=" + overall + ", pron=" + pron
                + ", success=" + success + ", errorMsg=" + errorMsg + ", errorCode=" + errorCode
                + ", tokenId='" + tokenId + "', relText='" + relText + "'}";
    }
}
