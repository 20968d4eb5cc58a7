/*
 * Shows a grid of wallpapers parsed from a bundled JSON asset and lets the user switch it between
 * two and four columns. initBlock restores the saved layoutType, wires the toggle and then calls
 * loadJsonFile, which fills jsonData and builds the adapter. The toggle's handler later rebuilds
 * the adapter from that same jsonData. Both paths finish in setupRecyclerView, which sets the
 * column count and shows the toggle again.
 */
package obvaria.badshah.pokemonvoices.activities.wallpapers

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.GsonBuilder
import obvaria.badshah.pokemonvoices.apiUtility.Urls

import java.io.BufferedReader
import java.io.InputStreamReader

import org.json.JSONObject

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.BaseActivity
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper
import obvaria.badshah.pokemonvoices.adapters.WallDataAdapter
import obvaria.badshah.pokemonvoices.models.wallpaperData.PokeData
import obvaria.badshah.pokemonvoices.tools.BitmapCache

class MainActivity : BaseActivity() {

    private var chnageLayout: ConstraintLayout? = null
    var jsonData: PokeData? = null
    var recycleViewForListing: RecyclerView? = null
    var mAdapterWallpaper: WallDataAdapter? = null
    private var rvWallpapers: RecyclerView? = null
    /**
     * 1 means two columns with the bottom-up animation, and any other value means four; it is
     * saved under PreferenceHelper.Key.layoutView.
     */
    private var layoutType = 1

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        rvWallpapers = findViewById(R.id.rvAllImages)
        chnageLayout = findViewById<ConstraintLayout>(R.id.chnageLayout)!!
        initBlock()
    }

    private fun initBlock() {

        // Read before loadJsonFile, since both the adapter and the grid are built from this value;
        // it defaults to 1 when nothing is saved.
        layoutType = MyApplication.prefs.getInt(PreferenceHelper.Key.layoutView, 1)
        // Toggles between the 2-column and 4-column grid and rebuilds the list
        chnageLayout!!.setOnClickListener {
            // Stays hidden until setupRecyclerView shows it again after the new adapter is
            // attached.
            chnageLayout!!.visibility = View.GONE

            if(layoutType==1) {
                layoutType = 2
                MyApplication.prefs.edit().putInt(PreferenceHelper.Key.layoutView, layoutType).apply()
            }
            else{
                layoutType = 1
                MyApplication.prefs.edit().putInt(PreferenceHelper.Key.layoutView, layoutType).apply()
            }
            // Empties the app's cache and Fresco's memory and disk caches, so the new adapter's
            // images are fetched again instead of reused.
            BitmapCache.clear()
            val imagePipeline = Fresco.getImagePipeline()
            imagePipeline.clearMemoryCaches()
            imagePipeline.clearDiskCaches()
            imagePipeline.clearCaches()
            mAdapterWallpaper = WallDataAdapter(jsonData!!.wallpapers!!, this@MainActivity, jsonData!!, layoutType)
            setupRecyclerView()
        }

        loadJsonFile()
    }

    fun loadJsonFile() {
        // readLine drops line breaks, so the lines are joined with nothing between them.
        val inputStream = assets.open("mojito.json")
        val builder = StringBuilder()
        val reader = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        while (true) {
            line = reader.readLine()
            if (line == null) {
                break
            }
            builder.append(line)
        }
        reader.close()
        // The text passes through Urls.serve before parsing, and JSONObject throws if the result
        // is not a JSON object.
        val json = Urls.serve(builder.toString())
        val `object` = JSONObject(json)
        val gson = GsonBuilder().create()
        // Gson maps the text onto PokeData; wallpapers must be non-null or the next line throws.
        jsonData = gson.fromJson(`object`.toString(), PokeData::class.java)

        mAdapterWallpaper = WallDataAdapter(jsonData!!.wallpapers!!, this, jsonData!!, layoutType )
        rvWallpapers!!.visibility = View.VISIBLE
        setupRecyclerView()

    }

    /**
     * Example: layoutType 1 gives two columns and loads the bottom-up animation. Layout type 2
     * gives four columns and leaves any earlier layoutAnimation in place, which
     * scheduleLayoutAnimation then replays.
     */
    private fun setupRecyclerView(): RecyclerView {
        return rvWallpapers!!.apply {
            if (layoutType==1) {
                layoutManager = GridLayoutManager(this@MainActivity, 2)
                layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom)
            }
            else{
                layoutManager = GridLayoutManager(this@MainActivity, 4)
            }
            setItemViewCacheSize(1024)
            adapter = mAdapterWallpaper
            adapter?.notifyDataSetChanged()
            chnageLayout!!.visibility = View.VISIBLE
            scheduleLayoutAnimation()
        }
    }

}
