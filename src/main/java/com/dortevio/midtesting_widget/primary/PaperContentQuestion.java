/*
 * Flattens a PaperContent into an ordered question list and tallies it by knowledge ID. For type 1
 * it takes the quiz's questions, and for type 2 those of every quiz in order, dropping nulls;
 * other types give an empty list. With choiceFirst, the default, choice questions move ahead of
 * the rest with relative order kept. Without it, order is kept and each SingleQuestion's
 * isEasyToWrong text is merged into its analysis. The finished list is then counted per knowledge
 * ID, and getQuestionCount reports at most five per ID.
 */
package com.dortevio.midtesting_widget.primary;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent;

import java.util.ArrayList;
import java.util.List;

public class PaperContentQuestion implements IKnowledgeQuestionCount, IQuestion {

	/**
	 * When true, the ordered list is replaced by a single question taken from the unordered input,
	 * which is also logged as JSON.
	 */
	protected boolean debug = false;
    private List<PaperContent.Question> list;
    private List<QuestionCount> listQuestionCount;
    protected PaperContent paperContent;
    private boolean choiceFirst;

    public PaperContentQuestion(PaperContent paperContent){
    	this(paperContent, true);
    }
    
    /**
     * A null paperContent leaves both lists null, so counts return 0 and lookups return null.
     */
    public PaperContentQuestion(PaperContent paperContent, boolean choiceFirst) {
        this.paperContent = paperContent;
        this.choiceFirst = choiceFirst;
        if (paperContent != null) {
            List<PaperContent.Question> tmpList = new ArrayList<PaperContent.Question>();
            if (paperContent.type == 1) {
                PaperContent.Quiz tmpQuiz = paperContent.quiz;
                if (tmpQuiz != null && tmpQuiz.questions != null) {
                    for (PaperContent.Question tmpQuestion : tmpQuiz.questions) {
                        if (tmpQuestion != null) {
                            tmpList.add(tmpQuestion);
                        }
                    }
                }
            } else if (paperContent.type == 2) {
                PaperContent.Exam tmpExam = paperContent.exam;
                if (tmpExam != null && tmpExam.quiz != null) {
                    for (PaperContent.Quiz tmpQuiz : tmpExam.quiz) {
                        if (tmpQuiz != null && tmpQuiz.questions != null) {
                            for (PaperContent.Question tmpQuestion : tmpQuiz.questions) {
                                if (tmpQuestion != null) {
                                    tmpList.add(tmpQuestion);
                                }
                            }
                        }
                    }
                }
            }
            list = new ArrayList<PaperContent.Question>();
            // The two passes make a stable split: [fill, choice A, essay, choice B] becomes [A, B,
            // fill, essay].
            if (choiceFirst) {
	            for (PaperContent.Question question : tmpList) {
	                if (isChoice(question)) {
	                    list.add(question);
	                }
	            }
	            for (PaperContent.Question question : tmpList) {
	                if (!isChoice(question)) {
	                    list.add(question);
	                }
	            }
            } else {
                for (PaperContent.Question question : tmpList) {
                    if (question != null) {
                        if (question instanceof PaperContent.SingleQuestion) {
                            PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion)question;
                            // The question is edited in place, so the change also shows in
                            // paperContent and is appended again if another instance is built over
                            // the same content with choiceFirst false.
                            boolean isEasyToWrong = sq.isEasyToWrong != null && !sq.isEasyToWrong.isEmpty();
                            if (isEasyToWrong) {
                                String conclusion = sq.isEasyToWrong;
                                final boolean bAppend = sq.analyse != null && !sq.analyse.isEmpty();
                                // With an existing analysis, a coloured heading line and then the
                                // text are added after it; otherwise the text becomes the
                                // analysis.
                                if (bAppend) {
                                    sq.analyse += "\n<font color=\"#3ea1f4\">归纳总结:</font>\n";
                                    sq.analyse += conclusion;
                                } else {
                                    sq.analyse = conclusion;
                                }
                            }
                        }
                        list.add(question);
                    }
                }
            }
            if (debug) {
            	list.clear();
            	// Keeps whichever comes first, the first MultiQuestion of type 112 or the first
            	// SingleQuestion; other MultiQuestions are passed over.
            	for(PaperContent.Question q : tmpList){
            		if (q instanceof PaperContent.MultiQuestion) {
            			PaperContent.MultiQuestion sq = (PaperContent.MultiQuestion)q;
            			if (112 == sq.type) {
            				list.add( sq);
            				log("sq = " + sq.writeToJson().toString());
            				break;
            			}
					}
            		if (q instanceof PaperContent.SingleQuestion) {
            			PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion)q;
            			list.add( sq);
            			log("sq = " + sq.writeToJson().toString());
            			int type = sq.type;
            			break;
					}
            	}
            }

        }
        
        if (list != null) {
        	listQuestionCount= new ArrayList<QuestionCount>();
            QuestionCount questionCountFind;
            // Groups follow the order of first appearance in the final list; questions with a null
            // knowledgeNameID, or of neither subtype, are not counted.
            for (PaperContent.Question q : list) {
            	questionCountFind= null;
            	String  tmpKnowledgeID = null;
            	if (q instanceof PaperContent.SingleQuestion) {
            		PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion)q;
					if (sq != null) {
						tmpKnowledgeID = sq.knowledgeNameID;						
					}
				}else if (q instanceof PaperContent.MultiQuestion) {
					PaperContent.MultiQuestion sq = (PaperContent.MultiQuestion)q;
					if (sq != null) {
						tmpKnowledgeID = sq.knowledgeNameID;						
					}
				}
            	if(tmpKnowledgeID != null){
            		int size = listQuestionCount.size();
            		for (int i=0; i< size; i++) {
            			QuestionCount qc = listQuestionCount.get(i);
            			// Case is ignored, so "K1" and "k1" share one entry keyed by the first
            			// spelling seen; the search runs linearly over the groups.
            			if(tmpKnowledgeID.equalsIgnoreCase((qc.getKnowledgeId()))){
            				questionCountFind = qc;
            				break;
            			}
            		}
            		if(questionCountFind != null){
            			questionCountFind.setCount(questionCountFind.getCount() + 1);
            		} else {
            			questionCountFind= new QuestionCount();
            			questionCountFind.setCount(1);
            			questionCountFind.setKnowledgeId(tmpKnowledgeID);
            			listQuestionCount.add(questionCountFind);           			
            		}
            	}
            }
        }
    }

    /**
     * This source has no extra per-question info, so it always returns null.
     */
    public Object getQuestioInfo(int pos){
    	return null;
    }
    
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public PaperContent.Question getQuestion(int pos) {
        if (pos >= 0 && pos < getCount()) {
            return list.get(pos);
        }
        return null;
    }

    protected void log(int level, String msg) {
        PrintLog.printLog(tag, msg, level);
    }

    protected void log(String msg) {
        log(1, msg);
    }

    private final static String tag = PaperContentQuestion.class.getSimpleName();
    
    /**
     * Only SingleQuestions can count as choice questions; a MultiQuestion is never moved ahead.
     */
    protected boolean isChoice(PaperContent.Question q){
        boolean ret = false;
        if (q != null && q instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion)q;
            if (sq != null) {
                ret = isChoice(sq.type);
            }
        }
        return ret;
    }

    /**
     * Type codes 1, 2 and 3 count as choice questions.
     */
    protected boolean isChoice(int type) {
        return 1 == type 
                || 3 == type
                || 2 == type;
    }

	@Override
	public int getKnowledgeCount() {
		return  listQuestionCount != null ? listQuestionCount.size() : 0;
	}

	@Override
	public int getQuestionCount(int pos) {
        if (pos >= 0 && pos < getKnowledgeCount()) {
        	QuestionCount qc = listQuestionCount.get(pos);
        	if (qc != null) {
				// Caps the count at five: an ID with 8 questions reports 5, and one with 2 reports
				// 2.
				return Math.min(5, qc.getCount());
			}
        }
		return 0;
	}

	@Override
	public String getKnowledgeID(int pos) {
		 // Out-of-range positions give null.
		 if (pos >= 0 && pos < getKnowledgeCount()) {
	        	QuestionCount qc = listQuestionCount.get(pos);
	        	if (qc != null) {
					return qc.getKnowledgeId();
				}
	        }
		return null;
	}
}
