/*
 * Names the SQLite database and its schema version for RoboSpice's ORMLite helper. On a version
 * change it drops the table of each class in Constants.DB_CLASSES.
 */
package com.landerio.tineol.db;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.utils.Constants;
import com.octo.android.robospice.persistence.ormlite.RoboSpiceDatabaseHelper;

import java.sql.SQLException;

public class DatabaseHelper extends RoboSpiceDatabaseHelper {

	public static final String DATABASE_NAME = "tineol.db";
	public static final int DATABASE_VERSION = 11;

	public DatabaseHelper(Context context) {
		// The context is cast to Application, so passing an Activity or any other context throws
		// ClassCastException.
		super((Application) context, DATABASE_NAME, DATABASE_VERSION);
	}

	@Override 
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	    for (Class<?> clazz: Constants.DB_CLASSES) {
	       try {
               // Passing true ignores drop errors such as a missing table; any SQLException still
               // thrown is logged, and the loop goes on to the next class.
               TableUtils.dropTable(connectionSource, clazz, true);
           } catch (SQLException ex) {
               Log.e(TineolApp.TAG, "Could not drop table", ex);
           }
        }
	}
}
