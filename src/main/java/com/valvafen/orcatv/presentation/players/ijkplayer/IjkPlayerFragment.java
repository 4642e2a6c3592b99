/*
 * Plays one stream URL on a TextureView. setUrl stores the URL, and onCreateView or onResume
 * builds a fresh IjkMediaController for it. Because the surface and the player can become ready in
 * either order, both startPlayback and onSurfaceTextureAvailable attach the surface. Event 0 hides
 * the error and cover views and stretches the TextureView to the screen size. Event 5, or a failed
 * start, shows the error view and asks the hosting LiveTvActivity to replay the current channel 5
 * seconds later. onPause, onStop and onDestroy release the player.
 */
package com.valvafen.orcatv.presentation.players.ijkplayer;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.players.VideoPlayerControl;

public class IjkPlayerFragment extends Fragment implements TextureView.SurfaceTextureListener, VideoPlayerControl {
    /**
     * Shown together with hider on any error and hidden together with it when the first frame
     * renders.
     */
    TextView errorView;
    View hider;
    private IjkMediaController player;
    /**
     * Default values until event 0 overwrites them with the real frame size; the layout is sized
     * from the display, not from these.
     */
    int videoWidth = 4;
    int videoHeight = 3;
    TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture and is kept so that a player created later can be
     * given it.
     */
    private Surface surface;
    /**
     * setUrl has to be called before the view is created, otherwise startPlayback finds null and
     * goes straight to the error view.
     */
    private String dataUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_ijk_player,container,false);
        errorView = root.findViewById(R.id.error);
        hider = root.findViewById(R.id.hider);
        textureView = root.findViewById(R.id.ijk_surface);
        textureView.setSurfaceTextureListener(this);
        // The texture may not be available yet; in that case the surface is attached later in
        // onSurfaceTextureAvailable.
        startPlayback(dataUrl);
        return root;
    }

    /**
     * For a null or empty URL this shows the error and schedules a replay. Otherwise it builds a
     * controller, attaches the surface if one exists, sets the source and prepares it
     * asynchronously, and the controller's onPrepared starts playback.
     */
    private void startPlayback(String url) {
        if (url == null || url.equals("")) {
            showError();
            return;
        }
        player = new IjkMediaController(playerCallback);
        if (surface != null) {
            player.mediaPlayer.setSurface(surface);
        }
        try {
            player.url = url;
            // setDataSource requires the idle state, which reset guarantees.
            player.mediaPlayer.reset();
            player.mediaPlayer.setDataSource(url);
            player.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failing setDataSource raises no event 5, so the error view and the replay are
            // started here.
            e.printStackTrace();
            showError();
        }
    }

    private PlayerEventListener playerCallback = new PlayerEventListener() {
        @Override
        public int onEvent(int what, Object... extra) {
            switch (what){
                case 0 :
                    errorView.setVisibility(View.GONE);
                    hider.setVisibility(View.GONE);
                    // The casts unbox the Integers that onInfo passed, for example 1280 and 720.
                    videoWidth = (int) extra[0];
                    videoHeight = (int) extra[1];
                    // Stretch the video surface over the whole screen
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // The video's aspect ratio is ignored: on a 1920x1080 display the view gets
                    // 1920x1080 whether the frame is 4:3 or 16:9.
                    int newWidth = size.x;
                    int newHeight = size.y;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, newHeight);
                    textureView.setLayoutParams(params);
                    break;
                case 5 :    // Error
                    showError();
                    break;
            }
            return 0;
        }
    };

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, and replayTask
     * runs there.
     */
    private Handler handler = new Handler();
    /**
     * The host activity has to be a LiveTvActivity, or the cast throws; onPause removes any
     * pending run.
     */
    private Runnable replayTask = new Runnable() {
        @Override
        public void run() {
            ((LiveTvActivity) getActivity()).replayCurrentChannel();
        }
    };

    /**
     * Removing the task before posting it again keeps only one replay pending, always 5000 ms
     * after the latest error.
     */
    public final void showError() {
        errorView.setVisibility(View.VISIBLE);
        hider.setVisibility(View.VISIBLE);
        handler.removeCallbacks(replayTask);
        handler.postDelayed(replayTask, 5000);
    }

    /**
     * Setting player to null makes the later onStop and onDestroy calls that follow onPause do
     * nothing, and isPlaying reports false.
     */
    private void releasePlayer() {
        if (player != null){
            player.state = 1;
            player.mediaPlayer.stop();
            player.mediaPlayer.release();
            player = null;
            textureView.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh player is built from dataUrl rather than resuming the old one, once the view
        // exists (onPause has released the old one).
        if (player != null) {
            releasePlayer();
        }
        if (textureView != null) {
            startPlayback(dataUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        handler.removeCallbacks(replayTask);
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public final void setUrl(String url) {
        dataUrl = url;
    }

    @Override
    public final boolean isPlaying() {
        // Reports false whenever no player exists, for example between onPause and onResume.
        return (player != null) && player.mediaPlayer.isPlaying();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface is made each time the texture becomes available. It is handed to a player
        // that already exists; otherwise startPlayback attaches it later.
        this.surface = new Surface(surface);
        if (player != null){
            player.mediaPlayer.setSurface(this.surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false means TextureView does not release the SurfaceTexture on its own.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
