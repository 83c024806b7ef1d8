/*
 * Holds the correction outcome of one sub-question: its id and type, filled-in content, an image
 * URL and image rectangle, plus a nullable result. A null result means the item is not corrected
 * yet. isTrue folds it into a plain boolean, and getResult folds it into a numeric code.
 */
package com.dortevio.noah_exam.business.photoscorrect;

import android.graphics.RectF;

import java.io.Serializable;

public class CorrectResult implements Serializable {

    private int subId;
    private int subType;
    /**
     * Tri-state: null, TRUE or FALSE, kept boxed so that "not corrected" can be told apart from
     * "wrong".
     */
    private Boolean result;
    private String fillContent;
    private String imageUrl;
    private RectF imageCoordinate;

    public CorrectResult() {
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Returns the boxed value, which may be null, so unboxing it into a boolean while it is
     * uncorrected throws a NullPointerException.
     */
    public Boolean isResult() {
        return result;
    }

    /**
     * Null counts as false here, so an uncorrected item reads the same as a wrong one.
     */
    public boolean isTrue() {
        return result !=null&&result;
    }

	public void setResult(Boolean result) {
		this.result = result;
	}

    public String getFillContent() {
        return fillContent;
    }

    public void setFillContent(String fillContent) {
        this.fillContent = fillContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public RectF getImageCoordinate() {
        return imageCoordinate;
    }

    public void setImageCoordinate(RectF imageCoordinate) {
        this.imageCoordinate = imageCoordinate;
    }

	/**
	 * 0: not corrected, 1: correct, 3: wrong
	 */
	public int getResult(){
		// Worked through: null gives 0, TRUE gives 1 and FALSE gives 3, so 2 is never returned.
		if(result==null)
			return 0;
		else
			return result==true?1:3;
	}

    @Override
    public String toString() {
        return "CorrectResult{" +
                "subId=" + subId +
                ", subType=" + subType +
                ", result=" + result +
                ", fillContent='" + fillContent + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageCoordinate=" + imageCoordinate +
                '}';
    }
}
