/*
 * Deletes the "ral" row with the given id. The values passed to the superclass are null when the
 * cache held no entry for the id.
 */
package push.cache;

import android.content.ContentValues;

import app.database.DatabaseTask;

class MessageDeleteTask extends DatabaseTask {
  final MessageCache cache;
  final long messageId;

  MessageDeleteTask(MessageCache cache, ContentValues values, long messageId) {
    super(values);
    this.cache = cache;
    this.messageId = messageId;
  }

  @Override
  public void doWork() {
    database.delete("ral", "id=?", new String[]{String.valueOf(messageId)});
  }
}
