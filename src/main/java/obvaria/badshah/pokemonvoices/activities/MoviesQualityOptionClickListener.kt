/*
 * Handles a tap on the Neptune server option in the movies quality dialog. It marks a server as
 * chosen, clears any earlier quality choice and highlights Neptune over Saturn. It then refills
 * the activity's shared qualityList with the DigiBoxx links that are present and binds that list
 * to rvQuality.
 */
package obvaria.badshah.pokemonvoices.activities

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.jvm.internal.Ref
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.adapters.QualityAdapter
import obvaria.badshah.pokemonvoices.models.qualitiesModel.Qualities

/**
 * Movies twin of QualityOptionClickListener: selects the Neptune server and lists its DigiBoxx
 * qualities.
 */
class MoviesQualityOptionClickListener(
    private val activity: MoviesListActivity,
    private val isServerSelected: Ref.BooleanRef,
    private val neptuneServer: ConstraintLayout,
    private val saturnServer: ConstraintLayout,
    private val tvQualityTitle: TextView,
    private val digiUrl720p: String,
    private val digiUrl480p: String,
    private val digiUrl240p: String
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // isServerSelected is a Ref shared with the code that built the dialog, so the flag is
        // seen there after this tap.
        isServerSelected.element = true
        activity.isQualitySelected = false
        neptuneServer.setBackgroundResource(R.drawable.cl_bg_options_green)
        saturnServer.setBackgroundResource(R.drawable.cl_bg_options)
        tvQualityTitle.visibility = View.VISIBLE
        // Empty links are skipped, so the list holds zero to three unselected entries, ordered
        // 720p, 480p, 240p.
        activity.qualityList.clear()
        if (digiUrl720p.isNotEmpty()) {
            activity.qualityList.add(Qualities("720p", digiUrl720p, false))
        }
        if (digiUrl480p.isNotEmpty()) {
            activity.qualityList.add(Qualities("480p",digiUrl480p, false))
        }
        if (digiUrl240p.isNotEmpty()) {
            activity.qualityList.add(Qualities("240p",digiUrl240p, false))
        }
        // rvQuality and qualitySelectListener must already be set, or the !! throws.
        activity.rvQuality!!.adapter = QualityAdapter(activity.qualityList, activity, activity.qualitySelectListener!!)
        activity.rvQuality!!.layoutManager = LinearLayoutManager(activity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }
}
