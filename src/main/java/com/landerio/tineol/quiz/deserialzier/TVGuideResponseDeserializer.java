/*
 * Parses a TV guide response with a plain Gson pass, then walks the raw "objects" array a second
 * time. On that pass it sets each entry's start date, parsed here from the "start_date" string
 * with a SimpleDateFormat, and its external id. The pairing is by index, so it relies on
 * response.getObjects() holding the entries in the same order as the JSON array.
 */
package com.landerio.tineol.quiz.deserialzier;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.program.model.TVGuideResponse;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TVGuideResponseDeserializer implements JsonDeserializer<TVGuideResponse> {
	
	/**
	 * The pattern has no zone, so values are read in the device's default time zone; kk reads
	 * hours in the 1 to 24 range.
	 */
	private static final String START_DATE_FORMAT = "yyyy-MM-dd'T'kk:mm:ss";
	
	private final SimpleDateFormat format = new SimpleDateFormat(START_DATE_FORMAT);
	
	private final Gson gson = new Gson();
	
	@Override
	public TVGuideResponse deserialize(JsonElement element, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		
        TVGuideResponse response = gson.fromJson(element, TVGuideResponse.class);

        JsonArray objects = element.getAsJsonObject().getAsJsonArray("objects");
        
        int count = objects.size();
        
        //iterate every json object because of parseability of 'start_date' field 
        if (!objects.isJsonNull() || count > 0) { 
        	for (int i = 0; i < count; i++) {
        		JsonObject object = objects.get(i).getAsJsonObject();
        		
        		long externalId = object.get("id").getAsLong();
        		
        		//parse formatted date
        		String dateStr = object.get("start_date").getAsString();
        		
        		try {
					Date date = format.parse(dateStr);
					
					response.getObjects().get(i).setStartDate(date);
				} catch (ParseException e) {
					Log.e(TineolApp.TAG, "Start date fail parse exception");
				}
        		
        		response.getObjects().get(i).setExternalId(externalId);
        	}
        }
		return response;
	}

}
