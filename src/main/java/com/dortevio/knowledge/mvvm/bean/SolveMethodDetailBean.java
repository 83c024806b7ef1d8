/*
 * Holds one solve-method entry, made of a type int, a description, names, time values, a video id
 * and a cover image, and passes it between Android components as a Parcelable. writeToParcel,
 * readFromParcel and the Parcel constructor all use one fixed order: the type int, then
 * describeText, name, videoId, imgUrl, timeSign and time. All three must change together.
 */
package com.dortevio.knowledge.mvvm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 解题方法:
 */
public class SolveMethodDetailBean implements Parcelable {


    /**
     * Plain int with no constants or checks here; it is the first value written to the parcel.
     */
    private int solveMethodType;

    /**
     * 解题方法文字描述
     */
    private String describeText;

    /**
     * name 课程名称
     */
    private String name;


    /**
     * catalog_name 目录名称
     */
    private String catalog_name;


    /**
     * time 精品课时间
     */
    private String time;

    public String getTimeSign() {
        return timeSign;
    }

    public void setTimeSign(String timeSign) {
        this.timeSign = timeSign;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * timeSign 精品课时间标识
     */
    private String timeSign;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * videoId 视频id
     * imgUrl 封面
     **/
    private String videoId;
    private String imgUrl;


    public String getCatalog_name() {
        return catalog_name;
    }

    public void setCatalog_name(String catalog_name) {
        this.catalog_name = catalog_name;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSolveMethodType() {
        return solveMethodType;
    }

    public void setSolveMethodType(int solveMethodType) {
        this.solveMethodType = solveMethodType;
    }

    public String getDescribeText() {
        return describeText;
    }

    public void setDescribeText(String describeText) {
        this.describeText = describeText;
    }



    /**
     * Leaves every String null and the type 0; it is needed beside the Parcel constructor.
     */
    public SolveMethodDetailBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because only an int and Strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout. Reading back in a different order puts
        // values in the wrong fields; swapping name and videoId, for example, would put each value
        // in the other field.
        dest.writeInt(this.solveMethodType);
        dest.writeString(this.describeText);
        dest.writeString(this.name);
        dest.writeString(this.videoId);
        dest.writeString(this.imgUrl);
        dest.writeString(this.timeSign);
        dest.writeString(this.time);
    }

    /**
     * Refills an existing instance from a parcel, using the same order as writeToParcel, and must
     * match the Parcel constructor below field for field.
     */
    public void readFromParcel(Parcel source) {
        this.solveMethodType = source.readInt();
        this.describeText = source.readString();
        this.name = source.readString();
        this.videoId = source.readString();
        this.imgUrl = source.readString();
        this.timeSign = source.readString();
        this.time = source.readString();
    }

    /**
     * Protected, so code outside the package goes through CREATOR; it reads the int first, then
     * the six strings.
     */
    protected SolveMethodDetailBean(Parcel in) {
        this.solveMethodType = in.readInt();
        this.describeText = in.readString();
        this.name = in.readString();
        this.videoId = in.readString();
        this.imgUrl = in.readString();
        this.timeSign = in.readString();
        this.time = in.readString();
    }

    /**
     * The Parcelable mechanism looks up this public static CREATOR to rebuild instances; newArray
     * only allocates the array, leaving every slot null.
     */
    public static final Parcelable.Creator<SolveMethodDetailBean> CREATOR = new Parcelable.Creator<SolveMethodDetailBean>() {
        @Override
        public SolveMethodDetailBean createFromParcel(Parcel source) {
            return new SolveMethodDetailBean(source);
        }

        @Override
        public SolveMethodDetailBean[] newArray(int size) {
            return new SolveMethodDetailBean[size];
        }
    };
}
