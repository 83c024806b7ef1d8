/*
 * Maps the map-settings reply to a success flag, code, message and a Data that holds three int
 * switches and two saved record ids. Each accessor only reads or writes its field, so data and the
 * ids stay null until a reply or setter supplies them.
 */
package com.dortevio.knowledge.lib.relation.data;

/**
 * Reply of the save/cancel/get calls for a point's map settings {success, code, msg, data}. Each
 * is* flag is 0 when that function is off; saveId1/saveId2 are the saved check-error and find-same
 * records.
 */
public class SaveKnowledgeBean {

    private boolean success;
    private String code;
    private String msg;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * A missing flag defaults to 0 and so reads as off; since 0 is the only off value, test !=
         * 0 rather than == 1.
         */
        private int isSeeValue;
        private int isCheckError;
        private int isFindSame;
        /**
         * The ids are strings, so compare them with equals, not ==.
         */
        private String saveId1;
        private String saveId2;

        public int getIsSeeValue() {
            return isSeeValue;
        }

        public void setIsSeeValue(int isSeeValue) {
            this.isSeeValue = isSeeValue;
        }

        public int getIsCheckError() {
            return isCheckError;
        }

        public void setIsCheckError(int isCheckError) {
            this.isCheckError = isCheckError;
        }

        public int getIsFindSame() {
            return isFindSame;
        }

        public void setIsFindSame(int isFindSame) {
            this.isFindSame = isFindSame;
        }

        public String getSaveId1() {
            return saveId1;
        }

        public void setSaveId1(String saveId1) {
            this.saveId1 = saveId1;
        }

        public String getSaveId2() {
            return saveId2;
        }

        public void setSaveId2(String saveId2) {
            this.saveId2 = saveId2;
        }
    }
}
