/*
 * Second completion listener that likewise takes no action when a MediaPlayer finishes playback.
 */
package cn.raltero.courtyard.util;

import android.media.MediaPlayer;

final class NoOpCompletionListenerAlt implements MediaPlayer.OnCompletionListener {

	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		
	}
}
