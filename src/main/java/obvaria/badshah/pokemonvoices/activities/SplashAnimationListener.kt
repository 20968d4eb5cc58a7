/*
 * Listens to the splash animation. Its start posts SplashStartRunnable to the main thread at once,
 * and its end posts SplashEndRunnable 600 ms later, leaving a short pause after the animation
 * finishes.
 */
package obvaria.badshah.pokemonvoices.activities

import android.os.Handler
import android.os.Looper
import android.view.animation.Animation

class SplashAnimationListener(val screen: SplashScreen) : Animation.AnimationListener {
    override fun onAnimationRepeat(p0: Animation?) {

    }

    override fun onAnimationEnd(p0: Animation?) {
        Handler(Looper.getMainLooper()).postDelayed(SplashEndRunnable(this), 600)
    }

    override fun onAnimationStart(p0: Animation?) {
        Handler(Looper.getMainLooper()).post(SplashStartRunnable(this))
    }
}
