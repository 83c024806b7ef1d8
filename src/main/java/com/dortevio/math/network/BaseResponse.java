/*
 * Gson model of a reply envelope with a numeric code and a msg text.
 */
package com.dortevio.math.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("code")
    @Expose
    public Integer code;
    @SerializedName("msg")
    @Expose
    public String msg;

}
