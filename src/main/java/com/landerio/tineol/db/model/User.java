/*
 * ORMLite-mapped row for the account, with id as the primary key and username and token as plain
 * columns. The no-argument constructor lets ORMLite build instances when reading rows, and the
 * three-argument one fills every field.
 */
package com.landerio.tineol.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.landerio.tineol.db.TableConstants;

/**
 * The anonymous account made by create-user; RoboSpice caches it in its table.
 */
@DatabaseTable(tableName = TableConstants.USER_TABLE)
public class User {

    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private String username;

    @DatabaseField
    private String token;

    public User() {
    }

    public User(long id, String username, String token) {
        this.id = id;
        this.username = username;
        this.token = token;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    /**
     * False for the empty user ApiSession gives when none is stored.
     */
    public boolean isInitiated() {
        // All four checks must pass. A user with a username but a null or empty token counts as
        // not initiated.
        return username != null && !username.isEmpty() && token != null && !token.isEmpty();
    }
}
