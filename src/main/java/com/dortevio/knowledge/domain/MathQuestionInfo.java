/*
 * Read access to a question's four text-and-sound parts.
 */
package com.dortevio.knowledge.domain;

@Deprecated
public interface MathQuestionInfo {
	
	TextSoundInfo  getTitle();
	
	TextSoundInfo  getQuestion();
	
	TextSoundInfo  getAnswer();
	TextSoundInfo  getAnalyse();
}
