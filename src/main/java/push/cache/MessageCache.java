/*
 * Keeps message entries in a copy-on-write list that mirrors the SQLite table "ral", whose rows
 * hold id, encoded data, type and time. onUpgrade loads rows into the list and deletes rows older
 * than three days. addEntry, removeById and updateTime change the list first. Each then passes a
 * replace, delete or update task to c_2.OOOO0OO().O0O, which applies the change to the table.
 */
package push.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import codec.ByteUtils;

import com.igexin.cache.c_2;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.push2.MessageEntry;

public class MessageCache implements DatabaseCallbacks {
  private static MessageCache instance;

  public static MessageCache getInstance() {
    if (instance == null) {
      instance = new MessageCache();
    }
    return instance;
  }

  /**
   * Copy-on-write lets the loops below walk a snapshot while entries are added or removed
   * elsewhere, without a ConcurrentModificationException.
   */
  private List<MessageEntry> entries = new CopyOnWriteArrayList<>();

  private MessageCache() {

  }

  @Override
  public void onCreate(SQLiteDatabase db) {

  }

  @Override
  public void onUpgrade(SQLiteDatabase db) {
    Cursor cursor = null;
    try {
      // The select lists id, data, type and time in that order, which matches the column indexes 0
      // to 3 read below.
      cursor = db.rawQuery("select id,data,type,time from ral", null);
      long now = System.currentTimeMillis();
      if (cursor != null) {
        while (cursor.moveToNext()) {
          long id = cursor.getLong(0);
          byte type = (byte) cursor.getInt(2);
          long time = cursor.getLong(3);

          // 3*24*60*60*1000 is 259,200,000 ms, three days, and fits in an int. An older row is not
          // yet in the list, so findById misses it and the delete task is built with null values.
          if (now - time > (3 * 24 * 60 * 60 * 1000)) {
            removeById(id, true, true);
          } else {
            // The blob is decoded with ByteUtils.decode, then turned into a String using the
            // platform default charset.
            entries.add(new MessageEntry(id, new String(ByteUtils.decode(cursor.getBlob(1))), type, time));
          }
        }
      }
    } catch (Exception e) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  public void onOpen(SQLiteDatabase db) {

  }

  /**
   * Removes only the first matching entry in list order, deleting its row as well. Any error is
   * swallowed.
   */
  private void removeFirstOfType(byte type) {
    try {
      MessageEntry toRemove = null;
      Iterator<MessageEntry> it = entries.iterator();
      while (it.hasNext()) {
        MessageEntry fe = it.next();
        if (fe.getType() == type) {
          toRemove = fe;
          break;
        }
      }
      if (toRemove != null) {
        removeById(toRemove.getId(), true, true);
      }
    } catch (Throwable t) {

    }
  }

  /**
   * Counts every entry of the type by a full scan. addEntry uses the count to enforce per-type
   * caps.
   */
  private int countOfType(byte type) {
    int count = 0;
    Iterator<MessageEntry> it = entries.iterator();
    while (it.hasNext()) {
      MessageEntry fe = it.next();
      if (fe.getType() == type) {
        count++;
      }
    }
    return count;
  }

  /**
   * A linear search that returns the first entry with the id, or null.
   */
  private MessageEntry findById(long id) {
    Iterator<MessageEntry> it = entries.iterator();
    while (it.hasNext()) {
      MessageEntry fe = it.next();
      if (fe.getId() == id) {
        return fe;
      }
    }
    return null;
  }

  /**
   * Builds a "ral" row in which the data is stored as ByteUtils.encode of the string's
   * default-charset bytes.
   */
  private static ContentValues toValues(MessageEntry entry) {
    ContentValues values = new ContentValues();
    values.put("id", entry.getId());
    values.put("data", ByteUtils.encode(entry.getData().getBytes()));
    values.put("type", entry.getType());
    values.put("time", entry.getTime());
    return values;
  }

  public void addEntry(MessageEntry entry) {
    if (entry != null) {
      // At 108 or more entries only types 2 and 7 are still accepted. For example, with 108
      // entries a new type 3 entry is dropped with no signal.
      if (entries.size() < 108
        || entry.getType() == 2
        || entry.getType() == 7) {
        // types 2 and 7 replace the stored entry of their type, other types are capped per type
        switch (entry.getType()) {
          // The caps are 90 for type 3, 3 each for types 5 and 8, and 10 for type 6. Other types
          // face only the overall limit.
          case 3:
            if (countOfType((byte) 3) >= 90) {
              return;
            }
            break;
          case 2:
            removeFirstOfType(entry.getType());
            break;
          case 5:
            if (countOfType((byte) 5) >= 3) {
              return;
            }
            break;
          case 6:
            if (countOfType((byte) 6) >= 10) {
              return;
            }
            break;
          case 7:
            removeFirstOfType(entry.getType());
            break;
          case 8:
            if (countOfType((byte) 8) >= 3) {
              return;
            }
            break;
        }
        // The entry joins the list before its replace task is handed off, so readers of getEntries
        // see it at once.
        entries.add(entry);
        c_2.OOOO0OO().O0O(new MessageReplaceTask(this, toValues(entry)), false, true);
      }
    }
  }

  /**
   * The entry always leaves the list when found. A delete task is issued only when remove is true,
   * even for an unknown id, and async is passed as given and then negated.
   */
  public void removeById(long id, boolean remove, boolean async) {
    MessageEntry foundEntry = findById(id);
    if (foundEntry != null) {
      entries.remove(foundEntry);
    }
    if (remove) {
      c_2.OOOO0OO().O0O(new MessageDeleteTask(this, foundEntry != null ? toValues(foundEntry) : null, id), async, !async);
    }
  }

  /**
   * Returns the live list rather than a copy, so changes callers make to it are not written to the
   * database.
   */
  public List<MessageEntry> getEntries() {
    return entries;
  }

  /**
   * Sets the new time in memory and then hands off an update for that row. If the id is unknown it
   * returns false and writes nothing.
   */
  public boolean updateTime(long id, long date) {
    MessageEntry foundEntry = findById(id);
    if (foundEntry != null) {
      foundEntry.setTime(date);
      c_2.OOOO0OO().O0O(new MessageUpdateTask(this, toValues(foundEntry), id), true, true);
      return true;
    }
    return false;
  }
}
