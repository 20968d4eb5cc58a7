/*
 * Waits for the wallpapers animation to end and then posts SplashWallpapersRunnable to the main
 * thread; start and repeat events are ignored.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.view.animation.Animation

class SplashWallpapersAnimationListener(val screen: SplashScreen) : Animation.AnimationListener {
    override fun onAnimationRepeat(p0: Animation?) {

    }

    override fun onAnimationEnd(p0: Animation?) {
        Handler(Looper.getMainLooper()).post(SplashWallpapersRunnable(this))
    }

    override fun onAnimationStart(p0: Animation?) {}
}
