/*
 * Wraps one IjkMediaPlayer, sets its options and registers itself as every one of its listeners.
 * The hosting fragment drives the player through the package-private mediaPlayer and url fields by
 * setting a data source and calling prepareAsync, and onPrepared then starts playback. Two native
 * callbacks are turned into numbered events on the PlayerEventListener: the first rendered frame
 * becomes event 0 with the video width and height, and any error becomes event 5. The state field
 * is set to 0 on construction and 3 once prepared, and the fragment sets it to 1 on release.
 */
package com.valvafen.orcatv.presentation.players.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class IjkMediaController implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Must not be null, because onError and onInfo call it without a check.
     */
    private PlayerEventListener listener;
    int state = 0;
    String url = null;
    /**
     * Created with the controller, so each controller owns exactly one native player, and the
     * fragment makes a new controller for each playback.
     */
    IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();

    /**
     * The options must be in place before the fragment calls setDataSource and prepareAsync; reset
     * first puts the player back in its idle state.
     */
    public IjkMediaController(PlayerEventListener callback){
        this.listener = callback;
        mediaPlayer.reset();
        state = 0;
        // set options
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1); // open MediaCodec
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1); // auto rotate video
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format",
                IjkMediaPlayer.SDL_FCC_RV32);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // With start-on-prepared off, preparing does not start playback by itself, which is why
        // onPrepared calls start().
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setVolume(1, 1);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {

    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
        // The event's extra is null here, so listeners must not index it for event 5.
        listener.onEvent(5, (Object[]) null);
        // Returning false tells IjkMediaPlayer the error was not handled, so it goes on to call
        // onCompletion, which does nothing here.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Only the start of rendering is passed on; every other info code is dropped, and false is
        // returned in all cases.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // The width and height are read from the player when the first frame renders, and
                // the listener receives them as boxed Integers in the varargs array.
                listener.onEvent(0, mp.getVideoWidth(), mp.getVideoHeight()) ;
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        state = 3;
        this.mediaPlayer.start();
    }

    @Override
    public void onSeekComplete(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height, int sarNum, int sarDen) {

    }

}
