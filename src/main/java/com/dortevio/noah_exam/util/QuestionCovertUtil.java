/*
 * Moves exam questions between two PaperContent models, com.dortevio.exam and middleschoolsync,
 * and makes copies whose text has MathML replaced by bitmaps. Every method copies a question
 * through JSON: the source question writes itself with writeToJson, and the target class rebuilds
 * it with creatFromJron. The two MathML methods then run MathMlUtil.convertMathMLToBitmap over
 * text fields of the rebuilt object. They return null for a null question or for any subtype other
 * than SingleQuestion and MultiQuestion.
 */
package com.dortevio.noah_exam.util;

import com.dortevio.middleschoolsync.index.PaperContent;

import org.json.JSONObject;

public class QuestionCovertUtil {

    /**
     * Converts a question from the com.dortevio.exam model to the middleschoolsync model by writing
     * it to JSON and rebuilding it, so both models must share one JSON layout. q must be non-null,
     * and anything that is not a SingleQuestion is cast to MultiQuestion, so any other subtype
     * throws ClassCastException.
     */
    public static PaperContent.Question covert( com.dortevio.exam.PaperContent.Question q){
        PaperContent.Question question;
        if(q instanceof com.dortevio.exam.PaperContent.SingleQuestion){
            com.dortevio.exam.PaperContent.SingleQuestion oldQuestion = (com.dortevio.exam.PaperContent.SingleQuestion) q;
            // The JSON that writeToJson produces on the old model is what creatFromJron reads back
            // on the new model, so a field missing from either side is lost in the move.
            JSONObject jsonObject = oldQuestion.writeToJson();
            question = PaperContent.SingleQuestion.creatFromJron(jsonObject);
        }else {
            com.dortevio.exam.PaperContent.MultiQuestion oldQuestion = (com.dortevio.exam.PaperContent.MultiQuestion) q;
            JSONObject jsonObject = oldQuestion.writeToJson();
            question = PaperContent.MultiQuestion.creatFromJron(jsonObject);
        }
        return question;
    }

    /**
     * 复制题目，并把题目中的MathMl转换为Bitmap
     *
     * @param q
     * @return
     */
    public static PaperContent.Question convertMathMLToBitmap(PaperContent.Question q){
        // Stays null when q is null or is neither subtype, and that null is what the method
        // returns.
        PaperContent.Question question = null;
        if(q instanceof PaperContent.SingleQuestion){
            PaperContent.SingleQuestion oldQuestion =(PaperContent.SingleQuestion) q;
            JSONObject jsonObject = oldQuestion.writeToJson();
            question = PaperContent.SingleQuestion.creatFromJron(jsonObject);
            // From here on, the fields are changed on the object that creatFromJron returned
            // rather than on q.
            PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion)question;
            // Each of the five text fields is passed through the converter with the same 1.0F
            // argument. Each assignment touches only its own field, so their order does not
            // matter.
            singleQuestion.options = MathMlUtil.convertMathMLToBitmap(singleQuestion.options, 1.0F);
            singleQuestion.dispAnswer = MathMlUtil.convertMathMLToBitmap(singleQuestion.dispAnswer, 1.0F);
            singleQuestion.analyse = MathMlUtil.convertMathMLToBitmap(singleQuestion.analyse, 1.0F);
            singleQuestion.question = MathMlUtil.convertMathMLToBitmap(singleQuestion.question, 1.0F);
            singleQuestion.intro = MathMlUtil.convertMathMLToBitmap(singleQuestion.intro, 1.0F);
        }else if(q instanceof PaperContent.MultiQuestion){
            PaperContent.MultiQuestion oldQuestion =(PaperContent.MultiQuestion) q;
            JSONObject jsonObject = oldQuestion.writeToJson();
            question = PaperContent.MultiQuestion.creatFromJron(jsonObject);
            PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion)question;
            // For a MultiQuestion only the question field is converted; all other content stays as
            // it was read from the JSON.
            multiQuestion.question = MathMlUtil.convertMathMLToBitmap(multiQuestion.question, 1.0F);
        }
        return question;
    }
    /**
     * Same steps for the com.dortevio.exam model. The static type of the argument decides which
     * overload runs.
     */
    public static com.dortevio.exam.PaperContent.Question convertMathMLToBitmap(com.dortevio.exam.PaperContent.Question q){
        // Stays null for a null question or for an unknown subtype, exactly as in the other
        // overload.
        com.dortevio.exam.PaperContent.Question question =  null;
        if(q instanceof com.dortevio.exam.PaperContent.SingleQuestion){
            com.dortevio.exam.PaperContent.SingleQuestion oldQuestion =(com.dortevio.exam.PaperContent.SingleQuestion) q;
            JSONObject jsonObject = oldQuestion.writeToJson();
            question = com.dortevio.exam.PaperContent.SingleQuestion.creatFromJron(jsonObject);
            com.dortevio.exam.PaperContent.SingleQuestion singleQuestion = (com.dortevio.exam.PaperContent.SingleQuestion)question;
            singleQuestion.options = MathMlUtil.convertMathMLToBitmap(singleQuestion.options, 1.0F);
            singleQuestion.dispAnswer = MathMlUtil.convertMathMLToBitmap(singleQuestion.dispAnswer, 1.0F);
            singleQuestion.analyse = MathMlUtil.convertMathMLToBitmap(singleQuestion.analyse, 1.0F);
            singleQuestion.question = MathMlUtil.convertMathMLToBitmap(singleQuestion.question, 1.0F);
            singleQuestion.intro = MathMlUtil.convertMathMLToBitmap(singleQuestion.intro, 1.0F);
        }else if(q instanceof com.dortevio.exam.PaperContent.MultiQuestion){
            com.dortevio.exam.PaperContent.MultiQuestion oldQuestion =(com.dortevio.exam.PaperContent.MultiQuestion) q;
            JSONObject jsonObject = oldQuestion.writeToJson();
            question = com.dortevio.exam.PaperContent.MultiQuestion.creatFromJron(jsonObject);
            com.dortevio.exam.PaperContent.MultiQuestion multiQuestion = (com.dortevio.exam.PaperContent.MultiQuestion)question;
            // As in the other overload, only question is converted here, while a SingleQuestion
            // gets five fields converted.
            multiQuestion.question = MathMlUtil.convertMathMLToBitmap(multiQuestion.question, 1.0F);
        }
        return question;
    }
}
