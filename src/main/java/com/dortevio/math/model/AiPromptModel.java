/*
 * Holds a list of prompt entries with a total count; total is stored on its own and is not taken
 * from the list's size.
 */
package com.dortevio.math.model;

import java.util.List;

public class AiPromptModel {

    private List<AiPromptData> prompts;
    private int total;

    public List<AiPromptData> getPrompts() {
        return prompts;
    }

    public void setPrompts(List<AiPromptData> prompts) {
        this.prompts = prompts;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
