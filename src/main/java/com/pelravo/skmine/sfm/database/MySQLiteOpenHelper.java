/*
 * Opens the database through DaoMaster.OpenHelper, passing the name and cursor factory straight
 * through; onUpgrade has an empty body, so a schema version change runs no migration.
 */
package com.pelravo.skmine.sfm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, final int newVersion) {
   }

}
