/*
 * Constants shared by push-message senders and receivers: a URI scheme and host, the action for
 * delivered messages, permission names for publishing and receiving, and the extra keys that carry
 * topic and message.
 */
package com.dortevio.service.pms;

public class PushMessageServiceConstants {

    public static final String SCHEME = "push";
    public static final String HOST = "www.service.example";

    public static final String ACTION_RECEIVE_MESSAGE = "com.dortevio.action.RECEIVE_PUSH_MESSAGE";

    public static final String PERMISSION_PUSH_MESSAGE = "com.dortevio.permission.PUBLSH_PUSH_MESSAGE";
    public static final String PERMISSION_RECEIVE_MESSAGE = "com.dortevio.permission.RECEIVE_PUSH_MESSAGE";


    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_MESSAGE = "message";
}
