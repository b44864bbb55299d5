/*
 * Writes the config version plainly under key 2, then the store-encoded state under key 1 and the
 * token under key 20.
 */
package push.cache;

import app.database.DatabaseTask;

import push.CodecKey;

class StartupConfigTask extends DatabaseTask {
  final ConfigStore store;

  StartupConfigTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    ConfigStore instance = ConfigStore.getInstance();
    instance.put(database, 2, CodecKey.CONFIG_VERSION);
    instance.putEncoded(database, 1, store.encode(String.valueOf(CodecKey.CONFIG_STATE)));
    instance.putEncoded(database, 20, store.encode(CodecKey.CONFIG_TOKEN));
    // The store's commit runs only after all three writes have been issued.
    store.commit();
  }
}
