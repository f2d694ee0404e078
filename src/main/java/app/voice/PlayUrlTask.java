/*
 * Runnable that carries a player and a URL, so playback can run on another thread.
 */
package app.voice;

public final class PlayUrlTask implements Runnable {
	public final VoiceEffectPlayer player;
	public final String url;

	public PlayUrlTask(VoiceEffectPlayer voiceEffectPlayer, String str) {
		this.player = voiceEffectPlayer;
		this.url = str;
	}

	public final void run() {
		VoiceEffectPlayer.doPlayUrl(this.player, this.url);
	}
}
