/*
 * Stores the given text unencoded under config key 3 through the ConfigStore singleton when the
 * database task runs.
 */
package push.cache;

import app.database.DatabaseTask;

class AliasConfigTask extends DatabaseTask {
  final ConfigStore store;
  final String text;

  AliasConfigTask(ConfigStore store, String text) {
    this.store = store;
    this.text = text;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 3, text);
  }
}
