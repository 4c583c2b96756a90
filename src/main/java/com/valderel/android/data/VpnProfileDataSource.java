/*
 * Opens an on-device SQLite database with one table of ids and names, and reads every row back as
 * a VpnProfile sorted by name. SQLiteOpenHelper creates the table through onCreate on the first
 * open. Callers own the helper and close it once they have read.
 */
package com.valderel.android.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The VPN profiles stored on the device.
 */
public class VpnProfileDataSource extends SQLiteOpenHelper {
    public static final String TABLE_VPNPROFILE = "vpnprofile";
    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "name";

    public VpnProfileDataSource(Context context) {
        // Database version 1; onUpgrade changes nothing, so a higher version would keep the old
        // table as it is.
        super(context, "vpnprofiles.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_VPNPROFILE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<VpnProfile> getAllVpnProfiles() {
        List<VpnProfile> profiles = new ArrayList<>();
        // try-with-resources closes the cursor; the projection puts _id at index 0 and name at
        // index 1, the indexes read below, and the last argument sorts the rows by name.
        try (Cursor cursor = getReadableDatabase().query(TABLE_VPNPROFILE, new String[]{KEY_ID, KEY_NAME},
                null, null, null, null, KEY_NAME)) {
            while (cursor.moveToNext()) {
                profiles.add(new VpnProfile(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return profiles;
    }
}
