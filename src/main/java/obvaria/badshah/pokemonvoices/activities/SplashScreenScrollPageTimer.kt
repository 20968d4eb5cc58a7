package obvaria.badshah.pokemonvoices.activities

import android.os.CountDownTimer

import androidx.viewpager.widget.ViewPager

import obvaria.badshah.pokemonvoices.R

/**
 * onTick is empty, so frequency has no effect. Each cycle acts only in onFinish.
 */
class SplashScreenScrollPageTimer (val screen: SplashScreen, private val pokeEnd: Int, duration: Long, frequency : Long) : CountDownTimer(duration, frequency) {
    // One listener for all cycles: it is taken off before it is added again.
    private val pageChangeListener = SplashScreenPageChangeListener(this)

    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        try{
            // Move the banner to the next page, wrapping back to the start, then restart the timer
            screen.findViewById<ViewPager>(R.id.vpBanner).setCurrentItem(screen.pagePosition!!, true)
            // Reaching pokeEnd resets the next target to 0, so the banner wraps.
            if(screen.pagePosition != null && screen.pagePosition == pokeEnd){
                screen.pagePosition = 0
            }
            screen.findViewById<ViewPager>(R.id.vpBanner).removeOnPageChangeListener(pageChangeListener)
            screen.findViewById<ViewPager>(R.id.vpBanner).addOnPageChangeListener(pageChangeListener)
            screen.scrollTimer?.start()
        }catch (e: Exception){}
    }
}
