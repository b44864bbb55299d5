/*
 * Updates the "ral" row whose id equals messageId with the values given to the superclass. The id
 * is bound as a string selection argument.
 */
package push.cache;

import android.content.ContentValues;

import app.database.DatabaseTask;

class MessageUpdateTask extends DatabaseTask {
  final MessageCache cache;
  final long messageId;

  MessageUpdateTask(MessageCache cache, ContentValues values, long messageId) {
    super(values);
    this.cache = cache;
    this.messageId = messageId;
  }

  @Override
  public void doWork() {
    database.update("ral", values, "id=?", new String[]{String.valueOf(messageId)});
  }
}
