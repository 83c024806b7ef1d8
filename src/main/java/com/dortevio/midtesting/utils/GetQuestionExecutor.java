package com.dortevio.midtesting.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the question-fetching tasks of one GetQuestionsActivity one after another on their own
 * thread; shutdownNow when the screen closes drops what is left.
 */
public class GetQuestionExecutor extends ThreadPoolExecutor {
    public GetQuestionExecutor() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
