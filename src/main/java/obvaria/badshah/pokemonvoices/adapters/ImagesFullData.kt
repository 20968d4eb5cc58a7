package obvaria.badshah.pokemonvoices.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import obvaria.badshah.pokemonvoices.R

/**
 * Holds one image row. Both ids must exist in the inflated layout.
 */
class ImagesFullData(viewHolder: View) : RecyclerView.ViewHolder(viewHolder) {

    val img: SimpleDraweeView = viewHolder.findViewById(R.id.popularMedia)
    val rank: TextView = viewHolder.findViewById(R.id.pokeRank)

}
