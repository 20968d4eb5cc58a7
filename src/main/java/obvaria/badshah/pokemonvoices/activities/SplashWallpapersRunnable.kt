/*
 * Runs after the wallpapers animation ends. It makes the wallpapers title, the wallpapers, help
 * and gold-toon sections visible, starts the screen's banner, and loads ishuYTImg into the sample
 * image with Glide.
 */
package obvaria.badshah.pokemonvoices.activities

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import obvaria.badshah.pokemonvoices.R

internal class SplashWallpapersRunnable(private val listener: SplashWallpapersAnimationListener) :
    Runnable {
    override fun run() {

        //--------------animation finished, showing the wallpapers section and the banner
        listener.screen.findViewById<TextView>(R.id.tvWallpapersTitle).visibility =
            View.VISIBLE
        // None of these lookups is null-checked, so a layout that lacks any of these ids throws a
        // NullPointerException when its visibility is set.
        listener.screen.findViewById<ConstraintLayout>(R.id.clWallpapers).visibility =
            View.VISIBLE
        listener.screen.findViewById<ConstraintLayout>(R.id.clHelp).visibility =
            View.VISIBLE
        listener.screen.findViewById<ConstraintLayout>(R.id.clGoldToon).visibility =
            View.VISIBLE
        Log.e("BADSHAH", "App package name:::" + listener.screen.packageName)
        listener.screen.runBannerShow()

        // The ImageView is force-unwrapped. fitCenter scales the loaded image to fit inside it
        // while keeping its aspect ratio.
        Glide.with(listener.screen).load(listener.screen.ishuYTImg).fitCenter().into(
            listener.screen.findViewById<ImageView>(
                R.id.ivSample
            )!!
        )
    }
}
