/*
 * Parses the android version string as a float and truncates it, so "12.7" gives 12.
 */
package com.landerio.tineol.api.model;

public class VersionCode {

    private String android ;

    public int getValue() {
        float f = Float.valueOf(android);
        return (int) f;
    }
}
