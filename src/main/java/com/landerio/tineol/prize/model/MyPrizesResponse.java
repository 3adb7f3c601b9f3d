/*
 * Holds the MyPrize entries from the JSON objects field and gives callers only their GeneralPrize
 * parts.
 */
package com.landerio.tineol.prize.model;

import java.util.ArrayList;
import java.util.List;

public class MyPrizesResponse {

    private List<MyPrize> objects;

    /**
     * Builds a new list on each call, in the same order, and drops each entry's pub_date.
     */
    public List<GeneralPrize> getObjects() {
        List<GeneralPrize> prizes = new ArrayList<GeneralPrize>();
        for (MyPrize prize : objects) {
            prizes.add(prize.getPrize());
        }
        return prizes;
    }

}
