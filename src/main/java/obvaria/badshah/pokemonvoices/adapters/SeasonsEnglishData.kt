/*
 * Holds the views of one English season row so that SeasonsAdapterEnglish binds them without
 * calling findViewById on every bind.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import obvaria.badshah.pokemonvoices.R

class SeasonsEnglishData(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val img: SimpleDraweeView = itemView.findViewById(R.id.userImg)
    val name: TextView = itemView.findViewById(R.id.tvName)
    /**
     * These ids match SeasonsHindiData, since both adapters inflate row_for_seasons.
     */
    val cardLayout: ConstraintLayout = itemView.findViewById(R.id.clSeasonCard)
}
