/*
 * Shared message "what" codes, Bundle keys and the default send timeout for both sides of the
 * messenger link.
 */
package com.dortevio.noahmessenger.util;

public class MessengerConsts {

    public static final int WHAT_MSG = 1;

    public static final int WHAT_REGISTER_PUSH = 2;

    public static final int WHAT_UNREGISTER_PUSH = 3;

    public static final int WHAT_RESPONSE = 999;

    /**
     * Not final: SenderTask copies it into its own timeout field when a task is built, so changing
     * it affects only tasks created later.
     */
    public static int TIMEOUT = 3000;

    /**
     * MessageId 消息的ID
     */
    public static final String MSG_ID = "ID";

    /**
     * msg的from
     */
    public static final String MSG_FROM = "from";

    /**
     * msg的内容
     */
    public static final String MSG_DATA = "data";

    /**
     * 请求是否成功
     */
    public static final String MSG_IS_SUC = "is_suc";

    /**
     * 错误描述
     */
    public static final String MSG_ERROR = "error_msg";

}
