/*
 * Stores CodecKey.PROCESS_NAME as a plain config value under key 48 when the task runs.
 */
package push.cache;

import app.database.DatabaseTask;

import push.CodecKey;

class ProcessNameConfigTask extends DatabaseTask {
  final ConfigStore store;

  ProcessNameConfigTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 48, CodecKey.PROCESS_NAME);
  }
}
