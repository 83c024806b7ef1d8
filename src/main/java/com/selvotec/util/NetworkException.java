/*
 * Unchecked exception that carries only a message.
 */
package com.selvotec.util;

public class NetworkException extends RuntimeException {

    public NetworkException(String msg) {
        super(msg);
    }
}
