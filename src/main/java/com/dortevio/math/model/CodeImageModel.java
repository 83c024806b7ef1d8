package com.dortevio.math.model;

import java.io.Serializable;

/**
 * Captcha reply (not wrapped in data): img is the image (URL or data URI), uuid identifies it at login.
 */
public class CodeImageModel implements Serializable {
    private int code;
    private String msg;
    private String img;
    private String uuid;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
