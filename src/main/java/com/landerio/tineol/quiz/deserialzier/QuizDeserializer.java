/*
 * Turns a JSON quiz object into a Quiz with a plain reflective Gson pass. It then copies the JSON
 * "id" into the quiz's external id and calls filterQuestions before returning.
 */
package com.landerio.tineol.quiz.deserialzier;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.landerio.tineol.quiz.model.Quiz;

import java.lang.reflect.Type;

public class QuizDeserializer implements JsonDeserializer<Quiz> {
	
	@Override
    public Quiz deserialize(
              JsonElement element, Type type,
              JsonDeserializationContext context) throws JsonParseException {
		
		Gson gson = new Gson();
		
        Quiz quiz = gson.fromJson(element, Quiz.class);

        JsonObject object = element.getAsJsonObject();
        // The "id" member is required; get returns null when it is missing, and the call then
        // throws.
        long id = object.get("id").getAsLong();
        
        quiz.setExternalId(id);
        
        quiz.filterQuestions();
        
        return quiz;
    }

}
