/*
 * Stand-in for ijkplayer's player interface (tv.danmaku.ijk.media.player), which no registry
 * serves: only the members the app calls. AndroidMediaPlayer implements it over Android's own
 * MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void setLooping(boolean looping);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
