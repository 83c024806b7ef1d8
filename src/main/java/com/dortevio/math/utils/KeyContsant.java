/*
 * Defines only public string constants, with no logic. Code that stores or matches under one of
 * these names depends on the exact string value, not on the field name, so changing a value
 * changes what is read or written.
 */
package com.dortevio.math.utils;

public class KeyContsant {

    public static final String WtToken = "WTTOKEN";
    public static final String accessToken = "ACCESSTOKEN";
    public static final String userInfo = "USERINFO";
    public static final String MSG_LOGIN_OUT = "MSG_LOGIN_OUT";
    public static final String MSG_LOGIN_EXPIRED = "MSG_LOGIN_EXPIRED";
    /**
     * The value of MSG_LOGIN is "MSG_LOGIN_IN", which differs from the field name.
     */
    public static final String MSG_LOGIN = "MSG_LOGIN_IN";
    public static final String MSG_MAX_PREPARE_COUNT = "MSG_MAX_PREPARE_COUNT";

    public static final String MSG_CHANGE_COURSE = "MSG_CHANGE_COURSE";
    public static final String MSG_EXIT_PREPARATION = "MSG_EXIT_PREPARATION";
    public static final String updateShow = "UPDATE_SHOW";
    public static final String maxPerpareCount = "MAXPERPARECOUNT";
    public static final String classStatus = "CLASSSTATUS";
    public static final String editionList = "EDITIONLIST";
    public static final String gradeList = "GRADELIST";
    /**
     * Unlike its upper-case neighbours, this value is lower camel case, identical to the field
     * name.
     */
    public static final String subjectList = "subjectList";
    public static final String DATA = "DATA";
    public static final String secret = "YOUR_APP_SECRET";
    public static final String appKey = "YOUR_APP_KEY";
    public static final String ocrConfigKey = "OCRCONFIGKEY";
    public static final String configKey = "CONFIGKEY";
    public static final String loginModel = "LOGINMODEL";
    /**
     * The DICT_ values are lower snake case strings, separate from the upper-case keys such as
     * courseLanguageType.
     */
    public static final String DICT_TIME_CLASSIFY = "time_classify";
    public static final String DICT_WORKFLOW_PROCESS = "workflow_process_type";
    public static final String DICT_COURSE_LAUGUAGE = "course_language_type";  // 课程语言类型
    public static final String courseLanguageType = "COURSELANGUAGETYPE";
    public static final String DICT_NOTICE_CHANNEL = "sys_notice_channel";  // 消息渠道

}
