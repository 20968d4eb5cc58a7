/*
 * Click handler for the neptuneServer option in the quality picker. A click marks a server as
 * chosen through the shared BooleanRef and clears any earlier quality choice. It highlights
 * neptuneServer green, resets saturnServer and rebuilds the activity's qualityList from the three
 * URLs captured at construction. The RecyclerView then gets a fresh horizontal QualityAdapter over
 * that list.
 */
package obvaria.badshah.pokemonvoices.activities

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.jvm.internal.Ref
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.adapters.QualityAdapter
import obvaria.badshah.pokemonvoices.models.qualitiesModel.Qualities

class QualityOptionClickListener(
    private val activity: EpisodesListActivity,
    private val isServerSelected: Ref.BooleanRef,
    private val neptuneServer: ConstraintLayout,
    private val saturnServer: ConstraintLayout,
    private val tvQualityTitle: TextView,
    private val digiUrl720p: String,
    private val digiUrl480p: String,
    private val digiUrl240p: String
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        (isServerSelected.element) = true
        activity.isQualitySelected = false
        neptuneServer.setBackgroundResource(R.drawable.cl_bg_options_green)
        saturnServer.setBackgroundResource(R.drawable.cl_bg_options)
        tvQualityTitle.visibility = View.VISIBLE
        // Cleared in place, since the adapter below is given this same list object. For example,
        // if only the 480p URL is set, the list ends with a single 480p entry.
        activity.qualityList.clear()
        // Only non-empty URLs become options, kept in 720p, 480p, 240p order. If all three are
        // empty, the list stays empty and the user is told.
        if (digiUrl720p.isNotEmpty()) {
            activity.qualityList.add(
                Qualities(
                    "720p",
                    digiUrl720p,
                    false
                )
            )
        }
        if (digiUrl480p.isNotEmpty()) {
            activity.qualityList.add(
                Qualities(
                    "480p",
                    digiUrl480p,
                    false
                )
            )
        }
        if (digiUrl240p.isNotEmpty()) {
            activity.qualityList.add(
                Qualities(
                    "240p",
                    digiUrl240p,
                    false
                )
            )
        }
        if (activity.qualityList.isEmpty()) {
            Toast.makeText(activity, "Servers are down.. Try Later..", Toast.LENGTH_SHORT).show()
        }
        // Replaced on every click, so the view shows the rebuilt list.
        activity.rvQuality!!.adapter = QualityAdapter(
            activity.qualityList,
            activity,
            activity.qualitySelectListener!!
        )
        activity.rvQuality!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

}
