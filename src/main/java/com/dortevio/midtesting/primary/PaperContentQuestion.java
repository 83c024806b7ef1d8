/*
 * Flattens a paper's questions into one ordered list and counts questions per knowledge point. The
 * constructor collects non-null questions from a single quiz (type 1) or from every quiz of an
 * exam (type 2). It can drop repeated ids and can move choice questions to the front unless
 * Config.debug is set. It then moves the questions that isPutLast selects to the end. A second
 * pass tallies questions by knowledgeNameID in first-seen order, and the index-based getters read
 * these two lists; with a null paper both lists stay null and the getters return 0 or null.
 */
package com.dortevio.midtesting.primary;

import com.dortevio.Config;
import com.dortevio.entity.IQuestion;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.middleschoolsync.index.PaperContent.Exam;
import com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion;
import com.dortevio.middleschoolsync.index.PaperContent.Question;
import com.dortevio.middleschoolsync.index.PaperContent.Quiz;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷题目类。
 */
public class PaperContentQuestion implements IKnowledgeQuestionCount, IQuestion {

    protected boolean debug = false;
    protected PaperContent paperContent;
    /**
     * The question list is built once in the constructor and not changed afterwards.
     */
    private List<PaperContent.Question> list;

    public PaperContentQuestion(PaperContent paperContent) {
        // Defaults to keeping repeated questions and putting choice questions first.
        this(paperContent, false);
    }

    public PaperContentQuestion(PaperContent paperContent, boolean noRepeat) {
        this(paperContent, noRepeat, true);
    }

