/*
 * Persists the boolean as the text "true" or "false" under config key 40 through the ConfigStore
 * singleton when run.
 */
package push.cache;

import app.database.DatabaseTask;

class BooleanConfigTask extends DatabaseTask {
  final ConfigStore store;
  final boolean enabled;

  BooleanConfigTask(ConfigStore store, boolean enabled) {
    this.store = store;
    this.enabled = enabled;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 40, String.valueOf(enabled));
  }
}
