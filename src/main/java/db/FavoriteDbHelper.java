/*
 * Creates the favorite table through SQLiteOpenHelper's first-open hook.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browser's favourites: one row per slot (Orderid 1 to 8) with its page title and URL.
 * The database opens on first use, so the helper may be built before its context is ready.
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {
    private static final String NAME = "favorite.db";
    private static final int VERSION = 1;

    public FavoriteDbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Orderid is TEXT, so sorting by it compares strings; the single-digit slots 1 to 8 still
        // sort as numbers would.
        db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, Orderid TEXT, Title TEXT, URL TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
