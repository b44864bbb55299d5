/*
 * Saves CodecKey.SDK_VERSION, passed through String.valueOf, under config key 15 without encoding.
 */
package push.cache;

import app.database.DatabaseTask;

import push.CodecKey;

class SdkVersionConfigTask extends DatabaseTask {
  final ConfigStore store;

  SdkVersionConfigTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 15, String.valueOf(CodecKey.SDK_VERSION));
  }
}
