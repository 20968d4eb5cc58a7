/*
 * Feeds a ViewPager with one banner page per PokemonDataDetail entry, showing the item's image
 * through a Fresco controller, its name and its rank. Tapping the image plays a sound file kept in
 * the app's files directory under the item's name. instantiateItem builds a page, attaches it to
 * the container and returns it as the page key, and destroyItem removes that same object.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView

import java.io.File

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.constructors.PokemonDataDetail

class NewBannerShow(val context: Context?, val pokyzData: ArrayList<PokemonDataDetail>) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the inflated page view itself as the key, so the test is whether
        // the view and the key are the same object.
        return view == `object`
    }

    override fun getCount(): Int {
        return pokyzData.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.row_4_vp_banners, null)
        val newBannerImg: SimpleDraweeView? = view.findViewById(R.id.newBannerImg)
        val pokeName:TextView = view.findViewById(R.id.pokeName)
        val pokeRank:TextView = view.findViewById(R.id.pokeRank)
        val draweeController: DraweeController = Fresco.newDraweeControllerBuilder().setUri(pokyzData[position].pok_imgs).build()
        newBannerImg?.controller = draweeController
        pokeName.text = pokyzData[position].pok_name
        // The label and the value sit on separate lines, so a rank of 12 shows as "Rank:" above
        // "12".
        pokeRank.text = "Rank:\n"+pokyzData[position].pokRank
        newBannerImg?.setOnClickListener{
            // The path is filesDir, a slash and the raw item name with no extension added, so an
            // item named Pikachu maps to filesDir followed by /Pikachu.
            val path = context!!.filesDir.toString() + "/" + pokyzData[position].pok_name
            val file = File(path)
            // MediaPlayer.create returns null when the file can't be opened; then nothing plays.
            val mediaPlayer: MediaPlayer? = MediaPlayer.create(
                context,
                Uri.parse(file.absolutePath))
            mediaPlayer?.start()
            // Each tap creates a separate player, and each player stops, resets and releases
            // itself when it finishes playing.
            mediaPlayer?.setOnCompletionListener {
                it.stop()
                it.reset()
                it.release()
            }
        }
        // The page must be added to the container before it is returned; destroyItem later removes
        // the same object.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
