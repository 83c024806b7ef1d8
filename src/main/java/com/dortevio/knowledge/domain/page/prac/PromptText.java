package com.dortevio.knowledge.domain.page.prac;

/**
 * Tag whose name is the text given to the constructor, returned unchanged.
 */
@Deprecated
public class PromptText implements TagInfo {
    private String t;

    public PromptText(String tt) {
        t = tt;
    }

    @Override
    public String getname() {
        return t;
    }
}
