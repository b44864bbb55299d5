/*
 * Writes CodecKey.MODEL as a plain config value under key 13 on this task's database.
 */
package push.cache;

import app.database.DatabaseTask;

import push.CodecKey;

class ModelConfigTask extends DatabaseTask {
  final ConfigStore store;

  ModelConfigTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 13, CodecKey.MODEL);
  }
}
