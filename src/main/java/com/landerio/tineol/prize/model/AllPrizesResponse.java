/*
 * Holds the GeneralPrize list read from the JSON objects field of the all-prizes response.
 */
package com.landerio.tineol.prize.model;

import java.util.List;

public class AllPrizesResponse {

    private List<GeneralPrize> objects;

    public List<GeneralPrize> getObjects() {
        return objects;
    }

}
