/*
 * Holds the server address and endpoint paths for gathering mistake questions from a photographed
 * page. It also holds the request method names and a switch that chooses the signing parameters.
 * The base URL is a mutable static and the rest are constants.
 */
package com.dortevio.constants;

/**
 * 拍照收集错题（多题切图）的服务器地址与签名设置。
 */
public class Constants {
    /** 服务器地址，可由 /sdcard/mistakenote.cfg 的 MISTAKEQUESTION_BASE_URL 给出（见 ApplicationHolder） */
    public static String MISTAKEQUESTION_BASE_URL = "https://resource.example";
    /** 上传整页照片，返回各题的位置与科目 */
    public static final String MULTI_MISTAKEQUESTION_GATHER = "/ures/mistakeQuestion/multiQuestionGather";
    /** 提交用户调整后的各题位置与科目 */
    public static final String MULTI_MISTAKEQUESTION_RECT_UPDATA = "/ures/mistakeQuestion/multiQuestionRectUpdate";
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";
    /** 正式环境的签名参数（否则用调试用的固定参数） */
    public static final boolean IS_FORMAL_OF_NET_PARAMS = true;
}
