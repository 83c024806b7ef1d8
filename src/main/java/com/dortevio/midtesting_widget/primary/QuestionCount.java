package com.dortevio.midtesting_widget.primary;

/**
 * See com.dortevio.midtesting.primary.QuestionCount.
 */
public class QuestionCount extends com.dortevio.midtesting.primary.QuestionCount {
}
