/*
 * Holds the correct answer value and an int identifying the correct alternative.
 */
package com.landerio.tineol.quiz.model;

public class QuestionAnswer {

    private String correct_value;
    private int correct_alternative;

    public QuestionAnswer(String correct_match, int correctAlternative) {
        correct_value       = correct_match;
        correct_alternative = correctAlternative;
    }
}
