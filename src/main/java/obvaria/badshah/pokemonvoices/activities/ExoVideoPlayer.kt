/*
 * Plays one video full screen with ExoPlayer, taking its address from the "VideoUrl" intent extra.
 * onCreate reads the extra and calls initializePlayer, which builds the player once, limits track
 * selection to standard definition, gives it a progressive media source over an HTTP data source,
 * and starts playback. The nested PlaybackStatsListener shows or hides the loading spinner as the
 * player's state changes. onResume and onPause resume and pause that same player, and onDestroy
 * stops and releases it.
 */
package obvaria.badshah.pokemonvoices.activities

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.tools.BitmapCache

class ExoVideoPlayer : BaseActivity() {
    private var playerView: PlayerView? = null
    private var player: SimpleExoPlayer? = null
    private var loadingProgress: ProgressBar? = null
    private var videoUrl: String? = null
    /**
     * The same meter object is handed to both the data source factory and the player builder.
     */
    private var defaultBandwidthMeter = DefaultBandwidthMeter()
    /**
     * Kept in a field so onDestroy can remove exactly the listener that initializePlayer added.
     */
    private var playbackStateListener: PlaybackStatsListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_video_player)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // initializePlayer asserts this extra with !!, so starting the activity without "VideoUrl"
        // throws.
        videoUrl = intent.getStringExtra("VideoUrl")
        initializePlayer()
    }

    private fun initializePlayer() {
        playerView = findViewById(R.id.video_view)
        loadingProgress = findViewById(R.id.loadingProgress)
        // Throws if the "VideoUrl" extra was missing, because the URL is asserted non-null here.
        val mediaItem = MediaItem.fromUri(videoUrl!!)
        playbackStateListener = PlaybackStatsListener(loadingProgress!!)
        // The player is built only while the field is null, so an existing player is never
        // replaced.
        if (player == null) {
            val context = this@ExoVideoPlayer
            val trackSelector = DefaultTrackSelector(context)
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd())

            val userAgent = Util.getUserAgent(context, "Poke Voices")
            val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
                context, userAgent, defaultBandwidthMeter
            )
            // Built from the same URL as mediaItem. prepare(progressiveMediaSource) below sets
            // this source on the player and prepares it, so this source is what gets loaded.
            val progressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoUrl))

            player = SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(defaultBandwidthMeter)
                .build()

            player!!.setMediaItem(mediaItem)

            playerView!!.player = player

            // Added before prepare so the first BUFFERING and READY transitions already reach the
            // spinner.
            player!!.addListener(playbackStateListener!!)

            player!!.prepare(progressiveMediaSource)
            player!!.play()
        }
    }

    override fun onResume() {
        super.onResume()

        // The null check skips resuming when no player exists.
        if (player != null)
            player!!.play()
    }

    override fun onPause() {
        super.onPause()

        if (player != null)

            player!!.pause()
    }

    /**
     * Assumes initializePlayer ran, since every call here asserts player non-null. The listener is
     * removed before release, and the field is then nulled so the null checks in onResume and
     * onPause skip it.
     */
    override fun onDestroy() {
        super.onDestroy()

        player!!.stop()
        player!!.removeListener(playbackStateListener!!)
        player!!.release()
        player = null
    }

    override fun onLowMemory() {
        Log.e("BADSHAH", "onLowMemory runs::::::::::::::")
        // The shared bitmap cache is cleared on any memory warning, whatever the trim level.
        BitmapCache.clear()
    }

    override fun onTrimMemory(level: Int) {
        Log.e("BADSHAH", "onTrimMemory runs::::::::::::::")
        BitmapCache.clear()
    }

    /**
     * Only READY and BUFFERING change the bar. Other states such as IDLE or ENDED leave it as it
     * was.
     */
    class PlaybackStatsListener(val progressBar: ProgressBar) : Player.EventListener  {

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    Log.e("BADSHAH", "video is now ready")
                    progressBar.visibility = View.GONE
                }
                Player.STATE_BUFFERING -> {
                    Log.e("BADSHAH", "video is now buffering")
                    progressBar.visibility = View.VISIBLE
                }
            }
        }
    }
}
