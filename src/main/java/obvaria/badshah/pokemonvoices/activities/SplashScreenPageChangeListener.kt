/*
 * Keeps screen.pagePosition one page ahead of the banner as it scrolls, so the scroll timer's next
 * setCurrentItem call moves the banner forward; only the scroll callback does any work.
 */
package obvaria.badshah.pokemonvoices.activities

import android.util.Log

import androidx.viewpager.widget.ViewPager

class SplashScreenPageChangeListener(private val timer: SplashScreenScrollPageTimer): ViewPager.OnPageChangeListener{
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Log.e("VOICES", "page position::$position")
        // With three files, position 1 stores 2 and position 3 stores 0, which sends the banner
        // back to the first page.
        timer.screen.pagePosition = if(position < timer.screen.listOfFiles.size) position + 1 else 0
    }

}
