package com.dortevio.math.model;

import java.io.Serializable;

/**
 * A status tab of a list: its title and the status value it filters on.
 */
public class TabData implements Serializable {
    private String name;
    private int status;

    public TabData() {
    }

    public TabData(String name, int status) {
        this.name = name;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
