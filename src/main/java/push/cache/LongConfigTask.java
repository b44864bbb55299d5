/*
 * Saves the given long as its decimal string under config key 21 when the database task runs.
 */
package push.cache;

import app.database.DatabaseTask;

class LongConfigTask extends DatabaseTask {
  final ConfigStore store;
  final long value;

  LongConfigTask(ConfigStore store, long value) {
    this.store = store;
    this.value = value;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 21, String.valueOf(value));
  }
}
