/*
 * Holds the Profile list read from the JSON objects field of the profile response.
 */
package com.landerio.tineol.prize.model;

import java.util.List;

public class ProfileResponse {

    private List<Profile> objects;

    public List<Profile> getObjects() {
        return objects;
    }

}
