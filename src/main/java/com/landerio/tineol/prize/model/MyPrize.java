/*
 * One owned prize, made of the GeneralPrize and its pub_date string, read from JSON.
 */
package com.landerio.tineol.prize.model;

public class MyPrize {

    private GeneralPrize prize;
    private String pub_date;

    public GeneralPrize getPrize() {
        return prize;
    }

    public String getPubDate() {
        return pub_date;
    }

}
