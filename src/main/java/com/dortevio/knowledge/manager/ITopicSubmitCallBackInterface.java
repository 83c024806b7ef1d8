package com.dortevio.knowledge.manager;

/**
 * Signals the start and the end of a submission.
 */
public interface ITopicSubmitCallBackInterface {
    void startSubmit();
    void endSubmit();
}
