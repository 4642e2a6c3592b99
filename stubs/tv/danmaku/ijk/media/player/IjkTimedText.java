// Stand-in for the ijkplayer library (not served here), with the members the app calls; its
// player hands on to android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

/**
 * A timed text (subtitle) the player reached.
 */
public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
