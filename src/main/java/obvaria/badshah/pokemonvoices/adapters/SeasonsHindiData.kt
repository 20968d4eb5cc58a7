/*
 * Holds the views of one Hindi season row, looked up once when the holder is created and then
 * reused by SeasonsAdapterHindi.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import obvaria.badshah.pokemonvoices.R

class SeasonsHindiData(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val img: SimpleDraweeView = itemView.findViewById(R.id.userImg)
    val name: TextView = itemView.findViewById(R.id.tvName)
    /**
     * These ids match SeasonsEnglishData, since both adapters inflate the same row layout.
     */
    val cardLayout: ConstraintLayout = itemView.findViewById(R.id.clSeasonCard)
}
