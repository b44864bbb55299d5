/*
 * Three database hooks, each handed the SQLiteDatabase it concerns.
 */
package push.cache;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseCallbacks {
  void onCreate(SQLiteDatabase db);
  void onUpgrade(SQLiteDatabase db);
  void onOpen(SQLiteDatabase db);
}
