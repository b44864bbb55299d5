/*
 * Saves CodecKey.PACKAGE_NAME, passed through String.valueOf, under config key 11 without
 * encoding.
 */
package push.cache;

import app.database.DatabaseTask;

import push.CodecKey;

class PackageConfigTask extends DatabaseTask {
  final ConfigStore store;

  PackageConfigTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 11, String.valueOf(CodecKey.PACKAGE_NAME));
  }
}
