/*
 * Plays a game video full screen with ExoPlayer, starting from the URI in the launching intent and
 * then growing the playlist with related videos loaded in the background. onCreate sets up the
 * views, the data source factory and the player, prepares the intent's video as a one-item
 * ConcatenatingMediaSource, and then starts a loader. The loader picks match videos or game videos
 * from intent extras, and buildPlaylist inserts them around the playing item so that player window
 * indices line up with videoList. The sound toggle is stored per mode and drives the volume and
 * audio focus. The download button acts on the current window's item and is reported by broadcast
 * when the screen closes.
 */
package com.miui.soltezo.ui;

import app.device.TextPopupHelper;

import app.settings.AppSettingsPrefs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import collection.CollectionUtils2;

import melveNo.TaskScheduler;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.soltezo.model.ChildItem;
import com.miui.soltezo.utils.ActivityHelper;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.ConfigListReader;
import com.miui.soltezo.utils.GameCenterUtils;
import com.miui.soltezo.utils.MediaScanner;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.utils.VideoRepository;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

public class GameVideoPlayActivity extends EntertainmentBaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<ChildItem>> {
    private static final String TAG = "GameVideoPlayActivity";
    /**
     * Loader id shared by initLoader in onCreate and destroyLoader in buildPlaylist.
     */
    private static final int VIDEOS_LOADER = 325;
    private DataSource.Factory dataSourceFactory;
    private Uri videoUri;
    /**
     * Kept in the range 0 to 1 by setVolumeLevel; requestAudioFocus also reads it.
     */
    protected float volume = 1.0f;
    protected boolean soundEnabled;

    private String dataUrl;
    private String gameType;
    /**
     * Filled by buildPlaylist in the same order as the playlist windows, so
     * player.getCurrentWindowIndex() can index it directly.
     */
    private final List<ChildItem> videoList = new ArrayList<>();
    /**
     * Created fresh by each preparePlayer call; buildPlaylist adds sources to whichever instance
     * is current.
     */
    private ConcatenatingMediaSource mediaSource;

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultBandwidthMeter bandwidthMeter;
    private boolean playerInitialized = false;
    private boolean playerError;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DefaultTrackSelector trackSelector;
    private boolean isGameboxMode;

    protected AudioManager audioManager;
    /**
     * Focus changes are ignored, so losing audio focus does not pause or duck playback.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };

    private android.widget.ImageView volumeButton;
    private android.widget.ImageView downloadButton;
    /**
     * Set once a download starts and read when the screen closes to decide whether to broadcast.
     */
    private boolean downloadClicked = false;
    /**
     * Lets the first visibility update be skipped, so the value passed in the intent stays on
     * screen until the player reports ready again.
     */
    private boolean skipNextVisibilityUpdate = true;
    private VideoListLoader loader;

    /**
     * Holds the activity only weakly, so a slow background load does not keep a finished activity
     * alive; repository calls use the application context instead.
     */
    private static class VideoListLoader extends AsyncAppLoader {
        private final WeakReference<GameVideoPlayActivity> activityRef;
        private Context appContext;

        public VideoListLoader(GameVideoPlayActivity activity) {
            super(activity);
            appContext = activity.getApplicationContext();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<ChildItem> loadInBackground() {
            return loadVideos();
        }

        /**
         * Returns null when the activity is gone or finishing. Otherwise a non-empty
         * "key_match_info" extra selects match videos, and any other case loads all videos for the
         * intent's game type.
         */
        public List<ChildItem> loadVideos() {
            List<ChildItem> items = null;
            GameVideoPlayActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                Intent intent = activity.getIntent();
                String matchInfo = intent.getStringExtra("key_match_info");
                if (!TextUtils.isEmpty(matchInfo)) {
                    Log.i(GameVideoPlayActivity.TAG, "load match videos");
                    items = VideoRepository.loadMatchVideos(appContext, matchInfo);
                } else {
                    Log.i(GameVideoPlayActivity.TAG, "load all videos");
                    items = VideoRepository.loadGameVideos(appContext, GameVideoPlayActivity.getGameType(activity));
                }
            }
            return items;
        }
    }

