/*
 * Opens the app's SQLite database and defines the Session table: ten TEXT columns that
 * HTTPConexionHelper writes and reads by position.
 */
package com.raltedex.Utilidades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UsuarioBd  extends SQLiteOpenHelper {

    /**
     * This column order is the index order SessionDB reads.
     */
    String sqlCreateSessionTable="CREATE TABLE Session (IDusuario TEXT, Foto TEXT, Nombres TEXT, Apellidos TEXT, identificacion TEXT, telefono TEXT, correo TEXT, usuario TEXT, rol TEXT, idioma TEXT)";

    public UsuarioBd(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the table from scratch when the database file is new.
        db.execSQL("DROP TABLE IF EXISTS Session");
        db.execSQL(sqlCreateSessionTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, which discards a stored session and logs the user
        // out.
        db.execSQL("DROP TABLE IF EXISTS Session");
        db.execSQL(sqlCreateSessionTable);
    }
}
