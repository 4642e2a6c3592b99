/*
 * A SurfaceView that loops the raw resource logo_orca for as long as its surface exists. A
 * MediaPlayer is made in every constructor, and each surfaceCreated gives it a data source,
 * prepares it, draws it on the holder and starts it. surfaceDestroyed stops and releases it and
 * sets it to null, so the next surfaceCreated starts with a fresh player. The prepared flag makes
 * sure each player gets its data source only once.
 */
package com.valvafen.orcatv.presentation.splash;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.esp.technology.orca.regular.R;

import java.io.IOException;

public class VideoPlayOnSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer mediaPlayer;
    /**
     * True once the current MediaPlayer has its data source, since MediaPlayer throws if
     * setDataSource is called a second time.
     */
    private boolean prepared = false;

    public VideoPlayOnSurfaceView(Context context) {
        super(context);
        initPlayer();
    }

    public VideoPlayOnSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public VideoPlayOnSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    public VideoPlayOnSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPlayer();
    }

    /**
     * Registers this view for surface callbacks; playback waits for surfaceCreated because a
     * player cannot draw before a surface exists.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();

        SurfaceHolder holder = getHolder();

        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opened on every call and closed below, even when the data source was already set.
        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.logo_orca);
        // surfaceDestroyed released the player, so a surface made again gets a new one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            prepared = false;
        }
        try {
            if(!prepared) {
                prepared = true;
                mediaPlayer.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getDeclaredLength()
                );
            }
            afd.close();
            // A synchronous prepare, which blocks the UI thread while the resource is opened.
            mediaPlayer.prepare();
            // Fixes the layout params to the view's current pixel size, so later layout passes
            // keep the surface at that size.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = this.getHeight();
            params.width = this.getWidth();

            this.setLayoutParams(params);

            mediaPlayer.setDisplay(holder);
            mediaPlayer.setLooping(true);

            mediaPlayer.start();
        } catch (IOException e) {
            // Only logged, so the view stays blank; other exceptions still propagate.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
