/*
 * Parcelable value for one located position: a time string, latitude and longitude as doubles, and
 * four address strings. It is rebuilt from a parcel through CREATOR and the protected Parcel
 * constructor, and toString prints it in a bracketed key=value form.
 */
package com.dortevio.service.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位服务（ACTION_LOCATION）回复的位置。toString 为 "[time=..,latitude=..,longitude=..,addrStr=..,cityCode=..,city=..,province=..]"，
 * 可由 LocationUtil.parseLocationStr 拆回各项。
 */
public class Location implements Parcelable {

    private String time;
    private double latitude;
    private double longitude;
    private String addrStr;
    private String cityCode;
    private String city;
    private String province;

    public Location() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: time, latitude, longitude, addrStr,
     * cityCode, city, province. Swapping two reads would shift every later field.
     */
    protected Location(Parcel in) {
        time = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        addrStr = in.readString();
        cityCode = in.readString();
        city = in.readString();
        province = in.readString();
    }

    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(addrStr);
        dest.writeString(cityCode);
        dest.writeString(city);
        dest.writeString(province);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel a Location, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public String toString() {
        return "[time=" + time + ",latitude=" + latitude + ",longitude=" + longitude + ",addrStr=" + addrStr
                + ",cityCode=" + cityCode + ",city=" + city + ",province=" + province + "]";
    }
}
