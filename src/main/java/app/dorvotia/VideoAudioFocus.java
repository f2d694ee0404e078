/*
 * Passes the focus value unchanged to VideoView.setAudioFocusRequest.
 */
package app.dorvotia;

import android.widget.VideoView;

public abstract class VideoAudioFocus {
  public static void setAudioFocus(VideoView video, int focus) {
    video.setAudioFocusRequest(focus);
  }
}
