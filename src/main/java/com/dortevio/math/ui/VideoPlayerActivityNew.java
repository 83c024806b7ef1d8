/*
 * Plays one video URL full screen with MediaPlayer. start builds the launching intent. onCreate
 * reads the URL and title and then waits for the surface, because a player can only be given a
 * display once the surface exists. surfaceCreated makes and prepares a new player; the prepared
 * listener hides the spinner and starts playback, and any failure shows the error text. The player
 * lives only as long as the surface: surfaceDestroyed and onDestroy both release it.
 */
package com.dortevio.math.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dortevio.math.databinding.ActivityVideoPlayerNewBinding;

import java.io.IOException;

/**
 * Plays a video from a URL full screen (MediaPlayer on a SurfaceView); shows the error text when
 * it cannot be played.
 */
public class VideoPlayerActivityNew extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String EXTRA_URL = "video_url";
    private static final String EXTRA_TITLE = "video_title";

    private ActivityVideoPlayerNewBinding binding;
    private MediaPlayer mediaPlayer;
    private String url;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, VideoPlayerActivityNew.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVideoPlayerNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        url = getIntent().getStringExtra(EXTRA_URL);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        binding.ivBack.setOnClickListener(v -> finish());
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.tvError.setVisibility(View.GONE);
        binding.surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Each new surface gets a fresh player, replacing the one released when the previous
        // surface was destroyed.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setOnPreparedListener(mp -> {
            binding.progressBar.setVisibility(View.GONE);
            mp.start();
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            showError();
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once, and playback starts only in the prepared listener.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            showError();
        }
    }

    private void showError() {
        binding.progressBar.setVisibility(View.GONE);
        binding.tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        release();
    }

    private void release() {
        // Nulling the field after release makes the second call, from onDestroy after
        // surfaceDestroyed, do nothing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }
}
