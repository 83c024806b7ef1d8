/*
 * Holds a knowledge point's id and name as two strings, both null until set.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * A knowledge point named in a question's analysis.
 */
public class BroomData implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
