/*
 * Table name strings for users, programs, quizzes and question answers; the private constructor
 * stops instances.
 */
package com.landerio.tineol.db;

public class TableConstants {
    public static final String USER_TABLE = "users";

    public static final String PROGRAM_TABLE = "programs";
    public static final String QUIZ_TABLE = "quizes";
    public static final String QUESTION_ANSWER = "question_answers";

    // hide default constructor
    private TableConstants() {
    }
}
