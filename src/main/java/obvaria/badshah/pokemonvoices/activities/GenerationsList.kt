package obvaria.badshah.pokemonvoices.activities

import android.widget.ImageView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import java.util.LinkedHashMap

import obvaria.badshah.pokemonvoices.constructors.Security

val latestMessagesMap = LinkedHashMap<String, Security>()
var adapter: GroupAdapter<ViewHolder>? = null
var loader: ImageView? = null
/**
 * Rebuilds the list from latestMessagesMap in insertion order. Nothing is added while adapter is
 * null.
 */
fun refreshRvMsgs() {
    adapter?.clear()
    latestMessagesMap.values.forEach {
        if (adapter != null) {
            Gdetails.Companion
            adapter?.add(Gdetails(it))
        }
        // Runs after every add, so n entries cause n full refreshes.
        adapter?.notifyDataSetChanged()
    }
}
