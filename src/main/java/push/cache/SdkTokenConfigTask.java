/*
 * Saves CodecKey.SDK_TOKEN, passed through String.valueOf, under config key 47 without encoding.
 */
package push.cache;

import app.database.DatabaseTask;

import push.CodecKey;

class SdkTokenConfigTask extends DatabaseTask {
  final ConfigStore store;

  SdkTokenConfigTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 47, String.valueOf(CodecKey.SDK_TOKEN));
  }
}
