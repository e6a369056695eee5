/*
 * Shows only a countdown and no video. Its length comes from the intent's time count, else the
 * ad's video duration, else five seconds. The close button appears only when the count ends. The
 * ad comes from VideoAdController.getCurrent(), so the screen finishes at once when no ad is
 * current.
 */
package com.fenreria.sdk.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenreria.sdk.AdvertData;
import com.fenreria.sdk.core.videoad.VideoAdController;

import ad.rewarded.TickTimer;

/**
 * Stand-in for the rewarded video player screen (the SDK's player activity is not in the tree).
 * It plays nothing: it counts the ad's seconds down with the SDK's TickTimer and reports to the
 * {@link VideoAdController} being shown: shown on start, clicked on a tap, completed when the
 * count reaches zero, closed on the close button or back.
 */
public class RewardedVideoCacheActivity extends Activity implements TickTimer.TimerCallback {
    public static final String EXTRA_TITLE = "extra.title";
    public static final String EXTRA_DESC = "extra.desc";
    public static final String EXTRA_STYLE = "extra.style";
    public static final String EXTRA_URL = "extra.url";
    public static final String EXTRA_PATH = "extra.path";
    public static final String EXTRA_COVER = "extra.cover";
    public static final String EXTRA_TIME_COUNT = "extra.timecount";
    public static final String EXTRA_ADVERT = "extra.advert";
    public static final int DEFAULT_SECONDS = 5;

    public VideoAdController controller;
    public TickTimer timer;
    public TextView countView;
    public TextView closeView;
    public int seconds;

    public static Intent createIntent(Context context, String title, String desc, String style, String url, String path,
                                      String cover, int timeCount, AdvertData advertData) {
        Intent intent = new Intent(context, RewardedVideoCacheActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESC, desc);
        intent.putExtra(EXTRA_STYLE, style);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_COVER, cover);
        intent.putExtra(EXTRA_TIME_COUNT, timeCount);
        intent.putExtra(EXTRA_ADVERT, advertData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = VideoAdController.getCurrent();
        if (controller == null) {
            finish();
            return;
        }
        seconds = getIntent().getIntExtra(EXTRA_TIME_COUNT, 0);
        if (seconds <= 0 && controller.ad.getVideoAsset() != null) {
            seconds = controller.ad.getVideoAsset().getDuration();
        }
        if (seconds <= 0) {
            seconds = DEFAULT_SECONDS;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setOnClickListener(v -> controller.notifyClicked(this));

        countView = new TextView(this);
        countView.setTextColor(Color.WHITE);
        countView.setText(String.valueOf(seconds));
        root.addView(countView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        closeView = new TextView(this);
        closeView.setTextColor(Color.WHITE);
        closeView.setText("\u00d7");
        closeView.setTextSize(24);
        closeView.setPadding(24, 8, 24, 8);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(v -> close());
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        controller.notifyShown();
        timer = new TickTimer(seconds, this);
        timer.start();
    }

    @Override
    public void onTick(int currentTick) {
        countView.setText(String.valueOf(Math.max(0, seconds - currentTick)));
    }

    @Override
    public void onFinish() {
        countView.setText("0");
        controller.notifyCompleted();
        closeView.setVisibility(View.VISIBLE);
    }

    public void close() {
        if (timer != null) {
            timer.reset();
        }
        if (controller != null) {
            controller.notifyClosed();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.reset();
        }
        if (controller != null && !isChangingConfigurations()) {
            controller.notifyClosed();
        }
        super.onDestroy();
    }
}
