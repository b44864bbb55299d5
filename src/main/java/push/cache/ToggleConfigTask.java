/*
 * Encodes the text and stores it under key 50 when enabled is true, otherwise under key 49. For
 * example, false writes key 49.
 */
package push.cache;

import app.database.DatabaseTask;

class ToggleConfigTask extends DatabaseTask {
  final ConfigStore store;
  final boolean enabled;
  final String text;

  ToggleConfigTask(ConfigStore store, boolean enabled, String text) {
    this.store = store;
    this.enabled = enabled;
    this.text = text;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().putEncoded(database, enabled ? 50 : 49, store.encode(text));
  }
}
