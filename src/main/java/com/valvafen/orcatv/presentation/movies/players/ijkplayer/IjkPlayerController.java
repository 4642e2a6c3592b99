/*
 * Wraps one IjkMediaPlayer: it configures the player, listens to its callbacks and turns them into
 * numbered events for a PlayerEventListener, while driving an Android MediaController overlay. The
 * owner sets the data source and calls prepareAsync. onPrepared then reports event 6, connects the
 * MediaController to the player, starts playback and shows the controls. Video rendering start is
 * reported as event 0 with the video size, and any error as event 5. playbackState records the
 * last command and gates seekTo.
 */
package com.valvafen.orcatv.presentation.movies.players.ijkplayer;

import android.content.Context;
import android.view.TextureView;
import android.widget.MediaController;
import android.widget.TextView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public final class IjkPlayerController implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener {

    /**
     * The constructor sets 0, resumePlayback sets 3, pausePlayback sets 4 and the activity's
     * release sets 1; seekTo acts only above 1.
     */
    int playbackState = 0;
    String dataSource = "";
    IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
    private PlayerEventListener eventListener;
    private TextureView anchorView;
    private Context context;
    MediaController mediaController;
    private TextView subtitleView;

    public IjkPlayerController(PlayerEventListener listener,
                               TextureView textureView,
                               Context context,
                               TextView subtitle
    ) {

        this.eventListener = listener;
        this.anchorView = textureView;
        this.context = context;
        this.subtitleView = subtitle;

        // The reset runs before the options are set, and the activity sets the data source only
        // after construction, so the options are in place before prepare.
        mediaPlayer.reset();
        playbackState = 0;
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // With start-on-prepared off, playback begins only when onPrepared calls resumePlayback,
        // after the controls are wired.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "subtitle", 1);

        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setVolume(1f, 1f);
        // It is created here so toggleControls always has an instance; the player control and the
        // anchor are set only in onPrepared.
        mediaController = new MediaController(context);

        // Each timed-text callback replaces the subtitle view's text with the current line.
        mediaPlayer.setOnTimedTextListener(new IMediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
                subtitleView.setText(ijkTimedText.getText());
            }
        });
    }

    final void toggleControls() {
        if (mediaController == null) {
            return;
        }
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    public final void pausePlayback() {
        playbackState = 4;
        mediaPlayer.pause();
    }

    public final void resumePlayback() {
        playbackState = 3;
        mediaPlayer.start();
    }

    final void seekTo(long position) {
        // Example: the listener's resume seek on rendering start runs after onPrepared has set
        // state 3, so it passes; in state 0 or 1 the seek is dropped.
        if (playbackState <= 1 || mediaPlayer == null) {
            return;
        }
        mediaPlayer.seekTo(position);
    }

    @Override
    public final void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public final void onCompletion(IMediaPlayer mediaPlayer) {

    }

    @Override
    public final boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
        // The library's video-rendering-start signal is forwarded as event 0 with the video width
        // and height.
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            eventListener.onPlayerEvent(0,
                    mediaPlayer.getVideoWidth(),
                    mediaPlayer.getVideoHeight()
            );
        }
        return false;
    }

    @Override
    public final boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
        // The error is passed on as event 5 with no extras.
        eventListener.onPlayerEvent(5, (Object[]) null);
        return false;
    }

    @Override
    public final void onPrepared(IMediaPlayer iMediaPlayer) {
        // Event 6 lets the activity hide its loading spinner before the controls appear.
        eventListener.onPlayerEvent(6, (Object[]) null);
        // The anonymous control reads the outer mediaPlayer field, not the callback argument, and
        // its start and pause act only when the playing state differs.
        mediaController.setMediaPlayer(new MediaController.MediaPlayerControl() {
            @Override
            public void start() {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }

            @Override
            public void pause() {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }

            @Override
            public int getDuration() {
                // Durations and positions are long values in the player and are cast to int for
                // MediaController.
                return (int) mediaPlayer.getDuration();
            }

            @Override
            public int getCurrentPosition() {
                return (int) mediaPlayer.getCurrentPosition();
            }

            @Override
            public void seekTo(int position) {
                mediaPlayer.seekTo(position);
            }

            @Override
            public boolean isPlaying() {
                return mediaPlayer.isPlaying();
            }

            @Override
            public int getBufferPercentage() {
                // Buffer percentage and audio session are always reported as 0, and every pause
                // and seek capability as true.
                return 0;
            }

            @Override
            public boolean canPause() {
                return true;
            }

            @Override
            public boolean canSeekBackward() {
                return true;
            }

            @Override
            public boolean canSeekForward() {
                return true;
            }

            @Override
            public int getAudioSessionId() {
                return 0;
            }
        });
        // Anchoring to the TextureView places the overlay over the video.
        mediaController.setAnchorView(anchorView);
        mediaController.setEnabled(true);
        // resumePlayback sets state 3 before rendering starts, which lets the listener's resume
        // seek pass the seekTo guard.
        resumePlayback();
        mediaController.show();
    }

    @Override
    public final void onSeekComplete(IMediaPlayer mediaPlayer) {

    }

    @Override
    public final void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height, int sarNum, int sarDen) {
    }
}
