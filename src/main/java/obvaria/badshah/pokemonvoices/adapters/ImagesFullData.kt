/*
 * Keeps one RecyclerView row's image view and rank text, both looked up by id once when the holder
 * is created.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import obvaria.badshah.pokemonvoices.R

class ImagesFullData(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val img: SimpleDraweeView = itemView.findViewById(R.id.popularMedia)
    val rank: TextView = itemView.findViewById(R.id.pokeRank)

}
