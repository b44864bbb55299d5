/*
 * Encodes the given text with the store's encoder and saves the result under config key 23.
 */
package push.cache;

import app.database.DatabaseTask;

class UserConfigTask extends DatabaseTask {
  final ConfigStore store;
  final String text;

  UserConfigTask(ConfigStore store, String text) {
    this.store = store;
    this.text = text;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().putEncoded(database, 23, store.encode(text));
  }
}
