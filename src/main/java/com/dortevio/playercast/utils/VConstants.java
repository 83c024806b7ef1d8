/*
 * Holds two shared constants: a root object id and a server port.
 */
package com.dortevio.playercast.utils;

public class VConstants {
    public static final String ROOT_OBJECT_ID = "0";
    public static final int JETTY_SERVER_PORT = 55677;

}
