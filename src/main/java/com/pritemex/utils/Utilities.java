/*
 * An SQLiteOpenHelper over pritemex_location.db with one table, location_history, that holds a row
 * per fix. GetLocationUsingGoogleApi calls addLocation for each fix it receives;
 * getLocationRouteHistory turns the rows into one string and truncateDatabase empties the table.
 * broadcastLocation sends coordinates as an intent and does not touch the database.
 */
package com.pritemex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritemex.Class_Global;

/**
 * The location fixes taken while a punch waits for its location, kept in SQLite until the punch
 * is posted with them as its route history.
 */
public class Utilities extends SQLiteOpenHelper {

    public Utilities(Context context) {
        // Version 1; onUpgrade is empty, so raising this number would keep the table as it is.
        super(context, "pritemex_location.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id gives insertion order, which getLocationRouteHistory sorts by.
        db.execSQL("CREATE TABLE location_history (id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, accuracy REAL, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addLocation(double latitude, double longitude, float accuracy, long time) {
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("accuracy", accuracy);
        values.put("time", time);
        // insert returns -1 on failure, and that result is ignored here.
        getWritableDatabase().insert("location_history", null, values);
    }

    /**
     * The stored fixes, oldest first, as "latitude,longitude,accuracy,time" joined by ";".
     */
    public String getLocationRouteHistory() {
        StringBuilder history = new StringBuilder();
        // Sorting on id returns the fixes in the order addLocation stored them.
        Cursor cursor = getReadableDatabase().query("location_history", new String[]{"latitude", "longitude", "accuracy", "time"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            // The separator goes only between entries; e.g. two rows give
            // "19.0,72.0,12.5,1000;19.1,72.1,8.0,2000", and an empty table gives "".
            if (history.length() > 0) {
                history.append(";");
            }
            history.append(cursor.getDouble(0)).append(",").append(cursor.getDouble(1)).append(",")
                    .append(cursor.getFloat(2)).append(",").append(cursor.getLong(3));
        }
        cursor.close();
        return history.toString();
    }

    public void truncateDatabase() {
        // Deletes every row; with AUTOINCREMENT the ids of new rows keep rising rather than
        // restarting.
        getWritableDatabase().delete("location_history", null, null);
    }

    public void broadcastLocation(Context context, double latitude, double longitude) {
        Intent intent = new Intent(Class_Global.BROADCAST_NAME);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // An implicit broadcast with action Class_Global.BROADCAST_NAME and double extras
        // "latitude" and "longitude", received by any registered matching receiver.
        context.sendBroadcast(intent);
    }
}
