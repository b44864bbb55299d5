/*
 * Clears config through the store's reset on this task's database, then refreshes ChannelHelper.
 */
package push.cache;

import app.database.DatabaseTask;

import util.ChannelHelper;

class FlushConfigTask extends DatabaseTask {
  final ConfigStore store;

  FlushConfigTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    store.reset(database);
    ChannelHelper.refresh();
  }
}
