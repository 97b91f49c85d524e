/*
 * Frees a MediaPlayer's resources once playback completes, so the player cannot be reused
 * afterwards.
 */
package com.mirevo.date;

import android.media.MediaPlayer;

/**
 * 音频播放完成释放接听
 */
final class PlayerReleaseListener implements MediaPlayer.OnCompletionListener {
	private DataManager app;

	PlayerReleaseListener(DataManager app)
	{
		this.app = app;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		mp.release();
	}
	
}