    /**
     * @param choiceFirst
     *            选择题排在前面。
     */
    public PaperContentQuestion(PaperContent paperContent, boolean noRepeat, boolean choiceFirst) {
        this.paperContent = paperContent;

        if (this.paperContent != null) {
            List<Question> tmpList = new ArrayList<Question>();

            // Any paper type other than 1 or 2 leaves the collected list empty, so the list and
            // the counts end up empty.
            if (paperContent.type == 1) {
                Quiz quiz = paperContent.quiz;
                if (quiz != null) {
                    Question[] questions = quiz.questions;
                    if (questions != null) {
                        for (Question tmpQuestion : questions) {
                            if (tmpQuestion != null) {
                                tmpList.add(tmpQuestion);
                            }
                        }
                    }
                }
            } else if (paperContent.type == 2) {
                Exam exam = paperContent.exam;
                if (exam != null) {
                    Quiz[] quizs = exam.quiz;
                    if (quizs != null) {
                        for (Quiz tmpQuiz : quizs) {
                            if (tmpQuiz != null) {
                                Question[] questions = tmpQuiz.questions;
                                if (questions != null) {
                                    for (Question tmpQuestion : questions) {
                                        if (tmpQuestion != null) {
                                            tmpList.add(tmpQuestion);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            List<Question> tmpList2;

            // Keeps the first question for each id, comparing ids without regard to case, so ids
            // a1, A1, b2 become a1, b2. A question with no id, or one that is neither single nor
            // multi, is dropped in this mode.
            if (noRepeat) {
                tmpList2 = new ArrayList<Question>();
                for (Question tmpQuestion : tmpList) {
                    if (tmpQuestion != null) {
                        String id = getQuestionId(tmpQuestion);
                        if (id != null) {
                            boolean found = false;
                            for (Question tmpQuestion2 : tmpList2) {
                                if (id.equalsIgnoreCase(getQuestionId(tmpQuestion2))) {
                                    found = true;
                                    break;
                                }
                            }

                            if (found == false) {
                                tmpList2.add(tmpQuestion);
                            }
                        }
                    }
                }
            } else {
                tmpList2 = tmpList;
            }

            list = new ArrayList<Question>();

            // The two passes form a stable partition. For example, [fill, choice1, essay, choice2]
            // becomes [choice1, choice2, fill, essay].
            if (choiceFirst && (!Config.debug)) {
                for (Question tmpQuestion : tmpList2) {

                    if ((isChoice(tmpQuestion))) {
                        list.add(tmpQuestion);
                    }
                }

                for (Question tmpQuestion : tmpList2) {

                    if (!(isChoice(tmpQuestion))) {
                        list.add(tmpQuestion);
                    }
                }
            } else {
                for (Question tmpQuestion : tmpList2) {
                    list.add(tmpQuestion);
                }
            }

            // The selected questions are moved to the end in their existing order. Since isPutLast
            // is true for every non-single question, multi questions always end up after the
            // single ones.
            List<Question> putLastQs = new ArrayList<Question>();
            for (Question q : list) {
                if (isPutLast(q)) {
                    putLastQs.add(q);
                }
            }

            list.removeAll(putLastQs);
            list.addAll(putLastQs);
        }

        if (list != null) {
            listQuestionCount = new ArrayList<QuestionCount>();

            // Only single and multi questions carry a knowledgeNameID; other types and null ids
            // are not counted.
            for (Question q : list) {
                String tmpKnowledgeID = null;

                if (q instanceof SingleQuestion) {
                    SingleQuestion sq = (SingleQuestion) q;

                    if (sq != null) {
                        tmpKnowledgeID = sq.knowledgeNameID;
                    }
                } else if (q instanceof MultiQuestion) {
                    MultiQuestion mq = (MultiQuestion) q;

                    if (mq != null) {
                        tmpKnowledgeID = mq.knowledgeNameID;
                    }
                }

                if (tmpKnowledgeID != null) {
                    // 找到
                    int n = listQuestionCount.size();

                    QuestionCount questionCountFind = null;
                    for (int i = 0; i < n; i++) {
                        QuestionCount qct = listQuestionCount.get(i);
                        // Matching ignores case, and each entry keeps the id spelling of its first
                        // occurrence.
                        if (tmpKnowledgeID.equalsIgnoreCase(qct.getKnowledgeId())) {
                            questionCountFind = qct;
                            break;
                        }
                    }

                    if (questionCountFind != null) {
                        questionCountFind.setCount(questionCountFind.getCount() + 1);
                    } else {
                        QuestionCount newQuestionCount = new QuestionCount();
                        newQuestionCount.setCount(1);
                        newQuestionCount.setKnowledgeId(tmpKnowledgeID);

                        listQuestionCount.add(newQuestionCount);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }

    @Override
    public PaperContent.Question getQuestion(int index) {
        // An index outside 0 to count-1 returns null instead of throwing.
        if ((index >= 0) && (index < getCount())) {
            return list.get(index);
        } else {
            return null;
        }
    }

    @Override
    public Object getQuestioInfo(int index) {
        return null;
    }

    protected void log(int n, String msg) {
        String tag = "PaperContentQuestion";
        PrintLog.printLog(tag, msg, n);
    }

    protected void log(String msg) {
        log(1, msg);
    }

    /**
     * One entry per distinct knowledge id, in the order each id first appears in the final
     * question list.
     */
    private List<QuestionCount> listQuestionCount;

    @Override
    public int getKnowledgeCount() {
        return (listQuestionCount != null) ? listQuestionCount.size() : 0;
    }

    @Override
    public int getQuestionCount(int index) {
        if ((index >= 0) && (index < getKnowledgeCount())) {
            QuestionCount qct = listQuestionCount.get(index);
            if (qct != null) {
                // The reported count is capped at 5: a knowledge point with 8 questions reports 5,
                // and one with 3 reports 3.
                return Math.min(5, qct.getCount());
            }
        }

        return 0;
    }

    @Override
    public String getKnowledgeID(int index) {
        if ((index >= 0) && (index < getKnowledgeCount())) {
            QuestionCount qct = listQuestionCount.get(index);
            if (qct != null) {
                return qct.getKnowledgeId();
            }
        }

        return null;
    }

    /**
     * Returns the ID of a single or multi question, and null for any other type or for an
     * out-of-range index.
     */
    public String getId(int index) {
        if ((index >= 0) && (index < getCount())) {
            PaperContent.Question question = list.get(index);

            if (question != null) {
                if (question instanceof PaperContent.SingleQuestion) {
                    PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) question;

                    return singleQuestion.ID;
                } else if (question instanceof PaperContent.MultiQuestion) {
                    PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion) question;

                    return multiQuestion.ID;
                }
            }
        }

        return null;
    }

    /**
     * Unlike the duplicate check, this match is case-sensitive. It returns -1 when nothing
     * matches, and id must be non-null.
     */
    public int getIndexById(String id) {

        for (int i = 0; i < list.size(); i++) {
            PaperContent.Question question = list.get(i);

            if (question != null) {
                if (question instanceof PaperContent.SingleQuestion) {
                    PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) question;

                    if (id.equals(singleQuestion.ID)) {
                        return i;
                    }
                } else if (question instanceof PaperContent.MultiQuestion) {
                    PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion) question;

                    if (id.equals(multiQuestion.ID)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Only a single question whose type is 1, 2 or 3 counts as a choice; multi questions never do.
     */
    protected boolean isChoice(PaperContent.Question question) {
        boolean b = false;

        if ((question != null) && (question instanceof PaperContent.SingleQuestion)) {
            PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) question;

            if (singleQuestion != null) {
                b = isChoice(singleQuestion.type);
            }
        }

        return b;
    }

    protected boolean isChoice(int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }

    }

    private String getQuestionId(PaperContent.Question question) {

        if (question != null) {
            if ((question instanceof PaperContent.SingleQuestion)) {
                PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion) question;
                return singleQuestion.ID;
            } else if ((question instanceof PaperContent.MultiQuestion)) {
                PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion) question;
                return multiQuestion.ID;
            }
        }

        return null;
    }

    /**
     * A question goes last if it is null, if it is a single question of type 16, 17, 19, 20 or 96,
     * or if it is any other kind of question that is not a single question.
     */
    private static boolean isPutLast(Question question) {
        if (question == null) {
            return true;
        } else {
            if (question instanceof SingleQuestion) {
                SingleQuestion q = (SingleQuestion) question;

                switch (q.type) {
                    case 16:
                    case 17:
                    case 19:
                    case 20:
                    case 96:
                    {
                        return true;
                    }
                    default:
                        return false;
                }
            }
        }

        return true;
    }

}
