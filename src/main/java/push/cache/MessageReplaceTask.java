/*
 * Inserts or replaces one row of table "ral" using the values handed to the DatabaseTask
 * constructor.
 */
package push.cache;

import android.content.ContentValues;

import app.database.DatabaseTask;

class MessageReplaceTask extends DatabaseTask {
  final MessageCache cache;

  MessageReplaceTask(MessageCache cache, ContentValues values) {
    super(values);
    this.cache = cache;
  }

  @Override
  public void doWork() {
    database.replace("ral", null, values);
  }
}
