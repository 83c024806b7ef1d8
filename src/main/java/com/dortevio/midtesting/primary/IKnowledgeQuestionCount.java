package com.dortevio.midtesting.primary;

/**
 * DiagnosisQuestion sums these counts in index order to locate global questions.
 */
public interface IKnowledgeQuestionCount {
	
	 /**
	  * 该科目在该阶段的知识点数量
	  * @return
	  */
	 int getKnowledgeCount();
	 
	 /**
	  * 知识点ID
	  * @param index
	  * @return
	  */
	 String getKnowledgeID(int index);
	 
	 /**
	  * 知识点的题量
	  * @param index
	  * @return
	  */
	 int getQuestionCount(int index);
}
