/*
 * Immutable pair of a display name and a gray flag. The one-argument constructor leaves the flag
 * false.
 */
package com.dortevio.knowledge.lib.relation.data;

public class OptionInfo {

    private final String name;
    private final boolean grayFlag;

    public OptionInfo(String name) {
        this(name, false);
    }

    public OptionInfo(String name, boolean grayFlag) {
        this.name = name;
        this.grayFlag = grayFlag;
    }

    public String getName() {
        return name;
    }

    public boolean isGray() {
        return grayFlag;
    }
}
