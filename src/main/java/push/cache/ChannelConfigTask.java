/*
 * Encodes the given text with the store's encoder and saves the result under config key 22.
 */
package push.cache;

import app.database.DatabaseTask;

class ChannelConfigTask extends DatabaseTask {
  final ConfigStore store;
  final String text;

  ChannelConfigTask(ConfigStore store, String text) {
    this.store = store;
    this.text = text;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().putEncoded(database, 22, store.encode(text));
  }
}
