/*
 * Carries one English word between apps as a plain value holder. Each field has one getter and one
 * setter that copy the value straight through, with no checks and no derived values, so any field
 * not yet set reads as null. Instances are moved with Java serialization.
 */
package com.dortevio.magichanzicollege;

import java.io.Serializable;

/**
 * One English word as the word-study app takes it from sync learning: the word, its pronunciation,
 * part of speech, meaning, example, spelling hint, and the paths of its sounds and picture.
 * Serializable, as lists of it travel in intent extras.
 */
public class EngDataFromSyncLearning implements Serializable {
    /**
     * With the id fixed at 1, an older serialized form still loads after a field is added or
     * renamed; the field in question simply stays null.
     */
    private static final long serialVersionUID = 1L;

    private String word;
    private String wordPron;
    private String wordProperty;
    private String wordExplain;
    private String wordExample;
    private String wordExampleExp;
    private String wordPindu;
    private String wordSoundPath;
    private String explainSoundPath;
    private String exampleSoundPath;
    private String wordPicPath;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordPron() {
        return wordPron;
    }

    /**
     * The setters drop the "word" prefix that the getters keep (setPron writes wordPron,
     * setPicPath writes wordPicPath), so JavaBeans introspection does not pair them as one
     * property.
     */
    public void setPron(String pron) {
        this.wordPron = pron;
    }

    public String getWordProperty() {
        return wordProperty;
    }

    public void setProperty(String property) {
        this.wordProperty = property;
    }

    public String getWordExplain() {
        return wordExplain;
    }

    public void setExplain(String explain) {
        this.wordExplain = explain;
    }

    public String getWordExample() {
        return wordExample;
    }

    public void setExample(String example) {
        this.wordExample = example;
    }

    public String getWordExampleExp() {
        return wordExampleExp;
    }

    public void setExampleExp(String exampleExp) {
        this.wordExampleExp = exampleExp;
    }

    public String getWordPindu() {
        return wordPindu;
    }

    public void setPindu(String pindu) {
        this.wordPindu = pindu;
    }

    public String getWordSoundPath() {
        return wordSoundPath;
    }

    public void setSoundPath(String soundPath) {
        this.wordSoundPath = soundPath;
    }

    public String getExplainSoundPath() {
        return explainSoundPath;
    }

    public void setExplainSoundPath(String explainSoundPath) {
        this.explainSoundPath = explainSoundPath;
    }

    public String getExampleSoundPath() {
        return exampleSoundPath;
    }

    public void setExampleSoundPath(String exampleSoundPath) {
        this.exampleSoundPath = exampleSoundPath;
    }

    public String getWordPicPath() {
        return wordPicPath;
    }

    public void setPicPath(String picPath) {
        this.wordPicPath = picPath;
    }

    @Override
    public String toString() {
        // Only word, pronunciation and explanation are printed; the other eight fields are left
        // out.
        return "EngDataFromSyncLearning [word=" + word + ", wordPron=" + wordPron + ", wordExplain=" + wordExplain + "]";
    }
}