    @Override
    public Loader<List<ChildItem>> onCreateLoader(int id, Bundle args) {

        // Kept in a field so onDestroy can cancel a load still in progress.
        loader = new VideoListLoader(this);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<ChildItem>> loader, List<ChildItem> data) {
        buildPlaylist(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<List<ChildItem>> loader) {

    }

    protected void onCreate(Bundle savedInstanceState) {
        setTheme(com.miui.rank.R.style.RankTheme);
        // Unsupported builds call super.onCreate and finish without inflating any views or
        // creating a player.
        if (Build.IS_INTERNATIONAL_BUILD || !AppSupportUtils.isVideoPlaySupported()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_play);
        // initView has to run before preparePlayer because it creates the player and the data
        // source factory that preparePlayer uses.
        ScreenUtils.setFullscreenUi(this);
        ActivityHelper.init(this);

        initView();

        preparePlayer();

        // Starts the background list load only after the single intent video is prepared, so
        // playback does not wait for the list.
        LoaderManager.getInstance(this).initLoader(VIDEOS_LOADER, null, this);
    }

    private class PlayerEventListener implements Player.Listener {
        private final GameVideoPlayActivity activity;

        private PlayerEventListener() {
            this.activity = GameVideoPlayActivity.this;
        }

        /**
         * A source error (type 0) stops play-when-ready. Every error sets playerError, so a later
         * initPlayer call prepares again; a behind-live-window error triggers initPlayer at once.
         */
        public void onPlayerError(PlaybackException error) {
            if (error instanceof ExoPlaybackException && ((ExoPlaybackException) error).type == 0) {
                getPlayer(this.activity).setPlayWhenReady(false);
            }

            setPlayerError(this.activity, true);
            if (isBehindLiveWindowError(error)) {
                this.activity.initPlayer();
            }
        }

        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The screen stays on only while playback is wanted and the state is neither idle (1)
            // nor ended (4).
            if (playbackState != 1 && playbackState != 4 && playWhenReady) {
                getPlayerView(this.activity).setKeepScreenOn(true);
            } else {
                getPlayerView(this.activity).setKeepScreenOn(false);
            }

            if (!playWhenReady) {
                if (playbackState == 3) {
                    updateButtonFromPlayer(this.activity);
                }
            } else {
                switch (playbackState) {
                    // Ready (3) refreshes the download button. While playing it also reapplies the
                    // sound setting, which requests or abandons audio focus to match.
                    case 3: {
                        updateButtonFromPlayer(this.activity);
                        this.activity.setSoundEnabled(this.activity.soundEnabled);
                        break;
                    }
                    // Ended (4) rewinds to the default position and pauses, so the video stops on
                    // its start instead of replaying.
                    case 4: {
                        getPlayer(this.activity).seekToDefaultPosition();
                        getPlayer(this.activity).setPlayWhenReady(false);
                    }
                }
            }

        }
    }

    public void initPlayer() {

        // Returns early once preparePlayer has run, and becomes usable again after releasePlayer
        // clears the flag.
        if (this.playerInitialized) {
            return;
        }
        boolean playerNull = false;
        if (player == null) {
            playerNull = true;
        }
        // A player is built only when none exists and the layout supplied a PlayerView. It reuses
        // trackSelectorParameters, which releasePlayer saves from the last track selector.
        if (playerNull && playerView != null) {

            trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
            trackSelector.setParameters(trackSelectorParameters);

            Context context = getApplicationContext();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
            player = new SimpleExoPlayer.Builder(context, renderersFactory)
                    .setTrackSelector(trackSelector)
                    .build();

            player.addListener(new PlayerEventListener());
            playerView.setControllerAutoShow(false);
            playerView.setControllerHideOnTouch(true);
            playerView.setControllerShowTimeoutMs(3000);

            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
        }
        // Prepares a newly built player, or an existing one after onPlayerError set the flag.
        if (playerNull || this.playerError) {
            preparePlayer();
        }

    }

