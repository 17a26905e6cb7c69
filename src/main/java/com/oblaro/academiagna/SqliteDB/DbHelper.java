/*
 * Keeps the active currencies in a local SQLite table. insertAllCurrency replaces the whole table
 * inside one transaction, and getAllCurrency reads every row back as CurrencyDto objects. A change
 * of DATABASE_VERSION drops the table and creates it again.
 */
package com.oblaro.academiagna.SqliteDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblaro.academiagna.Modules.Dashboard.Models.CurrencyDto;

import java.util.ArrayList;

/** The app's local database: the active currencies, saved by the dashboard. */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "academia.db";
    /**
     * Raising this runs onUpgrade, which drops and recreates the currency table, so the stored
     * currencies are gone until they are saved again.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CURRENCY = "currency";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is a text primary key, so at most one row is kept per currency id.
        db.execSQL("CREATE TABLE " + TABLE_CURRENCY
                + " (id TEXT PRIMARY KEY, currency_code TEXT, currency_symbol TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CURRENCY);
        onCreate(db);
    }

    /** Replaces the stored currencies with the given ones. */
    public void insertAllCurrency(ArrayList<CurrencyDto> currencies) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts commit together; if an insert throws, endTransaction runs
        // without setTransactionSuccessful and the old rows stay.
        db.beginTransaction();
        try {
            db.delete(TABLE_CURRENCY, null, null);
            for (CurrencyDto currency : currencies) {
                ContentValues values = new ContentValues();
                values.put("id", currency.getId());
                values.put("currency_code", currency.getCurrencyCode());
                values.put("currency_symbol", currency.getCurrencySymbol());
                // With duplicate ids in the list, CONFLICT_REPLACE keeps the later one.
                db.insertWithOnConflict(TABLE_CURRENCY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<CurrencyDto> getAllCurrency() {
        ArrayList<CurrencyDto> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_CURRENCY,
                new String[]{"id", "currency_code", "currency_symbol"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Columns are read by index in the order of the projection above: id, code,
                // symbol.
                list.add(new CurrencyDto(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        // An empty table gives an empty list, not null.
        return list;
    }
}
