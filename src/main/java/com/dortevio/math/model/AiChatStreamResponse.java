package com.dortevio.math.model;

import java.io.Serializable;

/**
 * One "data:" line of the AI agent's stream: a piece of the answer, or event "message_end".
 */
public class AiChatStreamResponse implements Serializable {
    private String event;
    private String answer;
    private String conversation_id;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }
}
