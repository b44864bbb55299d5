/*
 * Writes the config version under key 2, then resets the channel if ChannelHelper reports no
 * channel id.
 */
package push.cache;

import app.database.DatabaseTask;

import push.CodecKey;

import util.ChannelHelper;

class ChannelCheckTask extends DatabaseTask {
  final ConfigStore store;

  ChannelCheckTask(ConfigStore store) {
    this.store = store;
  }

  @Override
  public void doWork() {
    ConfigStore.getInstance().put(database, 2, CodecKey.CONFIG_VERSION);
    String channelName = ChannelHelper.getChannelId();
    // An id of five characters or fewer, such as "abcde", also triggers the reset.
    if (channelName == null || channelName.length() <= 5) {
      ChannelHelper.resetChannel();
    }
  }
}
