/*
 * Request body for one question to the AI agent. The caller sets only query; the other three
 * fields keep fixed defaults, because the class has no setters.
 */
package com.dortevio.math.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Question to the AI agent, answered as a stream ("streaming" mode).
 */
public class AiChatRequest implements Serializable {
    /**
     * Starts empty. Entries can only be added through the map that getInputs returns.
     */
    private Map<String, Object> inputs = new HashMap<>();
    private String query;
    /**
     * Gson writes this field under the JSON key response_mode.
     */
    @SerializedName("response_mode")
    private String responseMode = "streaming";
    /**
     * A fixed user label sent with each request.
     */
    private String user = "android";

    public AiChatRequest(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public String getResponseMode() {
        return responseMode;
    }

    public Map<String, Object> getInputs() {
        return inputs;
    }

    public String getUser() {
        return user;
    }
}
