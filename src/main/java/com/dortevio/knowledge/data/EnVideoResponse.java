package com.dortevio.knowledge.data;

import com.selvotec.IBean;

import java.util.List;

/**
 * Holds a status code and the unit's base English videos. value is null until set.
 */
public class EnVideoResponse implements IBean {
    int status;
    List<EnVideoValue> value;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<EnVideoValue> getValue() {
        return value;
    }

    public void setValue(List<EnVideoValue> value) {
        this.value = value;
    }

    public static class EnVideoValue {
        String fileId;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }
}
