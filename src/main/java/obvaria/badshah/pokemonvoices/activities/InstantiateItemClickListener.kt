/*
 * Reacts to a tap on one pager page of the detail screen by copying that entry's rank, name,
 * description, types and weaknesses into views and fields held statically on PokemonDisplay and
 * PokemonDetails. The companion flag lockViewClicking is read first and then set, so an accepted
 * tap runs exactly one of two paths. On the first path, a voice file already stored in the app's
 * files directory is shown as loaded and played through a new MediaPlayer. On the second, a
 * loading state is shown and the fetch is handed to details.itemClickListener with the entry's
 * name and voice. The shared type and weakness fields are written before the branch, so both paths
 * leave them describing the tapped entry.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.View

import java.io.File
import java.util.Locale

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.asyncFileName
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.voiceFile
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemType1
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemType2
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemType3
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemWeakness1
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemWeakness2
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemWeakness3
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.lockViewClicking
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.mp

/**
 * Click handler for one pager page. It holds the page index and reads the entry from details.items
 * on each tap. On a tap it fills the shared detail views from that entry. If the voice file is
 * already stored it plays it; otherwise it asks details.itemClickListener to fetch it.
 */
class InstantiateItemClickListener(
    val details: PokemonDetails,
    val position:Int
) : View.OnClickListener{
    /**
     * The entry is read from details.items[position] on every call rather than cached, so a tap
     * shows whatever the list holds at that index now. A position past the end of the list throws
     * IndexOutOfBoundsException at the first read below. The view argument v is never read, so the
     * same handler works on whatever view it is attached to.
     */
    override fun onClick(v: View?) {
        // lockViewClicking is a shared gate. A tap is ignored while it is true, so a second tap
        // cannot start another player or a second fetch. This handler only clears it in the
        // player's completion listener below, or when no player could be made.
        if(lockViewClicking == false){
            // clicling is locked........
            lockViewClicking = true
            // text Iam a slider boi is Gone
            PokemonDisplay.tapGesture?.visibility = View.GONE
            // Both tap hints are hidden on every accepted tap, on the playback path and the fetch
            // path alike. Nothing in this handler shows them again.
            PokemonDisplay.tapTxt?.visibility = View.GONE
            // The title is the rank and the name, with a space before, between and after,
            // upper-cased in the device's default locale. For example, rank 7 and name "abra"
            // become " 7 ABRA ". Because the device's locale is used, some letters can upper-case
            // differently from one language setting to another.
            PokemonDisplay.pokemonTitle?.setText(
                (" "+details.items[position].pokRank+" "+
                        details.items[position]
                            .pok_name+" ").uppercase(Locale.getDefault())
            )
            // Only the text is set here. The description view is made visible later, and only on
            // the playback path, so while a voice is being fetched it keeps whatever visibility it
            // had before.
            PokemonDisplay.aboutPokemon?.setText(
                details.items[position].pokAbout
            )
            // These seven companion fields are written before the branch below, so on both paths
            // they describe the tapped entry. asyncFileName holds the name that the fetch path
            // passes on. The when blocks and visibility checks further down read these fields
            // rather than the entry itself.
            asyncFileName = details.items[position].pok_name
            itemType1 = details.items[position].type1
            itemType2 = details.items[position].type2
            itemType3 = details.items[position].type3
            itemWeakness1 = details.items[position].weakness1
            itemWeakness2 = details.items[position].weakness2
            itemWeakness3 = details.items[position].weakness3
            // The cache test compares pok_name with the stored list by equality, and the same
            // pok_name becomes the file name for voiceFile below. A voice therefore counts as
            // stored only when the list holds exactly that name. A different letter case or an
            // added extension sends the tap to the fetch path.
            if (PokemonDisplay.listOfFiles.contains(
                    details.items[position].pok_name
                )){
                // Logged at warning level under the VoiceApp tag, so this line appears in the log
                // each time the stored-file path is taken. Right after it, pokeByType is rebuilt
                // as a new Intent aimed at PokemonsByCat, once per tap on this path.
                Log.w(
                    "VoiceApp",
                    "file match hui from internal Directory: "+
                            details.items[position].pok_name
                )
                // part of code to load mp3
                PokemonDisplay.pokeByType = Intent(details.context,PokemonsByCat::class.java)
                // Each of the six when blocks below maps a type name to a background for its slot.
                // Most names get a parsed hex color, Dragon, Flying and Ground get a drawable
                // resource, and "nil" gets plain white. A name that matches no branch changes
                // nothing, so that slot keeps the background an earlier tap gave it. The same
                // table is repeated in every block, so a new type name has to be added to all six.
                when(itemType1){
                    "nil" -> {
                        // "nil" marks an empty slot. It is painted white here, and the slot's view
                        // is hidden further down by the matching check against "nil".
                        PokemonDisplay.clType1?.setBackgroundColor(Color.WHITE)
                    }
                    "Normal" -> {
                        // Color.parseColor turns the "#rrggbb" string into an opaque color int and
                        // throws IllegalArgumentException for a malformed string, so every literal
                        // in these tables must stay in that form.
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#a4acaf"))
                    }
                    "Bug" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#729f3f"))
                    }
                    "Fighting" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#d56723"))
                    }
                    "Poison" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#b97fc9"))
                    }
                    "Water" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#4592c4"))
                    }
                    "Grass" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#9bcc50"))
                    }
                    "Electric" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#eed535"))
                    }
                    "Ice" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#51c4e7"))
                    }
                    "Rock" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#a38c21"))
                    }
                    "Psychic" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#f366b9"))
                    }
                    "Ghost" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#7b62a3"))
                    }
                    "Dragon" -> {
                        // setBackgroundResource sets a drawable instead of a flat color. Both this
                        // call and setBackgroundColor replace the whole background, so a later tap
                        // that lands on a color branch replaces the drawable again.
                        PokemonDisplay.clType1?.setBackgroundResource(R.drawable.dragon_color)
                    }
                    "Dark" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#707070"))
                    }
                    "Fairy" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#fdb9e9"))
                    }
                    "Flying" -> {
                        PokemonDisplay.clType1?.setBackgroundResource(R.drawable.flying_color)
                    }
                    "Steel" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#9eb7b8"))
                    }
                    "Fire" -> {
                        PokemonDisplay.clType1?.setBackgroundColor(Color.parseColor("#fd7d24"))
                    }
                    "Ground" -> {
                        PokemonDisplay.clType1?.setBackgroundResource(R.drawable.ground_color)
                    }
                }
                // Reads itemType2 and paints clType2 independently of the first slot. If the same
                // name appears in several slots, each one gets the same background.
                when(itemType2){
                    "nil" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.WHITE)
                    }
                    "Normal" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#a4acaf"))
                    }
                    "Bug" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#729f3f"))
                    }
                    "Fighting" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#d56723"))
                    }
                    "Poison" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#b97fc9"))
                    }
                    "Water" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#4592c4"))
                    }
                    "Grass" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#9bcc50"))
                    }
                    "Electric" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#eed535"))
                    }
                    "Ice" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#51c4e7"))
                    }
                    "Rock" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#a38c21"))
                    }
                    "Psychic" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#f366b9"))
                    }
                    "Ghost" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#7b62a3"))
                    }
                    "Dragon" -> {
                        PokemonDisplay.clType2?.setBackgroundResource(R.drawable.dragon_color)
                    }
                    "Dark" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#707070"))
                    }
                    "Fairy" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#fdb9e9"))
                    }
                    "Flying" -> {
                        PokemonDisplay.clType2?.setBackgroundResource(R.drawable.flying_color)
                    }
                    "Steel" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#9eb7b8"))
                    }
                    "Fire" -> {
                        PokemonDisplay.clType2?.setBackgroundColor(Color.parseColor("#fd7d24"))
                    }
                    "Ground" -> {
                        PokemonDisplay.clType2?.setBackgroundResource(R.drawable.ground_color)
                    }
                }
                // Third type slot. An entry with "nil" here gets a white clType3 and, further
                // down, an invisible type3 view.
                when(itemType3){
                    "nil" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.WHITE)
                    }
                    "Normal" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#a4acaf"))
                    }
                    "Bug" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#729f3f"))
                    }
                    "Fighting" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#d56723"))
                    }
                    "Poison" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#b97fc9"))
                    }
                    "Water" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#4592c4"))
                    }
                    "Grass" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#9bcc50"))
                    }
                    "Electric" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#eed535"))
                    }
                    "Ice" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#51c4e7"))
                    }
                    "Rock" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#a38c21"))
                    }
                    "Psychic" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#f366b9"))
                    }
                    "Ghost" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#7b62a3"))
                    }
                    "Dragon" -> {
                        PokemonDisplay.clType3?.setBackgroundResource(R.drawable.dragon_color)
                    }
                    "Dark" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#707070"))
                    }
                    "Fairy" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#fdb9e9"))
                    }
                    "Flying" -> {
                        PokemonDisplay.clType3?.setBackgroundResource(R.drawable.flying_color)
                    }
                    "Steel" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#9eb7b8"))
                    }
                    "Fire" -> {
                        PokemonDisplay.clType3?.setBackgroundColor(Color.parseColor("#fd7d24"))
                    }
                    "Ground" -> {
                        PokemonDisplay.clType3?.setBackgroundResource(R.drawable.ground_color)
                    }
                }
                // The three type listeners are built with details, while the weakness and
                // all-entries listeners below get this handler. Each accepted tap on this path
                // installs new listener objects on the shared views, replacing the ones set by the
                // previous tap.
                PokemonDisplay.clType1?.setOnClickListener(ItemTypeClickListener1(details))
                PokemonDisplay.clType2?.setOnClickListener(ItemTypeClickListener2(details))
                PokemonDisplay.clType3?.setOnClickListener(ItemTypeClickListener3(details))
                // The weakness slots use the same name-to-background table as the type slots,
                // reading itemWeakness1 to 3 and painting clWeakness1 to 3.
                when(itemWeakness1){
                    "nil" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.WHITE)
                    }
                    "Normal" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#a4acaf"))
                    }
                    "Bug" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#729f3f"))
                    }
                    "Fighting" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#d56723"))
                    }
                    "Poison" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#b97fc9"))
                    }
                    "Water" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#4592c4"))
                    }
                    "Grass" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#9bcc50"))
                    }
                    "Electric" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#eed535"))
                    }
                    "Ice" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#51c4e7"))
                    }
                    "Rock" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#a38c21"))
                    }
                    "Psychic" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#f366b9"))
                    }
                    "Ghost" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#7b62a3"))
                    }
                    "Dragon" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundResource(R.drawable.dragon_color)
                    }
                    "Dark" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#707070"))
                    }
                    "Fairy" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#fdb9e9"))
                    }
                    "Flying" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundResource(R.drawable.flying_color)
                    }
                    "Steel" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#9eb7b8"))
                    }
                    "Fire" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundColor(Color.parseColor("#fd7d24"))
                    }
                    "Ground" -> {
                        PokemonDisplay.clWeakness1?.setBackgroundResource(R.drawable.ground_color)
                    }
                }
                // Second weakness slot. As in every block here, an unmatched name leaves the
                // earlier background of clWeakness2 in place.
                when(itemWeakness2){
                    "nil" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.WHITE)
                    }
                    "Normal" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#a4acaf"))
                    }
                    "Bug" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#729f3f"))
                    }
                    "Fighting" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#d56723"))
                    }
                    "Poison" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#b97fc9"))
                    }
                    "Water" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#4592c4"))
                    }
                    "Grass" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#9bcc50"))
                    }
                    "Electric" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#eed535"))
                    }
                    "Ice" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#51c4e7"))
                    }
                    "Rock" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#a38c21"))
                    }
                    "Psychic" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#f366b9"))
                    }
                    "Ghost" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#7b62a3"))
                    }
                    "Dragon" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundResource(R.drawable.dragon_color)
                    }
                    "Dark" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#707070"))
                    }
                    "Fairy" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#fdb9e9"))
                    }
                    "Flying" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundResource(R.drawable.flying_color)
                    }
                    "Steel" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#9eb7b8"))
                    }
                    "Fire" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundColor(Color.parseColor("#fd7d24"))
                    }
                    "Ground" -> {
                        PokemonDisplay.clWeakness2?.setBackgroundResource(R.drawable.ground_color)
                    }
                }
                // Third weakness slot. "nil" paints it white, and the weakness3 view is made
                // invisible further down.
                when(itemWeakness3){
                    "nil" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.WHITE)
                    }
                    "Normal" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#a4acaf"))
                    }
                    "Bug" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#729f3f"))
                    }
                    "Fighting" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#d56723"))
                    }
                    "Poison" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#b97fc9"))
                    }
                    "Water" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#4592c4"))
                    }
                    "Grass" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#9bcc50"))
                    }
                    "Electric" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#eed535"))
                    }
                    "Ice" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#51c4e7"))
                    }
                    "Rock" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#a38c21"))
                    }
                    "Psychic" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#f366b9"))
                    }
                    "Ghost" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#7b62a3"))
                    }
                    "Dragon" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundResource(R.drawable.dragon_color)
                    }
                    "Dark" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#707070"))
                    }
                    "Fairy" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#fdb9e9"))
                    }
                    "Flying" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundResource(R.drawable.flying_color)
                    }
                    "Steel" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#9eb7b8"))
                    }
                    "Fire" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundColor(Color.parseColor("#fd7d24"))
                    }
                    "Ground" -> {
                        PokemonDisplay.clWeakness3?.setBackgroundResource(R.drawable.ground_color)
                    }
                }
                // These listeners receive this handler instead of details, so through its public
                // vals they can reach both details and the position of the tapped page.
                PokemonDisplay.clWeakness1?.setOnClickListener(PokemonDetailsWeakness1Listener(this))
                PokemonDisplay.clWeakness2?.setOnClickListener(PokemonDetailsWeakness2Listener(this))
                PokemonDisplay.clWeakness3?.setOnClickListener(PokemonDetailsWeakness3Listener(this))
                // clAllPoke gets its listener only on this path. On the fetch path, its listener
                // stays as an earlier tap set it.
                PokemonDisplay.clAllPoke?.setOnClickListener(PokemonDetailsAllListener(this))
                // A slot is shown only when its field is not "nil". INVISIBLE keeps the empty
                // slot's space, unlike GONE, so the other slots do not shift. When a slot is
                // hidden, its text view is not updated and keeps the previous entry's name,
                // unseen.
                if (itemType1!="nil"){
                    PokemonDisplay.type1Txt?.text = itemType1
                    PokemonDisplay.type1?.visibility = View.VISIBLE
                }else{
                    PokemonDisplay.type1?.visibility = View.INVISIBLE
                }
                // Same rule for the second type slot. An entry whose second type is "nil" can
                // still show a third type, because each slot is checked on its own.
                if (itemType2!="nil"){
                    PokemonDisplay.type2Txt?.text = itemType2
                    PokemonDisplay.type2?.visibility = View.VISIBLE
                }else{
                    PokemonDisplay.type2?.visibility = View.INVISIBLE
                }
                if (itemType3!="nil"){
                    PokemonDisplay.type3Txt?.text = itemType3
                    PokemonDisplay.type3?.visibility = View.VISIBLE
                }else{
                    PokemonDisplay.type3?.visibility = View.INVISIBLE
                }
                // Weakness visibility follows the same rule. An entry with three "nil" weaknesses
                // still shows the weakness title below, but with no visible slots.
                if (itemWeakness1!="nil"){
                    PokemonDisplay.weakness1Txt?.text = itemWeakness1
                    PokemonDisplay.weakness1?.visibility = View.VISIBLE
                }else{
                    PokemonDisplay.weakness1?.visibility = View.INVISIBLE
                }
                if (itemWeakness2!="nil"){
                    PokemonDisplay.weakness2Txt?.text = itemWeakness2
                    PokemonDisplay.weakness2?.visibility = View.VISIBLE
                }else{
                    PokemonDisplay.weakness2?.visibility = View.INVISIBLE
                }
                if (itemWeakness3!="nil"){
                    PokemonDisplay.weakness3Txt?.text = itemWeakness3
                    PokemonDisplay.weakness3?.visibility = View.VISIBLE
                }else{
                    PokemonDisplay.weakness3?.visibility = View.INVISIBLE
                }
                // These headings and panels are made visible only on the stored-file path. The
                // fetch path shows just the progress bar and its labels, and leaves these as they
                // were.
                PokemonDisplay.pokemonTitle?.visibility = View.VISIBLE
                PokemonDisplay.aboutTitle?.visibility = View.VISIBLE
                PokemonDisplay.pBar?.visibility = View.VISIBLE
                PokemonDisplay.loadTitle?.visibility = View.VISIBLE
                PokemonDisplay.soundBarTitle?.visibility = View.VISIBLE
                PokemonDisplay.aboutPokemon?.visibility = View.VISIBLE
                PokemonDisplay.typeTitle?.visibility = View.VISIBLE
                PokemonDisplay.weaknessTitle?.visibility = View.VISIBLE
                PokemonDisplay.allPokemonTitle?.visibility = View.VISIBLE
                PokemonDisplay.cvAllPokemon?.visibility = View.VISIBLE
                // The bar is set straight to 100 with no steps in between, because the file is
                // already on disk. The fetch path below sets it to 0 instead.
                PokemonDisplay.pBar?.progress = 100
                // The "Loaded" text and its color pair with "Loading" and a different color on the
                // fetch path, so the label's color alone tells the two states apart.
                PokemonDisplay.loadTitle?.text = "Loaded"
                PokemonDisplay.loadTitle?.setTextColor(Color.parseColor("#228B22"))
                // The path is filesDir, then "/", then pok_name, which is the same name that
                // matched listOfFiles above. For the name "abra" it is the files directory
                // followed by "/abra", with no extension added.
                voiceFile = File(
                    details.context?.filesDir.toString()+"/"+
                            details.items[position].pok_name
                )
                // MediaPlayer.create prepares the player before it returns, and returns null when
                // the source cannot be opened. The result overwrites the companion field mp, which
                // the lines below start and watch.
                mp = MediaPlayer.create(
                    details.context,
                    Uri.parse(voiceFile?.absolutePath)
                )
                // A new player is created for every tap on this path, and released once it has
                // played.
                mp?.start()
                // The completion listener gets the finished player as it and releases it before
                // reopening the tap gate. mp still refers to that released player until the next
                // tap on this path assigns a new one.
                mp?.setOnCompletionListener {
                    it.release()
                    lockViewClicking = false
                }
                // Without a player there is no completion, so the lock is cleared at once.
                if (mp == null) {
                    lockViewClicking = false
                }
            }else{
                // On this path the gate stays closed after onClick returns. Neither the lock nor
                // the fake drag begun below is undone anywhere in this method, so further taps are
                // ignored until lockViewClicking is set to false elsewhere.
                lockViewClicking = true
                // a fake drag keeps the user from paging while the voice is fetched
                PokemonDisplay.myViewPager?.beginFakeDrag()
                // The loading indicator and its text are shown only here. The playback path above
                // never touches them.
                PokemonDisplay.ninjaLoading?.visibility = View.VISIBLE
                PokemonDisplay.ninjaTxt?.visibility = View.VISIBLE
                // pBar, loadTitle and soundBarTitle are made visible on both paths, while the
                // other headings are shown only by the playback path.
                PokemonDisplay.pBar?.visibility = View.VISIBLE
                PokemonDisplay.loadTitle?.visibility = View.VISIBLE
                PokemonDisplay.soundBarTitle?.visibility = View.VISIBLE
                // Progress starts at 0 and the label reads "Loading" in its own color, the
                // counterpart of 100 and "Loaded" on the playback path.
                PokemonDisplay.pBar?.progress = 0
                PokemonDisplay.loadTitle?.text = "Loading"
                PokemonDisplay.loadTitle?.setTextColor(Color.parseColor("#FF8C00"))
                // Passes on the entry's name, which is also the file name the cache check looks
                // for, and its pok_voice value. The same name is already held in asyncFileName.
                // The call returns with the lock and the fake drag still in place.
                details.itemClickListener.onClickItem(
                    details.items[position].pok_name,
                    details.items[position].pok_voice
                )
            }
        }
    }
}
