/*
 * Handles a tap on the wallpapers tile: unless screen.clickLock is set, it pulses the tile,
 * records "wallpapers" in screen.screenToOpen, locks the screen and queues
 * SplashScreenWallpapersDelayRunnable to run 650 ms later.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintLayout

import obvaria.badshah.pokemonvoices.R

class SplashScreenWallpapersClickListener (val screen: SplashScreen) : View.OnClickListener{
    override fun onClick(v:View?) {
        // Later taps are ignored while clickLock is set, so at most one delayed runnable gets
        // queued per lock.
        if(!screen.clickLock){
            screen.findViewById<ConstraintLayout>(R.id.clWallpapers).startAnimation(AnimationUtils.loadAnimation(screen, R.anim.pulse))
            screen.screenToOpen = "wallpapers"
            screen.clickLock = true
            // Let the pulse animation play before navigating away
            Handler(Looper.getMainLooper()).postDelayed(SplashScreenWallpapersDelayRunnable(this@SplashScreenWallpapersClickListener), 650)
        }
    }
}
