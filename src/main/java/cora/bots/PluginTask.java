/*
 * Runnable wrapper whose run() hands over to the plugin's run(), which moves the status from
 * QUEUED to RUNNING and then to DONE.
 */
package cora.bots;

import cora.CoraPlugin;

/**
 * Runs one factor plugin on the ExecUtil pool. The plugin is marked QUEUED as soon as the task is
 * made, so a wait loop that polls for DONE right after queuing counts it as busy until it has run.
 */
public class PluginTask implements Runnable {

	private final CoraPlugin plugin;

	public PluginTask(CoraPlugin plugin) {
		this.plugin = plugin;
		plugin.setStatus("QUEUED");
	}

	@Override
	public void run() {
		plugin.run();
	}
}
