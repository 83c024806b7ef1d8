/*
 * A plain holder for a suggested prompt's id, text and category, with a getter and setter for
 * each.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * A suggested question of the AI chat.
 */
public class AiPromptData implements Serializable {
    private String id;
    private String content;
    private String category;

    /**
     * Leaves all three fields null, for deserializers that fill the fields after construction.
     */
    public AiPromptData() {
    }

    /**
     * Sets all three fields at once, for prompts built in code rather than parsed.
     */
    public AiPromptData(String id, String content, String category) {
        this.id = id;
        this.content = content;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