    private void initView() {
        Intent intent = getIntent();
        dataUrl = intent.getDataString();
        gameType = intent.getStringExtra("key_game_type");
        // Gives the initial download button visibility; updateDownloadButtonVisibility leaves it
        // alone on its first call.
        boolean hasDownloads = intent.getBooleanExtra("key_download_status", false);

        View backView = findViewById(R.id.back_button);
        if (backView != null) {
            if (ScreenUtils.isRtlLayout()) {
                backView.setRotation(180.0f);
            }
            backView.setOnClickListener(this);
        }

        playerView = findViewById(R.id.video_surface_view);
        volumeButton = (android.widget.ImageView) findViewById(R.id.sound_button);
        downloadButton = findViewById(R.id.download_button);
        if (volumeButton != null) {
            volumeButton.setOnClickListener(this);
        }
        if (downloadButton != null) {
            downloadButton.setOnClickListener(this);
            downloadButton.setVisibility(hasDownloads ? View.VISIBLE : View.INVISIBLE);
        }

        // The meter, the data source factory and the track selector parameters must exist before
        // initPlayer runs, since initPlayer and preparePlayer read them.
        bandwidthMeter = new DefaultBandwidthMeter.Builder(this).setResetOnNetworkTypeChange(false).build();
        dataSourceFactory = createDataSourceFactoryForMeter(true);
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        initPlayer();
    }

    /**
     * Passing true attaches bandwidthMeter as the transfer listener of both the default and the
     * HTTP factories; false leaves both without one.
     */
    private DataSource.Factory createDataSourceFactoryForMeter(boolean chTransferListener) {
        return createDataSourceFactory(chTransferListener
                ? bandwidthMeter
                : null);
    }

