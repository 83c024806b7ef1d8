/*
 * Carries one image reference that a question's content names by a bare file name: the question
 * code, that name, the local file later matched to it, the URL it gets after upload, and the
 * record it was taken from. The constructor sets the first values, and the setters fill in the
 * rest as the reference is resolved.
 */
package com.dortevio.mistakenote.patch;

import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.tools.Tool;

import java.io.Serializable;

public class AbnormalDataItem implements Serializable {

    private String questionCode;
    private String invalidPath;
    private String localPath;
    private String remoteUrl;
    private NoteItemData sourceData;

    public AbnormalDataItem(String questionCode, String invalidPath, String localPath,
                            String remoteUrl, NoteItemData sourceData) {
        this.questionCode = questionCode;
        this.invalidPath = invalidPath;
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
        this.sourceData = sourceData;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }

    public String getInvalidPath() {
        return invalidPath;
    }

    public void setInvalidPath(String invalidPath) {
        this.invalidPath = invalidPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public NoteItemData getSourceData() {
        return sourceData;
    }

    public void setSourceData(NoteItemData sourceData) {
        this.sourceData = sourceData;
    }

    /**
     * Combines the two equality fields as 31 * code hash + path hash, in line with equals, so that
     * items equal by question code and invalid path land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return 31 * Tool.getNullOrNil(questionCode).hashCode() + Tool.getNullOrNil(invalidPath).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof AbnormalDataItem)) {
            return false;
        }
        if(obj == null) {
            return false;
        }
        // Only question code and invalid path decide equality, and local path, remote URL and
        // source record are ignored. Two items naming the same image in the same question
        // therefore stay equal even after one of them has been resolved or uploaded.
        return Tool.getNullOrNil(questionCode).equals(((AbnormalDataItem)obj).getQuestionCode())
                && Tool.getNullOrNil(invalidPath).equals(((AbnormalDataItem)obj).getInvalidPath())
                ? true : false;
    }
}
