/*
 * Stand-in for ijkplayer's AndroidMediaPlayer: the IMediaPlayer interface over Android's own
 * MediaPlayer, which does the playing.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

public class AndroidMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mediaPlayer;

    public AndroidMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }
}
