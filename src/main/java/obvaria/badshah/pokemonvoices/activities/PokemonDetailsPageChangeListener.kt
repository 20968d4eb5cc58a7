/*
 * Whenever a ViewPager page scrolls, this hides the shared PokemonDisplay detail views and shows
 * the tap hint. The detail content stays hidden until other code makes it visible again.
 */
package obvaria.badshah.pokemonvoices.activities

import android.view.View

import androidx.viewpager.widget.ViewPager

class PokemonDetailsPageChangeListener : ViewPager.OnPageChangeListener {
    /**
     * This runs many times during one scroll. Each view is skipped when its field is null.
     * INVISIBLE keeps the layout space of the titles, the progress bar and the sound bar, while
     * GONE collapses the about, type, weakness and all-Pokemon views.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        PokemonDisplay.tapGesture?.visibility = View.VISIBLE
        PokemonDisplay.tapTxt?.visibility = View.VISIBLE
        PokemonDisplay.pokemonTitle?.visibility = View.INVISIBLE
        PokemonDisplay.aboutTitle?.visibility = View.INVISIBLE
        PokemonDisplay.pBar?.visibility = View.INVISIBLE
        PokemonDisplay.loadTitle?.visibility = View.INVISIBLE
        PokemonDisplay.soundBarTitle?.visibility = View.INVISIBLE
        PokemonDisplay.aboutPokemon?.visibility = View.GONE
        PokemonDisplay.typeTitle?.visibility = View.GONE
        PokemonDisplay.weaknessTitle?.visibility = View.GONE
        PokemonDisplay.type1?.visibility = View.GONE
        PokemonDisplay.type2?.visibility = View.GONE
        PokemonDisplay.type3?.visibility = View.GONE
        PokemonDisplay.weakness1?.visibility = View.GONE
        PokemonDisplay.weakness2?.visibility = View.GONE
        PokemonDisplay.weakness3?.visibility = View.GONE
        PokemonDisplay.allPokemonTitle?.visibility = View.GONE
        PokemonDisplay.cvAllPokemon?.visibility = View.GONE
    }

    /**
     * Scroll-state changes and page selection need no handling.
     */
    override fun onPageScrollStateChanged(state: Int) {    }

    override fun onPageSelected(position: Int) {   }

}
