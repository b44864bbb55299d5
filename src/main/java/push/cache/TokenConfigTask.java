/*
 * Encodes the given text with the store's encoder and saves the result under config key 30.
 */
package push.cache;

import app.database.DatabaseTask;

class TokenConfigTask extends DatabaseTask {
  final ConfigStore store;
  final String text;

  TokenConfigTask(ConfigStore store, String text) {
    this.store = store;
    this.text = text;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().putEncoded(database, 30, store.encode(text));
  }
}
