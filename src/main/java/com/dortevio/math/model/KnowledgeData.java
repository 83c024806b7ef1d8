/*
 * Describes one knowledge item with a name, an ID and a description, all strings that stay null
 * until their setters run.
 */
package com.dortevio.math.model;

import java.io.Serializable;

public class KnowledgeData implements Serializable {

    private String knowName;
    /**
     * The ID is a String, so comparing two IDs needs equals rather than ==.
     */
    private String knowId;
    private String description;

    public String getKnowName() {
        return knowName;
    }

    public void setKnowName(String knowName) {
        this.knowName = knowName;
    }

    public String getKnowId() {
        return knowId;
    }

    public void setKnowId(String knowId) {
        this.knowId = knowId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
