/*
 * A data holder for a book's id, name and cover, all strings that stay null until set.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * A book of the content service.
 */
public class BookData implements Serializable {
    private String id;
    private String name;
    /**
     * The cover value is stored as received, with no check of its format.
     */
    private String cover;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
