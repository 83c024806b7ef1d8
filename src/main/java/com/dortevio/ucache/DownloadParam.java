/*
 * Carries the description of one download across the binder as a Parcelable. writeToParcel writes
 * the ten string fields, and the Parcel constructor and readFromParcel read them back in one fixed
 * order. Adding, removing or reordering a field therefore means changing all three together.
 * Fields start as empty strings but may become null after unparcelling. The getters turn null into
 * "" and trim whitespace, while toString shows the raw values.
 */
package com.dortevio.ucache;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadParam implements Parcelable {
    public String url = "";
    public String md5 = "";
    public String packageTime = "";
    public String packageFileName = "";
    public String innerFileName = "";
    public String suffix = "";
    public String fileType = "";
    public String fileDir = "";
    public String fileName = "";
    public String courseId = "";

    public DownloadParam() {
    }

    /**
     * The read order must match writeToParcel exactly; if one read were dropped, each later field
     * would take its neighbour's value, for example md5 receiving url's value.
     */
    public DownloadParam(Parcel in) {
        url = in.readString();
        md5 = in.readString();
        packageTime = in.readString();
        packageFileName = in.readString();
        innerFileName = in.readString();
        suffix = in.readString();
        fileType = in.readString();
        fileDir = in.readString();
        fileName = in.readString();
        courseId = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means that no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(packageTime);
        dest.writeString(packageFileName);
        dest.writeString(innerFileName);
        dest.writeString(suffix);
        dest.writeString(fileType);
        dest.writeString(fileDir);
        dest.writeString(fileName);
        dest.writeString(courseId);
    }

    /**
     * The Parcelable contract requires this creator, which the binder layer uses to rebuild
     * instances and arrays on the receiving side.
     */
    public static final Creator<DownloadParam> CREATOR = new Creator<DownloadParam>() {
        @Override
        public DownloadParam createFromParcel(Parcel in) {
            return new DownloadParam(in);
        }

        @Override
        public DownloadParam[] newArray(int size) {
            return new DownloadParam[size];
        }
    };

    /**
     * Refills an existing instance in place, in the same order as the constructor.
     */
    public void readFromParcel(Parcel in) {
        url = in.readString();
        md5 = in.readString();
        packageTime = in.readString();
        packageFileName = in.readString();
        innerFileName = in.readString();
        suffix = in.readString();
        fileType = in.readString();
        fileDir = in.readString();
        fileName = in.readString();
        courseId = in.readString();
    }

    public String getUrl() {
        // Example: a url of "  abc " comes back as "abc", and a null url comes back as "".
        return url ==null? "":url.trim();
    }

    public String getMd5() {
        return md5 ==null ? "":md5.trim();
    }

    public String getPackageTime() {
        return packageTime == null ? "" : packageTime.trim();
    }

    public String getPackageFileName() {
        return packageFileName == null ? "" : packageFileName.trim();
    }

    public String getInnerFileName() {
        return innerFileName ==null ? "": innerFileName.trim();
    }

    public String getSuffix() {
        return suffix == null ? "": suffix.trim();
    }

    public String getFileType() {
        return fileType == null ? "": fileType.trim();
    }

    public String getFileDir() {
        return fileDir == null ? "": fileDir.trim();
    }

    public String getFileName() {
        return fileName == null ? "": fileName.trim();
    }

    public String getCourseId() {
        return courseId == null ? "": courseId.trim();
    }

    @Override
    public String toString() {
        // Prints the stored fields untrimmed, with a null field shown as the word null.
        return "DownloadParam{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", packageTime='" + packageTime + '\'' +
                ", packageFileName='" + packageFileName + '\'' +
                ", innerFileName='" + innerFileName + '\'' +
                ", suffix='" + suffix + '\'' +
                ", fileType='" + fileType + '\'' +
                ", fileDir='" + fileDir + '\'' +
                ", fileName='" + fileName + '\'' +
                ", courseId='" + courseId + '\'' +
                '}';
    }
}
