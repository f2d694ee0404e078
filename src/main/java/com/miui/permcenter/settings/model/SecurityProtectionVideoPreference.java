/*
 * A settings row that plays a bundled raw video through ExoPlayer inside a view inflated from a
 * ViewStub. startPlayback may be called before the row is bound; it then only sets pendingPlay,
 * and onBindViewHolder replays the request once it has found the stub. Each playback builds a
 * fresh player and media source in initPlayer, prepares the player and sets it to play when ready.
 * The video container is shown on bind when videoVisible is set, and by the player listener once
 * playback reaches its end. The row view consumes the touches it receives, and touch animation is
 * off.
 */
package com.miui.permcenter.settings.model;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.miui.securityscan.ui.main.CustomRenderersFactory;

import java.util.List;

import miuix.preference.TouchAnimationPreference;
import com.miui.securitycenter.R;

public class SecurityProtectionVideoPreference extends Preference implements TouchAnimationPreference {
    private static final String TAG = "SecurityProtectionVideoPreference";
    /**
     * Kept from the constructor and used to open the raw resource and to build the data source
     * factory; the player itself gets the application context.
     */
    private Context context;
    /**
     * Rebuilt on each initPlayer call to hold mediaSource; this is the source that startPlayback
     * prepares.
     */
    private ConcatenatingMediaSource concatenatedSource;
    /**
     * Null until the first initPlayer call; each later call releases the old player before
     * replacing it.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Null until a raw resource open succeeds; a failed open leaves the previous value in place.
     */
    private ProgressiveMediaSource mediaSource;
    /**
     * Set when startPlayback runs before the stub is known; onBindViewHolder clears it when it
     * replays the call.
     */
    private boolean pendingPlay = false;
    /**
     * Every callback forwards to the Player.Listener default with the same arguments. Only the
     * playback state change adds its own behavior.
     */
    private Player.Listener playerListener = new Player.Listener() {
        @Override // com.google.android.exoplayer2.Player.Listener
        public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
            Player.Listener.super.onAudioAttributesChanged(audioAttributes);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onAudioSessionIdChanged(int i) {
            Player.Listener.super.onAudioSessionIdChanged(i);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onAvailableCommandsChanged(Player.Commands commands) {
            Player.Listener.super.onAvailableCommandsChanged(commands);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onCues(CueGroup cueGroup) {
            Player.Listener.super.onCues(cueGroup);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onCues(List list) {
            Player.Listener.super.onCues(list);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
            Player.Listener.super.onDeviceInfoChanged(deviceInfo);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onDeviceVolumeChanged(int i, boolean z) {
            Player.Listener.super.onDeviceVolumeChanged(i, z);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onEvents(Player player, Player.Events events) {
            Player.Listener.super.onEvents(player, events);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onIsLoadingChanged(boolean z) {
            Player.Listener.super.onIsLoadingChanged(z);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onIsPlayingChanged(boolean z) {
            Player.Listener.super.onIsPlayingChanged(z);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onLoadingChanged(boolean z) {
            Player.Listener.super.onLoadingChanged(z);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onMaxSeekToPreviousPositionChanged(long j) {
            Player.Listener.super.onMaxSeekToPreviousPositionChanged(j);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onMediaItemTransition(MediaItem mediaItem, int i) {
            Player.Listener.super.onMediaItemTransition(mediaItem, i);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onMetadata(Metadata metadata) {
            Player.Listener.super.onMetadata(metadata);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onPlayWhenReadyChanged(boolean z, int i) {
            Player.Listener.super.onPlayWhenReadyChanged(z, i);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onPlaybackStateChanged(int i) {
            Player.Listener.super.onPlaybackStateChanged(i);
            // State 4 is Player.STATE_ENDED and 0 is View.VISIBLE, so the container is shown once
            // the clip has played to its end, whether or not videoVisible was set.
            if (4 == i && SecurityProtectionVideoPreference.this.videoContainer != null) {
                SecurityProtectionVideoPreference.this.videoContainer.setVisibility(0);
            }
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onPlaybackSuppressionReasonChanged(int i) {
            Player.Listener.super.onPlaybackSuppressionReasonChanged(i);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onPlayerError(PlaybackException playbackException) {
            Player.Listener.super.onPlayerError(playbackException);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onPlayerErrorChanged(PlaybackException playbackException) {
            Player.Listener.super.onPlayerErrorChanged(playbackException);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onPlayerStateChanged(boolean z, int i) {
            Player.Listener.super.onPlayerStateChanged(z, i);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
            Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onPositionDiscontinuity(int i) {
            Player.Listener.super.onPositionDiscontinuity(i);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onPositionDiscontinuity(Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int i) {
            Player.Listener.super.onPositionDiscontinuity(positionInfo, positionInfo2, i);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onRenderedFirstFrame() {
            Player.Listener.super.onRenderedFirstFrame();
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onRepeatModeChanged(int i) {
            Player.Listener.super.onRepeatModeChanged(i);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onSeekBackIncrementChanged(long j) {
            Player.Listener.super.onSeekBackIncrementChanged(j);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onSeekForwardIncrementChanged(long j) {
            Player.Listener.super.onSeekForwardIncrementChanged(j);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onSeekProcessed() {
            Player.Listener.super.onSeekProcessed();
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onShuffleModeEnabledChanged(boolean z) {
            Player.Listener.super.onShuffleModeEnabledChanged(z);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onSkipSilenceEnabledChanged(boolean z) {
            Player.Listener.super.onSkipSilenceEnabledChanged(z);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onSurfaceSizeChanged(int i, int i2) {
            Player.Listener.super.onSurfaceSizeChanged(i, i2);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onTimelineChanged(Timeline timeline, int i) {
            Player.Listener.super.onTimelineChanged(timeline, i);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
            Player.Listener.super.onTrackSelectionParametersChanged(trackSelectionParameters);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onTracksChanged(Tracks tracks) {
            Player.Listener.super.onTracksChanged(tracks);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onVideoSizeChanged(VideoSize videoSize) {
            Player.Listener.super.onVideoSizeChanged(videoSize);
        }

        @Override // com.google.android.exoplayer2.Player.Listener
        public void onVolumeChanged(float f) {
            Player.Listener.super.onVolumeChanged(f);
        }
    };
    private PlayerView playerView;
    /**
     * Set on each bind; startPlayback treats null as not yet bound.
     */
    private ViewStub playerViewStub;
    /**
     * Set on each bind; made visible on bind when videoVisible is true, and by the listener when
     * playback ends.
     */
    private View videoContainer;
    /**
     * Read only in onBindViewHolder, so a change takes effect on the next bind.
     */
    private boolean videoVisible;

    public SecurityProtectionVideoPreference(Context context, AttributeSet attributeSet) {
        // Passes -1 as defStyleAttr and, through the next constructor, -1 as defStyleRes to the
        // four-argument Preference constructor.
        this(context, attributeSet, -1);
    }

    public SecurityProtectionVideoPreference(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, -1);
    }

    public SecurityProtectionVideoPreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.context = context;
        setLayoutResource(R.layout.security_protection_video_preference_layout_resource);
    }

    /**
     * DefaultDataSourceFactory picks a source by URI scheme, so the raw-resource URI from
     * initPlayer is read locally; the HTTP factory, tagged with the user agent from
     * Util.getUserAgent and reporting transfers to the bandwidth meter, serves only network URIs.
     */
    public static DataSource.Factory buildDataSourceFactory(Context context, DefaultBandwidthMeter defaultBandwidthMeter) {
        return new DefaultDataSourceFactory(context, defaultBandwidthMeter, new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(context, "ExoPlayerDemo")).setTransferListener(defaultBandwidthMeter));
    }

    /**
     * Builds a new player on every call, using the application context so the player does not hold
     * the activity. The player view is inflated only on the first call, while playerView is still
     * null, and is attached to each new player.
     */
    private void initPlayer() {
        Context applicationContext = getContext().getApplicationContext();
        // Releasing the previous player frees its resources before the field is overwritten;
        // otherwise each replay would leave a live player behind.
        if (this.exoPlayer != null) {
            this.exoPlayer.release();
        }
        this.exoPlayer = new SimpleExoPlayer.Builder(applicationContext, new CustomRenderersFactory(applicationContext)).build();
        // The listener is added to each new player, so only the current player can show the
        // container when its clip ends.
        this.exoPlayer.addListener(this.playerListener);
        try {
            // Opening the raw resource resolves the URI that the media item is then built from;
            // any exception in this block is only logged, leaving mediaSource as it was.
            DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.security_protection_video_preference_raw_resource_data_source_raw_resource_uri));
            RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(this.context);
            rawResourceDataSource.open(dataSpec);
            this.mediaSource = new ProgressiveMediaSource.Factory(buildDataSourceFactory(this.context, new DefaultBandwidthMeter())).createMediaSource(new MediaItem.Builder().setUri(rawResourceDataSource.getUri()).build());
        } catch (Exception e) {
            Log.e(TAG, "get mediaSource error", e);
        }
        // A new concatenating source is built on each call, starting empty and then given the one
        // media source.
        this.concatenatedSource = new ConcatenatingMediaSource(new MediaSource[0]);
        this.concatenatedSource.addMediaSource(this.mediaSource);
        // Needs playerViewStub to be non-null, which startPlayback checks before calling; the stub
        // is inflated only once, and later calls reuse the same view.
        if (this.playerView == null) {
            this.playerView = (PlayerView) this.playerViewStub.inflate();
            // Color 0 is fully transparent, so no solid shutter covers the view before the first
            // frame.
            this.playerView.setShutterBackgroundColor(0);
        }
        // Attaching the new player replaces the released one on the view.
        this.playerView.setPlayer(this.exoPlayer);
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    /**
     * Only records the flag; the container changes on the next bind or when playback ends.
     */
    public void setVideoVisible(boolean z) {
        this.videoVisible = z;
    }

    public void startPlayback() {
        // Before the first bind the stub is unknown, so the call is deferred through pendingPlay.
        if (this.playerViewStub == null) {
            this.pendingPlay = true;
            return;
        }
        // initPlayer must run first, because it creates the player and the concatenated source
        // used below.
        initPlayer();
        setVideoVisible(true);
        try {
            // prepare loads the source, and setPlayWhenReady(true) starts playback as soon as
            // enough is buffered; a failure here is only logged.
            this.exoPlayer.prepare(this.concatenatedSource);
            this.exoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Log.e(TAG, "start play error", e);
        }
    }

    @Override // androidx.preference.Preference
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.itemView;
        // Returning true marks each touch on the row view as handled, so the view's own press
        // handling does not get it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view2, MotionEvent motionEvent) {
                return true;
            }
        });
        // Both lookups run on each bind, so the fields point at the views of the row that is
        // currently bound.
        this.videoContainer = view.findViewById(R.id.security_protection_video_preference_video_container);
        this.playerViewStub = (ViewStub) view.findViewById(R.id.security_protection_video_preference_player_view_stub);
        if (this.videoVisible) {
            // When videoVisible is false the container keeps the visibility that the layout gives
            // it.
            this.videoContainer.setVisibility(0);
        }
        // Replays a play request made before the stub existed. pendingPlay is cleared once the
        // request is replayed.
        if (this.pendingPlay) {
            this.pendingPlay = false;
            // With the stub found above, this call sets up and starts the player instead of
            // deferring again.
            startPlayback();
        }
    }
}
