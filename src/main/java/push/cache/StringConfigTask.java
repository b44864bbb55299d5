/*
 * Encodes the given text with the store's encoder and saves the result under config key 31.
 */
package push.cache;

import app.database.DatabaseTask;

class StringConfigTask extends DatabaseTask {
  final ConfigStore store;
  final String text;

  StringConfigTask(ConfigStore store, String text) {
    this.store = store;
    this.text = text;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().putEncoded(database, 31, store.encode(text));
  }
}