    private DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter chBandwidthMeter) {
        HttpDataSource.Factory httpDataSourceFactory = this.createHttpDataSourceFactory(chBandwidthMeter);
        return new DefaultDataSourceFactory(this, chBandwidthMeter, httpDataSourceFactory);
    }


    private HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter chBandwidthMeter) {
        String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        return new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(chBandwidthMeter);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // An override such as "m3u8" becomes ".m3u8". Both callers pass null, so the type comes
        // from the last path segment, for example "clip.mp4" giving progressive content.
        String fileExtension = !TextUtils.isEmpty(overrideExtension)
                ? "."
                + overrideExtension
                : uri.getLastPathSegment();
        int type = Util.inferContentType(fileExtension);

        MediaSource mediaSource = null;
        switch (type) {
            // HLS
            case 2:
                mediaSource = (new HlsMediaSource.Factory(dataSourceFactory))
                        .createMediaSource(MediaItem.fromUri(uri));
                break;
            // Progressive (other) content
            case 4:
                mediaSource = (new ProgressiveMediaSource.Factory(dataSourceFactory))
                        .createMediaSource(MediaItem.fromUri(uri));
                break;
        }

        // Any inferred type other than HLS (2) or other (4) leaves the result null.
        return mediaSource;
    }

    private static boolean isBehindLiveWindow(PlaybackException playerError) {
        if (playerError instanceof ExoPlaybackException
                && ((ExoPlaybackException) playerError).type == 0) {
            // Walks the whole cause chain, so a BehindLiveWindowException wrapped at any depth
            // under a source error still counts.
            for (Throwable cause = playerError.getCause();
                 cause != null; cause = cause.getCause()) {
                if (cause instanceof BehindLiveWindowException) {
                    return true;
                }
            }
        }

        return false;
    }

    private void preparePlayer() {
        // Without a data URL nothing is prepared and playerInitialized stays false.
        if (TextUtils.isEmpty(dataUrl)) {
            return;
        }
        videoUri = Uri.parse(dataUrl);
        // Returns when a storage permission request has just been shown, so the video is not
        // prepared on this call.
        if (Util.maybeRequestReadExternalStoragePermission(this, new Uri[]{videoUri})) {
            return;
        }

        mediaSource = new ConcatenatingMediaSource();
        MediaSource videoSource = buildMediaSource(videoUri, null);
        mediaSource.addMediaSource(videoSource);
        // Resets the position and keeps the player state, starting at the first window of the new
        // one-item playlist.
        player.prepare(mediaSource, true, false);
        playerError = false;
        playerInitialized = true;
        // An absent "key_match_info" means gamebox mode. That mode chooses which stored sound
        // preference (default on) is read here and written by setSoundEnabled.
        isGameboxMode = TextUtils.isEmpty(getIntent().getStringExtra("key_match_info"));
        boolean voiceEnabled = AppSettingsPrefs.getBoolean(isGameboxMode ? "key_video_play_gamebox_volume" : "key_video_play_match_volume", true);
        soundEnabled = voiceEnabled;
        setSoundEnabled(voiceEnabled);
    }

    public void buildPlaylist(Loader<List<ChildItem>> loader, List<ChildItem> data) {

        // The loader is destroyed on every delivery, so the list is applied once and a later
        // restart does not reload it.
        LoaderManager.getInstance(this).destroyLoader(VIDEOS_LOADER);
        
        try {
            if (CollectionUtils2.isEmpty(data)) {
                return;
            }

            videoList.clear();
            videoList.addAll(data);
            List<MediaSource> sources = new ArrayList<>();
            int playIndex = -1;
            for (int i = 0; i < data.size(); i++) {
                // Each item's local file is turned into a URI. The item whose URI string equals
                // the intent's data URL is the one already playing.
                Uri uri = TextPopupHelper.getUriForFile(this, new File(GameCenterUtils.getVideoPath(data.get(i))));
                if (uri != null) {
                    if (TextUtils.equals(dataUrl, uri.toString())) {
                        playIndex = i;
                    }
                }
                sources.add(buildMediaSource(uri, null));
            }

            // The current video is already playing; add the others around it
            if (playIndex >= 0) {
                List<MediaSource> beforeSources = sources.subList(0, playIndex);
                List<MediaSource> afterSources = sources.subList(playIndex + 1, sources.size());
                mediaSource.addMediaSources(0, beforeSources);
                mediaSource.addMediaSources(afterSources);
            }
        } catch (Exception e) {
            Log.e(TAG, "process error", e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing keeps the player and its position, so onResume can continue from the same spot.
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TouchPrefUtils.refresh();
        resumePlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a load still running so its result is not delivered to a destroyed activity.
        if (loader != null) {
            loader.cancelLoad();
        }
        releasePlayer();
        abandonAudioFocus();
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }

    }

    public void releasePlayer() {

        if (player != null) {
            if (trackSelector != null) {
                // Saves the track selection settings so the next player built by initPlayer starts
                // with them.
                trackSelectorParameters = trackSelector.getParameters();
            }
            player.setPlayWhenReady(false);
            player.release();
            player = null;
            trackSelector = null;
            // Clearing the flag lets the next initPlayer build and prepare a new player.
            playerInitialized = false;
        }
    }

    public void resumePlayback() {

        // Calls play whenever playback was wanted or the player is not playing at the moment.
        if (player != null && (player.getPlayWhenReady() || !player.isPlaying())) {
            player.play();
        }

    }

    /**
     * Stores the choice under the key for the current mode, maps it to full or zero volume, and
     * marks the button selected while sound is on.
     */
    public void setSoundEnabled(boolean isSoundEnabled) {
        soundEnabled = isSoundEnabled;
        AppSettingsPrefs.putBoolean(isGameboxMode
                ? "key_video_play_gamebox_volume"
                : "key_video_play_match_volume", isSoundEnabled);
        setVolumeLevel(soundEnabled ? 1.0f : 0.0f);
        volumeButton.setSelected(isSoundEnabled);
    }

    /**
     * Clamps the value into 0 to 1, so 1.5 becomes 1.0 and -0.2 becomes 0.0. It reaches the player
     * and audio focus only after preparePlayer has run.
     */
    public void setVolumeLevel(float volume) {
        this.volume = volume;
        if (volume < 0.0f) {
            this.volume = 0.0f;
        }
        if (this.volume > 1.0f) {
            this.volume = 1.0f;
        }
        if (playerInitialized && player != null) {
            player.setVolume(this.volume);
            // Muted playback gives up audio focus, and any audible level asks for it.
            if (this.volume > 0.0f) {
                requestAudioFocus();
            } else {
                abandonAudioFocus();
            }
        }
    }

    private boolean requestAudioFocus() {
        boolean hasFocus = false;
        // The AudioManager is fetched lazily from the application context and then reused.
        if (audioManager == null) {
            audioManager = (AudioManager) (Application.getInstance().getSystemService(Context.AUDIO_SERVICE));
        }
        // Requests lasting focus on the music stream and only when the volume is above zero; it
        // returns whether the request was granted.
        if (audioManager != null && volume > 0) {
            int result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            hasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        return hasFocus;
    }

    /**
     * Returns true when the system reports the focus release as granted.
     */
    private boolean abandonAudioFocus() {
        boolean hasFocus = false;

        if (audioManager == null) {
            audioManager = (AudioManager) (Application.getInstance().getSystemService(Context.AUDIO_SERVICE));
        }
        if (audioManager != null) {
            int result = audioManager.abandonAudioFocus(audioFocusListener);
            hasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        return hasFocus;
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, and the download broadcast and finish follow.
        super.onBackPressed();
        finishWithDownloadResult();
    }

    private void finishWithDownloadResult() {
        if (downloadClicked) {
            // Tells local listeners that a download was started from this screen.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("key_download_click"));
        }
        finish();
    }

    /**
     * Static accessors give PlayerEventListener access to the activity's private state.
     */
    static SimpleExoPlayer getPlayer(GameVideoPlayActivity activity) {
        return activity.player;
    }

    static String getGameType(GameVideoPlayActivity activity) {
        return activity.gameType;
    }

    static void updateButtonFromPlayer(GameVideoPlayActivity activity) {
        activity.updateDownloadButtonVisibility();
    }

    static PlayerView getPlayerView(GameVideoPlayActivity activity) {
        return activity.playerView;
    }

    static void setPlayerError(GameVideoPlayActivity activity, boolean isError) {
        activity.playerError = isError;
    }

    private void updateDownloadButtonVisibility() {
        if (player == null) {
            return;
        }
        int index = player.getCurrentWindowIndex();
        // Acts only when the current window has an entry in videoList, that is, after
        // buildPlaylist has filled it.
        if (index >= 0 && index < videoList.size()) {
            // The first update keeps the visibility passed in with the intent
            if (skipNextVisibilityUpdate) {
                skipNextVisibilityUpdate = false;
                return;
            }
            // Shows the button only when the current video can still be downloaded.
            downloadButton.setVisibility(
                    GameCenterUtils.isDownloadable(videoList.get(player.getCurrentWindowIndex()))
                            ? android.view.View.VISIBLE
                            : android.view.View.INVISIBLE
            );
        }
    }

    private void downloadVideo(final View view, final ChildItem video) {
        // A video without a remote URL is ignored and does not count as a download click.
        if (TextUtils.isEmpty(video.getVideoUrl())) {
            return;
        }
        // Marked before the download runs, so the broadcast is sent on close even if the download
        // later fails.
        downloadClicked = true;
        TaskScheduler.getInstance().runLight(new Runnable() {
            @Override
            public void run() {
                // Downloads, scans the saved file and stores the item on a background task. The
                // button is hidden and the toast shown only when saveVideo succeeds.
                String localPath = ConfigListReader.download(video.getVideoUrl());
                MediaScanner.scanMediaFile(localPath);
                video.setLocalPath(localPath);
                Context context = getApplicationContext();
                if (VideoRepository.saveVideo(context, video)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.setVisibility(View.INVISIBLE);
                            }
                            Toast.makeText(GameVideoPlayActivity.this, getString(R.string.download_finish_text), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    static boolean isBehindLiveWindowError(PlaybackException error) {
        return isBehindLiveWindow(error);
    }

    @Override
    public void onClick(View v) {
        // The back button skips the base back handling and finishes directly after the broadcast
        // check.
        switch (v.getId()) {
            case R.id.back_button:
                finishWithDownloadResult();
                break;
            case R.id.sound_button:
                setSoundEnabled(!soundEnabled);
                break;
            case R.id.download_button:
                if (!CollectionUtils2.isEmpty(videoList)) {
                    // Uses the current window index as an index into videoList, which depends on
                    // the order set up by buildPlaylist.
                    downloadVideo(downloadButton, videoList.get(player.getCurrentWindowIndex()));
                }
                break;
            default:
                break;
        }
    }
}
