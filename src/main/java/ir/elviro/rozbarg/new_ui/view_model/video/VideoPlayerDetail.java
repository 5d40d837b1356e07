/*
 * Plays one attachment, received as JSON in the intent's "data" extra, with ExoPlayer, or hands
 * links that are not internal to ActivityStarter.openURL and finishes. initializePlayer builds the
 * player and prepares the media, and releasePlayer tears it down. Which lifecycle callbacks call
 * them depends on the SDK level: above 23 it is onStart and onStop, and at or below 23 it is
 * onResume and onPause. The playback position is saved per attachment id through PrefManager on
 * release and on rotation, and it is read back after every prepare. The play button reaches
 * onPlayPause through an EventBus PlayPause event, delivered only while registered between onStart
 * and onStop.
 */
package ir.elviro.rozbarg.new_ui.view_model.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.player.media.PlayPause;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.DownloadUtil;
import ir.elviro.rozbarg.util.PrefManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayerDetail extends ParentActivity {
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    AttachmentItem attachmentItem;
    private PlayerView playerView;
    private TextViewEx start, end, name;
    private ImageView play;
    private SeekBar progress;

    /**
     * Shared by every instance, and used only by the DASH chunk data source in buildMediaSource.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private SimpleExoPlayer player;
    /**
     * Carries the play/pause intent across a release and rebuild: releasePlayer copies it from the
     * player, onResume forces it false, and onCreate and onConfigurationChanged force it true.
     */
    private boolean playWhenReady = true;
    private int currentWindow;
    /**
     * Only a seek target: initializePlayer overwrites it with the position stored in PrefManager
     * after each prepare.
     */
    public long playbackPosition;
    WebView webView;

    @Override
    public void setUniversalMediaPlayer() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setContentView(R.layout.activity_video_player_detail);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-dim lock tagged with the local class name; initializePlayer acquires it and
        // releasePlayer releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getLocalClassName());
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // If the parent activity exposes a player, its media is stopped so it doesn't play
        // alongside this video.
        if (getPlayer() != null)
            getPlayer().stopMedia();
        webView = findViewById(R.id.web_view);
        playerView = findViewById(R.id.player);
        start = findViewById(R.id.start);
        end = findViewById(R.id.end);
        play = findViewById(R.id.play);
        name = findViewById(R.id.name);
        progress = findViewById(R.id.bar);
        // The button rebuilds a released player first, so the PlayPause handler finds a live
        // player to toggle.
        play.setOnClickListener(view -> {
            if (player == null) initializePlayer();
            EventBus.getDefault().post(new PlayPause());
        });
        playWhenReady = true;
        initializePlayer();
    }

    public void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // From API 24 an activity can stay visible while paused in multi-window mode, so here the
        // player lives from onStart to onStop instead of onResume to onPause.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On old SDKs onPause always released the player, so it is rebuilt here, paused, with the
        // controls shown so the user can restart it.
        if (Util.SDK_INT <= 23 || player == null) {
            if (playerView != null)
                playerView.showController();
            playWhenReady = false;
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    /**
     * The play button's event: toggles playback of the video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayPause(PlayPause event) {
        player.setPlayWhenReady(!player.getPlayWhenReady());
    }

    private void initializePlayer() {
        initWebView();
        // The extras are parsed again on every call, so the intent must keep its extras bundle for
        // the activity's whole life.
        attachmentItem = new Gson().fromJson(this.getIntent()
                .getExtras().getString("data", ""), AttachmentItem.class);
        // Leaves before the wake lock or the player is touched, so nothing needs releasing for an
        // external link.
        if (!attachmentItem.isInternalLink()) {
            ActivityStarter.openURL(VideoPlayerDetail.this, attachmentItem.getPath());
            finish();
            return;
        }
        // initializePlayer runs several times per lifecycle but releasePlayer releases once
        if (!wakeLock.isHeld())
            wakeLock.acquire();
        playerView.setKeepScreenOn(true);
        // Built only once per release cycle, then sought to the window and position kept by the
        // last releasePlayer.
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                    .setTrackSelector(new DefaultTrackSelector())
                    .setLoadControl(new DefaultLoadControl()).build();
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            player.seekToDefaultPosition();
            player.seekTo(currentWindow, playbackPosition);
        }
        try {
            name.setText(attachmentItem.getTitle());
            if (DownloadUtil.fileExist(attachmentItem)) {
                // Takes the text after the last '/', so a path ending in "/videos/clip.mp4" looks
                // for "clip.mp4" in the public Downloads folder.
                String fileName = attachmentItem.getPath().substring(attachmentItem.getPath().lastIndexOf("/") + 1);
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                MediaSource mediaSource;
                Uri uri;
                // Below API 24 a plain file URI is used; from 24 on a FileProvider content URI is
                // used, with authority "<package>.provider".
                if (Build.VERSION.SDK_INT < 24) {
                    uri = Uri.fromFile(file);
                } else {
                    uri = FileProvider.getUriForFile(
                            this, getApplicationContext()
                                    .getPackageName() + ".provider", file);
                }
                mediaSource = buildMediaSource(uri, true);
                // Both false flags keep the current position and state, so the seek just below
                // decides where playback starts.
                player.prepare(mediaSource, false, false);
            } else {
                MediaSource mediaSource = buildMediaSource(Uri.parse(attachmentItem.getPath()), false);
                player.prepare(mediaSource, false, false);
            }
            playbackPosition = PrefManager.getInstance(VideoPlayerDetail.this).getMediaPos(attachmentItem.getId());
            player.seekTo(currentWindow, playbackPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Each player gets one release here, which pairs with the isHeld check before acquire.
            wakeLock.release();
            PrefManager.getInstance(VideoPlayerDetail.this)
                    .setMediaPos(attachmentItem.getId(), (int) player.getCurrentPosition());
            // Remembered so the next initializePlayer resumes the same window and play state.
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            // Setting it to null is what tells initializePlayer, onResume and the play button that
            // the player must be rebuilt.
            player = null;
        }
    }

    private MediaSource buildMediaSource(Uri uri, boolean download) {
        // Matches substrings, tried in order, of the last path segment: "clip.mp4" is progressive,
        // "index.m3u8" is HLS, and anything else is DASH; "mp4_list.m3u8" is progressive because
        // the mp3/mp4 test comes first.
        if (uri.getLastPathSegment().contains("mp3") || uri.getLastPathSegment().contains("mp4")) {
            // Remote files use HTTP with 8000 ms connect and read timeouts and cross-protocol
            // redirects allowed; local ones use DefaultDataSourceFactory, which can read the file
            // and content URIs built above.
            if (!download)
                return new ProgressiveMediaSource.Factory(
                        new DefaultHttpDataSourceFactory("exoplayer-codelab", null, 8000, 8000, true))
                        .createMediaSource(uri);
            else
                return new ProgressiveMediaSource.Factory(
                        new DefaultDataSourceFactory(
                                this, "ua"),
                        new DefaultExtractorsFactory()).createMediaSource(uri);
        } else if (uri.getLastPathSegment().contains("m3u8")) {
            return new HlsMediaSource.Factory(
                    new DefaultHttpDataSourceFactory("exoplayer-codelab", null, 8000, 8000, true))
                    .createMediaSource(uri);
        } else {
            // DASH segments are fetched through the bandwidth-metered factory, and the manifest
            // through the factory with timeouts.
            DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(
                    new DefaultHttpDataSourceFactory("ua", BANDWIDTH_METER));

            DefaultHttpDataSourceFactory manifestDataSourceFactory = new DefaultHttpDataSourceFactory(
                    "exoplayer-codelab", null, 8000, 8000, true);

            return new DashMediaSource.Factory(
                    dashChunkSourceFactory, manifestDataSourceFactory).createMediaSource(uri);
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUiFullScreen() {
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // Same as the fullscreen flags but without SYSTEM_UI_FLAG_FULLSCREEN, so in portrait the
        // status bar stays visible.
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the activity's current resources rather than newConfig to pick the system-UI mode.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUiFullScreen();
        } else hideSystemUi();
        // Playback resumes after rotation. The existing player is reused, and its position is
        // saved first, since initializePlayer seeks to the saved one.
        if (player != null)
            PrefManager.getInstance(VideoPlayerDetail.this).setMediaPos(attachmentItem.getId(), (int) player.getCurrentPosition());
        playWhenReady = true;
        initializePlayer();
    }

    @Override
    public void onBackPressed() {
        // Releasing here saves the position and drops the wake lock before the activity goes.
        releasePlayer();
        super.onBackPressed();
    }
}
