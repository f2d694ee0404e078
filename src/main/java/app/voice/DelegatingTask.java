/*
 * Runnable that makes the held ServerTimeManager sync the server time when run.
 */
package app.voice;

public final class DelegatingTask implements Runnable {
	public final ServerTimeManager target;

	public DelegatingTask(ServerTimeManager target) {
		this.target = target;
	}

	public final void run() {
		this.target.syncServerTime();
	}
}
