/*
 * An English result that adds fluency, grammar and cnt ints to the base result. It has no toString
 * override, so logging it prints Object's default class-and-hash form.
 */
package com.dortevio.uBuddyNew.server_eval.entity;

public class SerEvalEnOesyExamResult extends BaseSerEvalResult {
    private int fluency;
    private int grammar;
    private int cnt;

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getGrammar() {
        return grammar;
    }

    public void setGrammar(int grammar) {
        this.grammar = grammar;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
