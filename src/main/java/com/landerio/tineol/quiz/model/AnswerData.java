/*
 * Pairs a question and a chosen alternative, stored only by their ids, with the given answer as
 * text.
 */
package com.landerio.tineol.quiz.model;

public class AnswerData {

    private long question;
    private long alternative;
    private String answer;

    private AnswerData(Question question, QuestionAlternative alternative) {
        this.question    = question.getId();
        this.alternative = alternative.getId();
    }
    public AnswerData(Question question, QuestionAlternative alternative, String answer) {
        this(question, alternative);
        this.answer = answer;
    }

    public AnswerData(Question question, QuestionAlternative alternative, boolean answer) {
        this(question, alternative);
        // A boolean answer is stored as the string "true" or "false".
        this.answer = String.valueOf(answer);
    }


}
