/*
 * Holds one chat message's sender type and its text.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * One message of the AI chat: type 1 the user, 2 the AI.
 */
public class ChatMessage implements Serializable {
    /**
     * 1 marks the user and 2 the AI. The no-arg constructor leaves it at 0, which matches neither
     * value.
     */
    private int type;
    private String content;

    public ChatMessage() {
    }

    public ChatMessage(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
