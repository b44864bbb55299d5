/*
 * Stores the Base64 of the config state's string bytes under key 1 and the store-encoded token
 * under key 20. It then refreshes ChannelHelper, which runs only after both writes.
 */
package push.cache;

import app.database.DatabaseTask;

import push.CodecKey;

import util.Base64Encoder;
import util.ChannelHelper;

class InitConfigTask extends DatabaseTask {
  final ConfigStore store;

  InitConfigTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().putEncoded(database, 1,
      Base64Encoder.encode(String.valueOf(CodecKey.CONFIG_STATE).getBytes()));
    ConfigStore.getInstance().putEncoded(database, 20, store.encode(CodecKey.CONFIG_TOKEN));
    ChannelHelper.refresh();
  }
}
