/*
 * Plays a video asset in a TextureView through MediaPlayer, with cover, mute, progress and loading
 * controls. When the surface texture appears, a player is built. If autoPlay is set, a cached
 * local file is played, or the asset is requested through the loader when nothing is cached.
 * updatePlayback reads the shared VideoState and the integer state field to choose between
 * requesting, preparing, starting and seeking, and the prepared and seek callbacks feed back into
 * it. A 90 ms polling timer drives the progress bar until pause, error, completion or release
 * stops it.
 */
package app.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenreria.sdk.R;
import com.fenreria.sdk.asset.VideoAsset;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import fenreria.video.AdLoader;
import fenreria.video.AssetCache;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class VideoView extends VideoFrameLayout implements
        TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Because this map is static, one map of playback states keyed by string is shared by every
     * instance in the process.
     */
    public static final Map<String, VideoState> videoCache = new HashMap<>();

    public VideoAsset adInfo;
    /**
     * Set by resume and cleared by pause; onSurfaceTextureAvailable reads it to decide whether to
     * prepare the local file at once.
     */
    public boolean autoPlay;
    public View coverView;
    public ImageView muteButton;
    public boolean muted;
    public MediaPlayer mediaPlayer;
    /**
     * Created by updateControls and discarded by release; while it is null, startProgressTimer
     * starts no polling.
     */
    public VideoProgressTimer progressTimer;
    public ProgressBar progressBar;
    public ProgressBar loadingBar;
    // 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 7 completed, -1 error
    public int state;
    public Surface surface;
    public AdLoader.AdLoadListener loadCallback;
    public PlaybackListener listener;
    /**
     * Must be set before the view is resumed or its surface appears, because updateControls,
     * updatePlayback and the completion handler all read it directly.
     */
    public VideoState videoState;
    public TextureView textureView;

    @Override
    public void onPrepared(MediaPlayer mp) {
        float videoRatio = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
        int parentWidth = getResources().getDisplayMetrics().widthPixels;
        int parentHeight = getResources().getDisplayMetrics().heightPixels;

        LayoutParams layoutParams = (LayoutParams) textureView.getLayoutParams();

        // Fits the video to the screen ratio. Example on a 1080x1920 screen (ratio 0.5625): a 16:9
        // video (1.78) is wider, so it takes this view's width and uses width / 1.78 as its
        // height. A video of ratio 0.5 is narrower, so it gets height 1920 and width 960.
        float parentRatio = (float) parentWidth / (float) parentHeight;
        if (videoRatio > parentRatio) {
            layoutParams.width = getWidth();
            layoutParams.height = (int) (layoutParams.width / videoRatio);
        } else {
            layoutParams.width = (int) (videoRatio * parentHeight);
            layoutParams.height = parentHeight;
        }

        layoutParams.gravity = Gravity.CENTER;

        textureView.setLayoutParams(layoutParams);

        // Moving to prepared (2) lets updatePlayback start or seek the player instead of setting
        // its source again.
        state = 2;
        updateControls();
        updatePlayback();
    }

    /**
     * Builds the player on the new surface; when autoPlay is off, playback waits until resume is
     * called.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        createPlayer(surfaceTexture);

        if (autoPlay) {
            prepareLocalFile();
        }
    }

    /**
     * Frees the player, surface and timer. Returning false means the TextureView does not release
     * the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public interface PlaybackListener {
        void onComplete();

        void onError();

        void onRenderStart();
    }

    /**
     * Polls a listener every 90 ms on RxJava's default interval scheduler, which runs off the main
     * thread. A tick is forwarded only when the position is at least 0 and the duration is above
     * 0, which filters out the -1 values the getters return.
     */
    public static class VideoProgressTimer {
        public ProgressListener listener;
        public Disposable disposable;

        public interface ProgressListener {
            long getCurrentPosition();

            long getDuration();

            void onProgress(long position, long duration);
        }

        public void start(ProgressListener progressListener) {
            this.listener = progressListener;
            dispose();

            disposable = Observable.interval(90L, 90L, TimeUnit.MILLISECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            long position;
                            long duration;

                            if (listener != null) {
                                position = listener.getCurrentPosition();
                                duration = listener.getDuration();

                                if (position >= 0 && duration > 0) {
                                    listener.onProgress(position, duration);
                                }
                            }
                        }
                    });
        }

        public void stop() {
            this.listener = null;
            dispose();
        }

        public void dispose() {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }
    }

    /**
     * Returns early while a player exists, so a repeated surface callback keeps the current player
     * and surface.
     */
    public final void createPlayer(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            return;
        }

        surface = new Surface(surfaceTexture);
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            // Buffering start shows the loading bar, and buffering end or the first rendered frame
            // hides it. The first rendered frame also notifies the listener.
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    String message = "onInfo: " + what;
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        loadingBar.setVisibility(View.VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        loadingBar.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onRenderStart();
                        }
                    }
                    return true;
                }
            });
            // Moves to state -1 and stops polling. Returning true keeps MediaPlayer from also
            // calling the completion listener.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.e("AdVideoView", "onError what = " + what);
                    state = -1;
                    if (progressTimer != null) {
                        progressTimer.stop();
                    }
                    if (listener != null) {
                        listener.onError();
                    }
                    return true;
                }
            });
            // Each finished seek starts playback, which is how updatePlayback resumes from a saved
            // position.
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    play();
                }
            });
            // Marks VideoState finished and stores the final position. After this, updateControls
            // shows the cover and updatePlayback no longer resumes.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    state = 7;
                    videoState.setFinished(true);
                    videoState.setPosition(mediaPlayer.getCurrentPosition());
                    if (progressTimer != null) {
                        progressTimer.stop();
                    }
                    if (listener != null) {
                        listener.onComplete();
                    }
                    updateControls();
                }
            });
            // Toggles from the current flag; in both branches applyMute sets the final icon and
            // volume.
            muteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (muted) {
                        muteButton.setImageResource(R.mipmap.fenreria_ic_nativead_mute_on);
                        applyMute(false);
                    } else {
                        applyMute(true);
                    }
                }
            });
            applyMute(this.muted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before a player exists, so the flag, the icon and the volume (0 or 1) only ever
     * change together.
     */
    public final void applyMute(boolean isMuted) {
        if (mediaPlayer == null) {
            return;
        }

        if (isMuted) {
            muteButton.setImageResource(R.mipmap.fenreria_ic_nativead_mute_on);
            mediaPlayer.setVolume(0, 0);
            muted = true;
        } else {
            muteButton.setImageResource(R.mipmap.fenreria_ic_nativead_mute_off);
            mediaPlayer.setVolume(1, 1);
            muted = false;
        }
    }

    /**
     * Also recreates the progress timer after release has discarded it, so a later play can start
     * polling again.
     */
    public final void updateControls() {
        if (this.videoState.isFinished()) {
            coverView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.GONE);
        }

        if (this.progressTimer == null) {
            progressTimer = new VideoProgressTimer();
        }
    }

    public final void requestAd() {
        this.loadingBar.setVisibility(View.VISIBLE);
        AdLoader.getInstance().removeListener(this.adInfo.getUrl(), this.loadCallback);
        AdLoader.getInstance().load(getContext(), this.adInfo.getUrl(), this.loadCallback);
    }

    public final void updatePlayback() {
        String tag = "AdVideoView";

        if (mediaPlayer == null) {
            Log.e(tag, "media player is null");
            return;
        }

        if (TextUtils.isEmpty(this.videoState.getRemoteUrl())) {
            Log.e(tag, "url can not be null");
            return;
        }

        // An empty play URL means no cached file has been resolved yet, so the asset is requested
        // instead.
        if (!TextUtils.isEmpty(this.videoState.getPlayUrl())) {
            // From idle (0), the source is set and prepared asynchronously, and onPrepared then
            // sets state 2 and calls back here. Setting state 1 first means a call made during
            // preparation matches neither branch and does nothing.
            if (this.state == 0) {
                try {
                    state = 1;
                    mediaPlayer.setDataSource(this.videoState.getPlayUrl());
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    state = -1;
                    if (listener != null) {
                        listener.onError();
                    }
                }
            } else if (this.state == 2
                    || this.state == 4
                    || (this.state == 7
                    && !this.videoState.isFinished())) {
                // This branch is entered for prepared (2), paused (4), or completed (7) while the
                // video is not finished. When the state is not 7 and the video is not finished, a
                // player that is already playing is left alone. In that case, a position within
                // 1000 ms of the saved one also plays in place. Every other case seeks to the
                // saved position, and the seek listener then starts playback. Example: saved 5000
                // with current 5400 plays at once; saved 5000 with current 0 seeks first.
                if (this.state != 7 && !this.videoState.isFinished()) {
                    if (mediaPlayer == null || mediaPlayer.isPlaying()) {
                        return;
                    }
                    if (Math.abs(mediaPlayer.getCurrentPosition() - this.videoState.getPosition()) < 1000) {
                        play();
                        return;
                    }
                }

                mediaPlayer.seekTo((int) this.videoState.getPosition());
            }
        } else {
            requestAd();
        }
    }

    public final void play() {
        state = 3;
        mediaPlayer.start();
        startProgressTimer();
    }

    /**
     * Clears autoPlay so a new surface does not start playback by itself. Only a player that is
     * actually playing gets paused and has its polling stopped.
     */
    public void pause() {
        autoPlay = false;

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            state = 4;
            mediaPlayer.pause();
            stopTimer();
        }
    }

    /**
     * If there is no player yet, updatePlayback only logs. Playback then begins later from
     * onSurfaceTextureAvailable, because autoPlay is now set.
     */
    public void resume() {
        autoPlay = true;
        updateControls();
        updatePlayback();
    }

    public final void stopTimer() {
        if (progressTimer != null) {
            progressTimer.stop();
        }
    }

    public final void prepareLocalFile() {
        if (this.videoState.getRemoteUrl() == null) {
            return;
        }

        Context context = getContext();

        File file = AssetCache.getInstance(context.getApplicationContext()).getCachedFile(this.videoState.getRemoteUrl());
        String url;

        if (file != null) {
            Uri uri = Uri.fromFile(file);
            url = uri.toString();
            this.videoState.setPlayUrl(url);
            updatePlayback();
        } else {
            requestAd();
        }
    }

    /**
     * The cover view gets the same parameters object as this view, so coverView must exist before
     * any layout parameters are set.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        coverView.setLayoutParams(layoutParams);
    }

    /**
     * Calls stop only from prepared or later (state 2 and up), because MediaPlayer does not accept
     * stop while idle, preparing or in error. It then frees the player, surface and timer and
     * returns to idle, so a new surface starts over. adInfo must be non-null here.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                if (state >= 2) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        this.state = 0;

        AdLoader.getInstance().removeListener(this.adInfo.getUrl(), this.loadCallback);

        if (progressTimer != null) {
            progressTimer.dispose();
            progressTimer = null;
        }
    }

    /**
     * Uses a 0-10000 scale: 4500 ms of 9000 ms gives 4500 * 10000 / 9000 = 5000, which is half the
     * bar. Each tick also saves the position into VideoState for later resuming.
     */
    public final void startProgressTimer() {
        if (!videoState.isFinished() && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(10000);
        }
        if (progressTimer != null) {
            progressTimer.start(new VideoProgressTimer.ProgressListener() {
                @Override
                public void onProgress(long position, long duration) {
                    videoState.setPosition(position);
                    if (videoState.isFinished() || progressBar == null) {
                        return;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress((int) ((position * 10000) / duration));
                }

                @Override
                public long getCurrentPosition() {
                    // After completion, when there is no player, or when the player throws, both
                    // getters return -1.
                    if (state == 7) {
                        return -1;
                    }
                    try {
                        if (mediaPlayer != null) {
                            return mediaPlayer.getCurrentPosition();
                        }
                        return -1;
                    } catch (Exception ignored) {
                        return -1;
                    }
                }

                @Override
                public long getDuration() {
                    if (state == 7) {
                        return -1;
                    }
                    try {
                        if (mediaPlayer != null) {
                            return mediaPlayer.getDuration();
                        }
                        return -1;
                    } catch (Exception ignored) {
                        return -1;
                    }
                }
            });
        }
    }
}
