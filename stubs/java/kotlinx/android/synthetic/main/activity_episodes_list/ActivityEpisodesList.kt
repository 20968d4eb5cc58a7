// Stand-in for the kotlin-android-extensions plugin (synthetic view properties), which cannot run
// with Kotlin 2.1: the views of layout activity_episodes_list that EpisodesListActivity reads
// after `import kotlinx.android.synthetic.main.activity_episodes_list.*`, looked up by id.
package kotlinx.android.synthetic.main.activity_episodes_list

import android.app.Activity
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import obvaria.badshah.pokemonvoices.R

val Activity.rv_4_episodes: RecyclerView
    get() = findViewById(R.id.rv_4_episodes)

val Activity.clDinoCoinEpisode: ConstraintLayout
    get() = findViewById(R.id.clDinoCoinEpisode)

val Activity.loading: ImageView
    get() = findViewById(R.id.loading)

val Activity.giliLoader: ImageView
    get() = findViewById(R.id.giliLoader)

val Activity.dinoCoin: SimpleDraweeView
    get() = findViewById(R.id.dinoCoin)
