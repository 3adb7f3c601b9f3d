/*
 * Holds app-wide constants, among them the DB_CLASSES array of three model classes; the private
 * constructor prevents instances.
 */
package com.landerio.tineol.utils;

import com.landerio.tineol.db.model.QuestionAnswer;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.quiz.model.Quiz;

public class Constants {

	public static final Class<?>[] DB_CLASSES = {
		QuestionAnswer.class,
		Program.class,
		Quiz.class,
	};

	private Constants() {
		// not instantiable
	}
}
