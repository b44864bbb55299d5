/*
 * Lazily created singleton that holds a map from string keys to byte arrays. It implements the
 * database hooks with empty bodies.
 */
package push.cache;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class KeyValueCache implements DatabaseCallbacks {
  private static KeyValueCache instance;

  public static KeyValueCache getInstance() {
    if (instance == null) {
      instance = new KeyValueCache();
    }
    return instance;
  }

  private Map<String, byte[]> cache = new HashMap<>();

  /**
   * The constructor is private, so getInstance is the only way to obtain an instance.
   */
  private KeyValueCache() {

  }

  @Override
  public void onCreate(SQLiteDatabase db) {

  }

  @Override
  public void onUpgrade(SQLiteDatabase db) {

  }

  @Override
  public void onOpen(SQLiteDatabase db) {

  }
}
