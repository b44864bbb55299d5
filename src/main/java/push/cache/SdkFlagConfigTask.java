/*
 * Writes CodecKey.SDK_FLAG unencoded under config key 46 on this task's database.
 */
package push.cache;

import app.database.DatabaseTask;

import push.CodecKey;

class SdkFlagConfigTask extends DatabaseTask {
  final ConfigStore store;

  SdkFlagConfigTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 46, CodecKey.SDK_FLAG);
  }
}
