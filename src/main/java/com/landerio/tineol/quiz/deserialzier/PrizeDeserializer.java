/*
 * Builds a Prize from JSON in two passes. A plain Gson pass fills the fields that map directly.
 * Then the first entry of the "prizes" array, when present, supplies the prize type and a
 * PrizeWrapper parsed from its nested "prize" object. Entries after the first are never read.
 */
package com.landerio.tineol.quiz.deserialzier;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.landerio.tineol.quiz.model.Prize;
import com.landerio.tineol.quiz.model.PrizeWrapper;

import java.lang.reflect.Type;

public class PrizeDeserializer implements JsonDeserializer<Prize> {
	
	@Override
	public Prize deserialize(JsonElement element, Type type, JsonDeserializationContext context)
			throws JsonParseException {

		// A fresh Gson with no adapters registered maps fields by reflection, so the fromJson call
		// below does not call back into this deserializer.
		Gson gson = new Gson();
		
        Prize prize = gson.fromJson(element, Prize.class);
        
        JsonObject object = element.getAsJsonObject();
        
        // A missing or null "prizes" field leaves the prize without type and wrapper.
        JsonArray prizes = object.get("prizes") instanceof JsonArray ? object.getAsJsonArray("prizes") : null;
        
        if (prizes != null && prizes.size() != 0) {
        	
        	JsonElement prizeElement = prizes.get(0);
        	
        	// The first entry must hold both "prize_type" and "prize"; JsonObject.get returns null
        	// for a missing member, so either one missing makes these calls throw.
        	int prize_type = prizeElement.getAsJsonObject().get("prize_type").getAsInt();
        	
        	prize.setPrizeType(prize_type);
        	
        	JsonObject prizeObject = prizeElement.getAsJsonObject().get("prize").getAsJsonObject();
        	
        	PrizeWrapper wrapper = gson.fromJson(prizeObject, PrizeWrapper.class);
        	
        	prize.setWrapper(wrapper);
        	
        }

		return prize;
	}

}
