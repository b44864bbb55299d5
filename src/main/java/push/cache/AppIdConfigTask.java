/*
 * Writes CodecKey.APP_ID, turned into a string by String.valueOf, under config key 6 without
 * encoding.
 */
package push.cache;

import app.database.DatabaseTask;

import push.CodecKey;

class AppIdConfigTask extends DatabaseTask {
  final ConfigStore store;

  AppIdConfigTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 6, String.valueOf(CodecKey.APP_ID));
  }
}
