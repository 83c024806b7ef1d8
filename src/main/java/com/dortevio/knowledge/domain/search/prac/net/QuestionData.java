/*
 * One parsed question: stem text, options and a nested answer record. questionAnswer is created
 * with each instance, so PracJson can assign its fields directly.
 */
package com.dortevio.knowledge.domain.search.prac.net;

public class QuestionData {

    //trunk
    public String trunk;

    //option
    public String option;

    //注意是个对象
    //questionAnswer
    public QuestionAnswer questionAnswer = new QuestionAnswer();

    public static class QuestionAnswer {

        //analysis
        public String analysis;
        //answer
        public String answer;
        //id
        public String id;
        //questionId
        public String questionId;
        //tips
        public String tips;

    }
}
