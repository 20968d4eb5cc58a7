/*
 * Binds a list of PokemonCatData entries into media rows, each showing its rank text and an image
 * loaded through Fresco from pok_imgs. Tapping a row does not play anything here; it passes the
 * entry's name and voice to ItemClickListener, which decides what happens next.
 */
package obvaria.badshah.pokemonvoices.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.constructors.PokemonCatData
import obvaria.badshah.pokemonvoices.interfaces.ItemClickListener

class PokeTypeAdapter(private val pokeData : ArrayList<PokemonCatData>,
                      var ctx : Context,
                      var itemListener : ItemClickListener)
    : RecyclerView.Adapter<ImagesFullData>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagesFullData {
        val bindView = LayoutInflater.from(parent.context).inflate(R.layout.row_for_media, parent, false)
        return ImagesFullData(bindView)
    }

    override fun onBindViewHolder(holder: ImagesFullData, position: Int) {

        holder.rank.text = pokeData[position].rank
        val newUri = Uri.parse(pokeData[position].pok_imgs)
        val requestImage = ImageRequest.fromUri(newUri)
        // Passing the holder's current controller lets Fresco reuse it when a recycled row is
        // bound to another entry, instead of building a new one each time.
        val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(requestImage).setOldController(holder.img.controller).build()
        holder.img.controller = controller

        // Reads the entry at the position given to this bind when the row is tapped.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                itemListener.onClickItem(pokeData[position].pok_name, pokeData[position].pok_voice)
            }
        })

    }

    override fun getItemCount(): Int {
        return pokeData.size
    }
}
