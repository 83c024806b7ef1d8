package com.dortevio.knowledge.manager;

import com.dortevio.magichanzicollege.EngDataFromSyncLearning;

import java.util.List;

/**
 * Reports a word or text list together with an index.
 */
public interface IEnglishInterface {
    void wordCount(List<EngDataFromSyncLearning> list, int index);

    void textCount(List<String> list, int index);
}
