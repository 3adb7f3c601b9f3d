/*
 * Holds one token string in a field named access_token.
 */
package com.landerio.tineol.invite.model;

public class AccessTokenData {

    private String access_token;

    public AccessTokenData(String token) {
        this.access_token = token;
    }

}
