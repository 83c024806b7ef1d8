package com.dortevio.knowledge.manager;

/**
 * Receives the chosen location string and its grade code.
 */
public interface ILocationInterface {
    void selectLocation(String locations, String gradeCode);
}
