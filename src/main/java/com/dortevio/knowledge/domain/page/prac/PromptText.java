/*
 * Wraps one text as a TagInfo, and getname returns it unchanged.
 */
package com.dortevio.knowledge.domain.page.prac;

@Deprecated
public class PromptText implements TagInfo {
    private String name;

    public PromptText(String text) {
        name = text;
    }

    @Override
    public String getname() {
        return name;
    }
}
