/*
 * Media completion listener that ignores the event, doing nothing when playback finishes.
 */
package cn.raltero.courtyard.util;

import android.media.MediaPlayer;

final class NoOpCompletionListener implements MediaPlayer.OnCompletionListener {
	
	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		
	}
}
