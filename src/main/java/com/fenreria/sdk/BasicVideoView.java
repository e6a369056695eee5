/*
 * Plays one ad video from a local file into a TextureView with the platform MediaPlayer, tracking
 * its own state number and a saved position in mediaSource. Setup runs initView, then
 * createMediaPlayer once a surface texture exists, then preparePlayback. In state 0 that call
 * loads the file and prepares it asynchronously, and onPrepared calls it again to start or seek.
 * pause saves the position, and release drops the player and resets the state to 0 so the next
 * preparePlayback loads the file again. The hooks onStart, onPlay, onEnd, onClose and
 * updateProgress do nothing here.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.fenreria.sdk.rewardedvideo.VideoTextureView;

import java.util.concurrent.TimeUnit;

import fenreria.video.AdVideoPlayData;

public class BasicVideoView extends AdVideoView implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener {

    // 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused
    public int playbackState;
    /**
     * When false, a newly available surface texture still creates the player but does not call
     * preparePlayback; suspend clears it and resume sets it again.
     */
    public boolean shouldPlay = true;

    public MediaPlayer mediaPlayer;
    public MediaPlayer.OnPreparedListener preparedListener;
    public VideoTextureView textureView;
    /**
     * Kept after the surface is destroyed so onSurfaceTextureAvailable can hand it back to
     * textureView instead of adopting the new texture.
     */
    public SurfaceTexture surfaceTexture;

    public Surface surface;
    /**
     * Holds the URL, local file path, saved position and finished flag; only the file path is
     * given to the player, while the URL must merely be non-empty.
     */
    public final AdVideoPlayData mediaSource = new AdVideoPlayData();
    public MediaPlayer.OnInfoListener infoListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    public MediaPlayer.OnCompletionListener completionListener;

    public BasicVideoView(Context context, String url, String file) {
        super(context);
        // If the play data reports that it already finished, playback restarts from position 0.
        if (mediaSource.isFinish()) {
            mediaSource.setFinish(false);
            mediaSource.setPosition(0L);
        }
        this.playbackState = 0;
        mediaSource.setUrl(url);
        mediaSource.setFileUrl(file);
        initView();
    }

    @Override
    public void mute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
    }

    @Override
    public void updateProgress(long currentPosition, long duration) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void suspend() {
        // Cleared before pausing so a later surface callback will not restart playback on its own.
        shouldPlay = false;
        pause();
    }

    @Override
    public int getCurrentPosition() {
        // Gives 0 when no player exists, for example after release.
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public void resume() {
        // Sets shouldPlay again and goes through preparePlayback, which loads, starts or seeks
        // depending on the state and the saved position.
        shouldPlay = true;
        onSurfaceReady();
        play();
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The saved position is what preparePlayback later compares against and seeks to, and
            // state 4 lets it take that path.
            mediaSource.setPosition(getCurrentPosition());
            playbackState = 4;
            mediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Back to 0 so that preparePlayback on a new player calls setDataSource and prepareAsync
        // again.
        playbackState = 0;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public void play() {
        preparePlayback();
    }

    @Override
    public void unmute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1, 1);
        }
    }

    public final void createMediaPlayer(SurfaceTexture surface) {
        // Only one player exists at a time; further calls do nothing until release clears the
        // field.
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        // The listener fields are read once here, so listeners set after the player exists do not
        // reach it; callers set them before the surface becomes available.
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Forwards the size the player reports to textureView.
                textureView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            }
        });
        try {
            // Wraps the stored surfaceTexture in a Surface only once; an existing Surface is
            // reused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && this.surface == null) {
                this.surface = new Surface(this.surfaceTexture);
            }
            mediaPlayer.setSurface(this.surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (this.errorListener != null) {
                errorListener.onError(mediaPlayer, -1, 0);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // State 2 makes the following preparePlayback start or seek instead of loading again;
        // preparedListener hears of it only after that call.
        this.playbackState = 2;
        onSurfaceReady();
        preparePlayback();
        if (this.preparedListener != null) {
            preparedListener.onPrepared(mediaPlayer);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // From API 18 a kept surfaceTexture is put back into textureView so the player stays on
        // the same texture; otherwise the incoming texture is stored and used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (this.surfaceTexture != null) {
                textureView.setSurfaceTexture(this.surfaceTexture);
                createMediaPlayer(this.surfaceTexture);
            } else {
                this.surfaceTexture = surface;
                createMediaPlayer(surface);
            }
        } else {
            // On older APIs each callback makes a new Surface from the incoming texture and gives
            // it to an existing player, or creates one.
            if (this.surface == null) {
                this.surface = new Surface(surface);
                createMediaPlayer(this.surfaceTexture);
            } else {
                this.surface = new Surface(surface);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(this.surface);
                } else {
                    createMediaPlayer(this.surfaceTexture);
                }
            }
        }
        if (shouldPlay) {
            preparePlayback();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        // Returning false tells TextureView not to release the SurfaceTexture, which keeps
        // surfaceTexture usable when the view comes back; the player and Surface are still
        // released.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        this.completionListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        this.errorListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        this.infoListener = l;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        this.preparedListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        this.seekCompleteListener = l;
    }

    public final void preparePlayback() {
        if (mediaPlayer == null) {
            Log.e("AdVideoView", "media player is null");
            return;
        }
        if (TextUtils.isEmpty(mediaSource.getUrl())) {
            Log.e("AdVideoView", "url can not be null");
            return;
        }
        // An empty file path returns without a log, unlike the two checks above.
        if (TextUtils.isEmpty(mediaSource.getFileUrl())) {
            return;
        }
        if (playbackState == 0) {
            try {
                // The state moves to 1 before loading, so if setDataSource or prepareAsync throws
                // it stays 1 and later calls skip this branch until release resets it.
                playbackState = 1;
                mediaPlayer.setDataSource(mediaSource.getFileUrl());
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                if (this.errorListener != null) {
                    errorListener.onError(mediaPlayer, -1, 0);
                }
            }
        } else if (playbackState == 2 || playbackState == 4 || (playbackState == 7 && !mediaSource.isFinish())) {
            // A paused or prepared player that is near the saved position starts at once: saved
            // 4800 ms and current 5200 ms differ by 400, under 1000, so it starts; a current 3000
            // ms differs by 1800 and falls through to the seek.
            if (playbackState != 7 && !mediaSource.isFinish()) {
                if (mediaPlayer == null || mediaPlayer.isPlaying()) {
                    return;
                }
                if (Math.abs(mediaPlayer.getCurrentPosition() - mediaSource.getPosition()) < TimeUnit.SECONDS.toMillis(1)) {
                    startPlayback();
                    return;
                }
            }
            // Only seeks; once the seek lands, another preparePlayback call finds the two
            // positions within a second and starts.
            mediaPlayer.seekTo((int) (mediaSource.getPosition()));
        }
    }

    public final void onSurfaceReady() {
    }

    public final void initView() {
        // If the texture is already available, the available callback has already passed, so the
        // player is created and prepared here directly.
        LayoutInflater.from(getContext()).inflate(R.layout.fenreria_vast_video_view, this);
        textureView = findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);
        if (textureView.isAvailable()) {
            createMediaPlayer(textureView.getSurfaceTexture());
            preparePlayback();
        }
    }

    public final void startPlayback() {
        // mediaPlayer is non-null here because preparePlayback checked it before calling.
        playbackState = 3;
        mediaPlayer.start();
    }
}
