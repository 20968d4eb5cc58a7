/*
 * Shows the available video qualities as a list, with the selected one drawn on a green
 * background. The adapter only reads each entry's isSelected flag and never changes it. A tap
 * reports the quality's name and URL to QualitySelectListener, and the highlight changes only
 * after the caller updates the flags and the rows are bound again.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.interfaces.QualitySelectListener
import obvaria.badshah.pokemonvoices.models.qualitiesModel.Qualities

class QualityAdapter(private val qualities : ArrayList<Qualities>,
                     var ctx : Context,
                     private val qualitySelectListener: QualitySelectListener) :
    RecyclerView.Adapter<QualityAdapter.QualityListData>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualityListData {
        val bindView = LayoutInflater.from(parent.context).inflate(R.layout.row_4_quality, parent, false)
        return QualityListData(bindView)
    }

    override fun onBindViewHolder(holder: QualityListData, position: Int) {
        // Both branches set a background, so a recycled row never keeps the green background from
        // an earlier, selected item.
        if(qualities[position].isSelected){
            holder.clQuality.setBackgroundResource(R.drawable.cl_bg_quality_green)
        }else{
            holder.clQuality.setBackgroundResource(R.drawable.cl_bg_quality)
        }

        holder.qualityTitle.text = qualities[position].qualityName

        // The whole row is clickable, and it sends the name and URL of the entry at the bound
        // position.
        holder.clQuality.setOnClickListener {
            qualitySelectListener.onSelectedQuality(
                qualities[position].qualityName,
                qualities[position].qualityUrl
            )
        }
    }

    override fun getItemCount(): Int {
        return qualities.size
    }
    /**
     * Nested holder for one row_4_quality row; each !! makes creation throw NullPointerException
     * if the layout lacks that id.
     */
    class QualityListData(itemView : View) : RecyclerView.ViewHolder(itemView){
        val clQuality = itemView.findViewById<ConstraintLayout>(R.id.clQuality)!!
        val qualityTitle = itemView.findViewById<TextView>(R.id.qualityTitle)!!
    }
}
