/*
 * Pages through a list of wallpapers, one full image per page. Each page inflates
 * row_for_viewfullpoke, points its drawee at the wallpaper's url through a Fresco controller and
 * adds itself to the container. The inflated view is also the page's key object, so
 * isViewFromObject compares the two by equality and destroyItem removes that same view.
 */
package obvaria.badshah.pokemonvoices.activities.wallpapers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest

import java.util.ArrayList

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokewallpapers.models.pixData.Wallpaper

class NewBannerShow(val context: Context?, val wallpapers: ArrayList<Wallpaper>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return wallpapers.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent, so it is attached only by the container.addView call below.
        val view = LayoutInflater.from(context).inflate(R.layout.row_for_viewfullpoke, null)
        val banner : SimpleDraweeView? = view.findViewById(R.id.newBannerImg)
        // position is in 0 until wallpapers.size, which is bounded by getCount.
        val imageRequest = ImageRequest.fromUri(wallpapers[position].url)
        val mDraweeController:DraweeController = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).build()
        banner?.controller = mDraweeController
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }


}
