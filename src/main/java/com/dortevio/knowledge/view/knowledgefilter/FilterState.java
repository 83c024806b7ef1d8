/*
 * Holds two independent sets of four options, knowledge level and hot frequency, each stored as an
 * int bit mask with one bit per constant. select ORs the given bits in, unSelect clears them with
 * AND NOT, and the isSelect checks need every given bit to be set. The two groups reuse the same
 * bit values, so a constant is only meaningful with its own group's methods.
 */
package com.dortevio.knowledge.view.knowledgefilter;

public class FilterState {

    public static final int KNOWLEDGE_LEVEL_FIRST = 1<<0;
    public static final int KNOWLEDGE_LEVEL_SECOND =1<<1;
    public static final int KNOWLEDGE_LEVEL_THIRD = 1<<2;
    public static final int KNOWLEDGE_LEVEL_FOURTH = 1<<3;

    public static final int HOT_FREQ_FIRST = 1<<0;
    public static final int HOT_FREQ_SECOND = 1<<1;
    public static final int HOT_FREQ_THIRD= 1<<2;
    public static final int HOT_FREQ_FOURTH= 1<<3;

    /**
     * Both masks start at 0, meaning nothing is selected.
     */
    private int knowledgeLevel;
    private int hotFreq;

    public int getKnowledgeLevel() {
        return knowledgeLevel;
    }

    public void setKnowledgeLevel(int knowledgeLevel) {
        this.knowledgeLevel = knowledgeLevel;
    }

    public int getHotFreq() {
        return hotFreq;
    }

    public void setHotFreq(int hotFreq) {
        this.hotFreq = hotFreq;
    }

    public void selectKnowledgeLevel(int flag){
        knowledgeLevel |= flag;
    }

    public void unSelectKnowledgeLevel(int flag){
        knowledgeLevel &= ~flag;
    }

    public void selectHotFreq(int flag){
        hotFreq |= flag;
    }

    public void unSelectHotFreq(int flag){
        hotFreq &= ~flag;
    }

    /**
     * A combined flag passes only if all of its bits are set. With knowledgeLevel 0b0101 and flag
     * FIRST|SECOND (0b0011), the AND gives 0b0001, which is not equal to the flag, so the result
     * is false.
     */
    public boolean isSelectKnowledgeLevel(int flag){
        return (knowledgeLevel & flag) == flag;
    }

    public boolean isSelectHotFreq(int flag){
        return (hotFreq & flag) == flag;
    }

    public void selectKnowledgeLevelAll(){
        selectKnowledgeLevel(KNOWLEDGE_LEVEL_FIRST|KNOWLEDGE_LEVEL_SECOND|KNOWLEDGE_LEVEL_THIRD|KNOWLEDGE_LEVEL_FOURTH);
    }

    public void unSelectKnowledgeLevelAll(){
        knowledgeLevel = 0;
    }

    public void selectHotFreqAll(){
        selectHotFreq(HOT_FREQ_FIRST|HOT_FREQ_SECOND|HOT_FREQ_THIRD|HOT_FREQ_FOURTH);
    }

    public void unSelectHotFreqAll(){
        hotFreq = 0;
    }

    /**
     * Only the four defined bits are tested, so extra bits stored through setKnowledgeLevel do not
     * affect the result.
     */
    public boolean isKnowledgeLevelAll(){
        return (knowledgeLevel&KNOWLEDGE_LEVEL_FIRST)!= 0 &&
                (knowledgeLevel &KNOWLEDGE_LEVEL_SECOND)!= 0 &&
                (knowledgeLevel &KNOWLEDGE_LEVEL_THIRD)!= 0 &&
                (knowledgeLevel &KNOWLEDGE_LEVEL_FOURTH)!= 0;
    }

    public boolean isHotFreqAll(){
        return (hotFreq& HOT_FREQ_FIRST)!= 0 &&
                (hotFreq& HOT_FREQ_SECOND)!= 0 &&
                (hotFreq& HOT_FREQ_THIRD)!= 0 &&
                (hotFreq& HOT_FREQ_FOURTH)!= 0;
    }

    public void resetAll(){
        knowledgeLevel = 0;
        hotFreq = 0;
    }
}
