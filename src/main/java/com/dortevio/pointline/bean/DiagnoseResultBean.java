/*
 * Holds a diagnosis response: a success flag, a code, a message and a list of DataDTO entries.
 * Each entry carries a knowledge id, a level, a name, int x/y, double locationX/locationY and a
 * report URL. The wrapper and DataDTO both implement Parcelable, so the whole result can travel in
 * a Parcel. Each class writes its fields in writeToParcel and reads them back in the same order,
 * both in its Parcel constructor and in readFromParcel, so those three places must change
 * together.
 */
package com.dortevio.pointline.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * {
 *     "success": true,
 *     "code": "",
 *     "msg": "",
 *     "data": [
 *         {
 *             "knowledgeId": 0,
 *             "masterLevel": 0,
 *             "knowledgeName": "string"
 *         },
 *         {
 *             "knowledgeId": 7379,
 *             "masterLevel": 0,
 *             "knowledgeName": "观察测量时，应估计到最小分度值的下一位数字"
 *         }
 *     ]
 * }
 */
public class DiagnoseResultBean  implements Parcelable {

    /**
     * success : true
     * code :
     * msg :
     * data : [{"knowledgeId":0,"masterLevel":0,"knowledgeName":"string"},{"knowledgeId":7379,"masterLevel":0,"knowledgeName":"观察测量时，应估计到最小分度值的下一位数字"}]
     */

    private boolean success;
    private String code;
    private String msg;
    /**
     * After unparceling this is never null, because both read paths create a new ArrayList before
     * readList fills it. A bean built with the no-argument constructor leaves it null until
     * setData is called.
     */
    private List<DataDTO> data;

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

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO implements Parcelable {
        /**
         * knowledgeId : 0
         * masterLevel : 0
         * knowledgeName : string
         * x : 17
         * y : 5
         */

        private int knowledgeId;  // 知识点Id
        private int masterLevel;  // 掌握等级
        private String knowledgeName; // 知识点名称
        private int x;  // x坐标
        private int y;  // y坐标
        private String diagnoseReportUrl; // 诊断报告url
        /**
         * locationX and locationY are kept next to the int x and y, and nothing in this class
         * converts one pair into the other.
         */
        private double locationX;
        private double locationY;


        public int getX() {
            return x;
        }

        public String getDiagnoseReportUrl() {
            return diagnoseReportUrl;
        }

        public void setDiagnoseReportUrl(String diagnoseReportUrl) {
            this.diagnoseReportUrl = diagnoseReportUrl;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public double getLocationX() {
            return locationX;
        }

        public void setLocationX(double locationX) {
            this.locationX = locationX;
        }

        public double getLocationY() {
            return locationY;
        }

        public void setLocationY(double locationY) {
            this.locationY = locationY;
        }

        public int getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(int knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public int getMasterLevel() {
            return masterLevel;
        }

        public void setMasterLevel(int masterLevel) {
            this.masterLevel = masterLevel;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        /**
         * Returning 0 means the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.knowledgeId);
            dest.writeInt(this.masterLevel);
            dest.writeString(this.knowledgeName);
            dest.writeInt(this.x);
            dest.writeInt(this.y);
            dest.writeString(this.diagnoseReportUrl);
            dest.writeDouble(this.locationX);
            dest.writeDouble(this.locationY);
        }

        /**
         * Refills an existing instance in place, using the same sequence as the Parcel
         * constructor, so a parcel can be read by either route.
         */
        public void readFromParcel(Parcel source) {
            this.knowledgeId = source.readInt();
            this.masterLevel = source.readInt();
            this.knowledgeName = source.readString();
            this.x = source.readInt();
            this.y = source.readInt();
            this.diagnoseReportUrl = source.readString();
            this.locationX = source.readDouble();
            this.locationY = source.readDouble();

        }

        public DataDTO() {
        }

        protected DataDTO(Parcel in) {
            this.knowledgeId = in.readInt();
            this.masterLevel = in.readInt();
            this.knowledgeName = in.readString();
            this.x = in.readInt();
            this.y = in.readInt();
            this.diagnoseReportUrl = in.readString();
            this.locationX = in.readDouble();
            this.locationY = in.readDouble();
        }

        /**
         * Android finds this field by the name CREATOR when unparceling, so it must stay public
         * static final with that exact name.
         */
        public static final Parcelable.Creator<DataDTO> CREATOR = new Parcelable.Creator<DataDTO>() {
            @Override
            public DataDTO createFromParcel(Parcel source) {
                return new DataDTO(source);
            }

            @Override
            public DataDTO[] newArray(int size) {
                return new DataDTO[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 or 0, and both readers treat any non-zero byte as
        // true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.code);
        dest.writeString(this.msg);
        // writeList stores each DataDTO together with its class name. That is why the readers pass
        // DataDTO's class loader to readList, so the elements can be rebuilt.
        dest.writeList(this.data);
    }

    /**
     * Overwrites every field and replaces data with a fresh list rather than appending to the old
     * one.
     */
    public void readFromParcel(Parcel source) {
        this.success = source.readByte() != 0;
        this.code = source.readString();
        this.msg = source.readString();
        this.data = new ArrayList<DataDTO>();
        source.readList(this.data, DataDTO.class.getClassLoader());
    }

    public DiagnoseResultBean() {
    }

    protected DiagnoseResultBean(Parcel in) {
        this.success = in.readByte() != 0;
        this.code = in.readString();
        this.msg = in.readString();
        this.data = new ArrayList<DataDTO>();
        in.readList(this.data, DataDTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<DiagnoseResultBean> CREATOR = new Parcelable.Creator<DiagnoseResultBean>() {
        @Override
        public DiagnoseResultBean createFromParcel(Parcel source) {
            return new DiagnoseResultBean(source);
        }

        @Override
        public DiagnoseResultBean[] newArray(int size) {
            return new DiagnoseResultBean[size];
        }
    };
}
