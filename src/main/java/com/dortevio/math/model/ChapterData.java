package com.dortevio.math.model;

import java.io.Serializable;

/**
 * A chapter of a book of the content service.
 */
public class ChapterData implements Serializable {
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
