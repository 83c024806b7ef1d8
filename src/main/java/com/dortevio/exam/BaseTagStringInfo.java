/*
 * A plain holder for a tag with its type and attribute strings, start and end positions, a group
 * number, an x/y/width/height rectangle and an id. Callers set the public fields directly.
 */
package com.dortevio.exam;

public class BaseTagStringInfo {
    public String tag;
    public String type;
    public String attribute;
    public int startPos;
    public int endPos;
    public int group;
    public int x;
    public int y;
    public int width;
    public int height;
    public int id;

    public BaseTagStringInfo() {
    }

    /**
     * Prints every field in declaration order, under the label "TagStringInfo".
     */
    public String toString() {
        return "TagStringInfo [tag=" + this.tag + ", type=" + this.type + ", attribute=" + this.attribute + ", startPos=" + this.startPos + ", endPos=" + this.endPos + ", group=" + this.group + ", x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + ", id=" + this.id + "]";
    }
}
