/*
 * Finishes a detail screen once its loading animation ends. It hides the loading views, ends any
 * fake drag on the pager, then colours, labels and shows up to three type boxes and three weakness
 * boxes and attaches their click listeners. Every view and every type or weakness string lives in
 * the companion objects of PokemonDetails and PokemonDisplay, so those must be filled before the
 * animation ends. Finally it lists the app's internal files and, if the current sound file is
 * already stored, plays it at once.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.animation.Animation

import java.io.File

import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.asyncFileName
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemType1
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemType2
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemType3
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemWeakness1
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemWeakness2
import obvaria.badshah.pokemonvoices.activities.PokemonDetails.Companion.itemWeakness3
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.aboutPokemon
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.aboutTitle
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.allPokemonTitle
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clAllPoke
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clType1
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clType2
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clType3
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clWeakness1
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clWeakness2
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.clWeakness3
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.appContext
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.cvAllPokemon
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.listOfFiles
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.loadTitle
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.myViewPager
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.ninjaLoading
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.ninjaTxt
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pBar
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pokeByType
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.pokemonTitle
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.soundBarTitle
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.type1
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.type1Txt
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.type2
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.type2Txt
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.type3
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.type3Txt
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.typeTitle
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.weakness1
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.weakness1Txt
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.weakness2
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.weakness2Txt
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.weakness3
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.weakness3Txt
import obvaria.badshah.pokemonvoices.activities.PokemonDisplay.Companion.weaknessTitle

/** [OnPostExecuteAnimationListener] implements the [Animation.AnimationListener]. */
class OnPostExecuteAnimationListener(val task: DownloadTask) : Animation.AnimationListener {
    /**
     * Left empty because Animation.AnimationListener requires it; repeats of the animation trigger
     * no work.
     */
    override fun onAnimationRepeat(animation: Animation?) {
    }

    /**
     * Left empty as well; nothing is prepared at the start, so all setup happens in
     * onAnimationEnd.
     */
    override fun onAnimationStart(animation: Animation?) {
    }

    /**
     * Does all the work in one pass. It hides the loaders, settles the pager, fills the boxes,
     * wires the listeners, reveals the sections and then tries autoplay. A throw from the
     * listFiles step below skips only the autoplay, because every visual step runs before it.
     */
    override fun onAnimationEnd(animation: Animation?) {

        // GONE also frees the layout space of the loading views. Empty type or weakness boxes
        // below use INVISIBLE instead, which keeps their space.
        ninjaLoading?.visibility = View.GONE
        ninjaTxt?.visibility = View.GONE

        // Stop the drag of pager after the loading ends.
        if (myViewPager?.isFakeDragging == true) {
            // The isFakeDragging check does not make endFakeDrag certain to succeed, so the call
            // is wrapped. A failure is logged and the fallback below is tried, and the rest of the
            // method runs either way.
            try {
                // The !! relies on the check above, which only passes when myViewPager is
                // non-null.
                myViewPager!!.endFakeDrag()

            } catch (e: Exception) {
                // The exception is logged, not rethrown, so the boxes and sections below are still
                // set up.
                Log.w("BADSHAH", "EndFakeDrag ka exception aya: $e")

                // Fallback: a fresh fake drag is started and ended at once so that the pager can
                // settle. If beginFakeDrag cannot start one, endFakeDrag may throw again, and the
                // inner catch handles that.
                try {
                    myViewPager?.beginFakeDrag()
                    myViewPager!!.endFakeDrag()

                } catch (e: Exception) {
                    // A second failure is only logged, and the method carries on with the rest of
                    // the screen.
                    Log.w("BADSHAH", "Phise EndFakeDrag ka exception aya: $e")
                }
            }
        }


        // The Intent is only stored in the shared pokeByType field; nothing in this method starts
        // it. It is created before the click listeners below are attached.
        pokeByType = Intent(appContext, PokemonsByCat::class.java)

        // Setting background color according to the type of pokemon.
        when (itemType1) {

            "Normal" -> clType1?.setBackgroundColor(Color.parseColor("#a4acaf"))
            "Fire" -> clType1?.setBackgroundColor(Color.parseColor("#fd7d24"))
            "Water" -> clType1?.setBackgroundColor(Color.parseColor("#4592c4"))
            "Grass" -> clType1?.setBackgroundColor(Color.parseColor("#9bcc50"))
            "Electric" -> clType1?.setBackgroundColor(Color.parseColor("#eed535"))
            "Ice" -> clType1?.setBackgroundColor(Color.parseColor("#51c4e7"))
            "Fighting" -> clType1?.setBackgroundColor(Color.parseColor("#d56723"))
            "Poison" -> clType1?.setBackgroundColor(Color.parseColor("#b97fc9"))
            "Ground" -> clType1?.setBackgroundResource(R.drawable.ground_color)
            "Flying" -> clType1?.setBackgroundResource(R.drawable.flying_color)
            "Psychic" -> clType1?.setBackgroundColor(Color.parseColor("#f366b9"))
            "Bug" -> clType1?.setBackgroundColor(Color.parseColor("#729f3f"))
            "Rock" -> clType1?.setBackgroundColor(Color.parseColor("#a38c21"))
            "Ghost" -> clType1?.setBackgroundColor(Color.parseColor("#7b62a3"))
            "Dragon" -> clType1?.setBackgroundResource(R.drawable.dragon_color)
            "Dark" -> clType1?.setBackgroundColor(Color.parseColor("#707070"))
            "Steel" -> clType1?.setBackgroundColor(Color.parseColor("#9eb7b8"))
            "Fairy" -> clType1?.setBackgroundColor(Color.parseColor("#fdb9e9"))
            "nil" -> clType1?.setBackgroundColor(Color.WHITE)
        }
        // Uses the same name-to-colour table as the first type box. A string that matches no
        // branch (the match is case-sensitive, so "fire" does not match) changes nothing, so the
        // shared view keeps whatever background it had before.
        when (itemType2) {

            "Normal" -> clType2?.setBackgroundColor(Color.parseColor("#a4acaf"))
            "Fire" -> clType2?.setBackgroundColor(Color.parseColor("#fd7d24"))
            "Water" -> clType2?.setBackgroundColor(Color.parseColor("#4592c4"))
            "Grass" -> clType2?.setBackgroundColor(Color.parseColor("#9bcc50"))
            "Electric" -> clType2?.setBackgroundColor(Color.parseColor("#eed535"))
            "Ice" -> clType2?.setBackgroundColor(Color.parseColor("#51c4e7"))
            "Fighting" -> clType2?.setBackgroundColor(Color.parseColor("#d56723"))
            "Poison" -> clType2?.setBackgroundColor(Color.parseColor("#b97fc9"))
            "Ground" -> clType2?.setBackgroundResource(R.drawable.ground_color)
            "Flying" -> clType2?.setBackgroundResource(R.drawable.flying_color)
            "Psychic" -> clType2?.setBackgroundColor(Color.parseColor("#f366b9"))
            "Bug" -> clType2?.setBackgroundColor(Color.parseColor("#729f3f"))
            "Rock" -> clType2?.setBackgroundColor(Color.parseColor("#a38c21"))
            "Ghost" -> clType2?.setBackgroundColor(Color.parseColor("#7b62a3"))
            "Dragon" -> clType2?.setBackgroundResource(R.drawable.dragon_color)
            "Dark" -> clType2?.setBackgroundColor(Color.parseColor("#707070"))
            "Steel" -> clType2?.setBackgroundColor(Color.parseColor("#9eb7b8"))
            "Fairy" -> clType2?.setBackgroundColor(Color.parseColor("#fdb9e9"))
            "nil" -> clType2?.setBackgroundColor(Color.WHITE)
        }
        // As in the other boxes, Ground, Flying and Dragon use drawable resources instead of a
        // single parsed colour. "nil" gives a white background, even though the box is also hidden
        // further down.
        when (itemType3) {

            "Normal" -> clType3?.setBackgroundColor(Color.parseColor("#a4acaf"))
            "Fire" -> clType3?.setBackgroundColor(Color.parseColor("#fd7d24"))
            "Water" -> clType3?.setBackgroundColor(Color.parseColor("#4592c4"))
            "Grass" -> clType3?.setBackgroundColor(Color.parseColor("#9bcc50"))
            "Electric" -> clType3?.setBackgroundColor(Color.parseColor("#eed535"))
            "Ice" -> clType3?.setBackgroundColor(Color.parseColor("#51c4e7"))
            "Fighting" -> clType3?.setBackgroundColor(Color.parseColor("#d56723"))
            "Poison" -> clType3?.setBackgroundColor(Color.parseColor("#b97fc9"))
            "Ground" -> clType3?.setBackgroundResource(R.drawable.ground_color)
            "Flying" -> clType3?.setBackgroundResource(R.drawable.flying_color)
            "Psychic" -> clType3?.setBackgroundColor(Color.parseColor("#f366b9"))
            "Bug" -> clType3?.setBackgroundColor(Color.parseColor("#729f3f"))
            "Rock" -> clType3?.setBackgroundColor(Color.parseColor("#a38c21"))
            "Ghost" -> clType3?.setBackgroundColor(Color.parseColor("#7b62a3"))
            "Dragon" -> clType3?.setBackgroundResource(R.drawable.dragon_color)
            "Dark" -> clType3?.setBackgroundColor(Color.parseColor("#707070"))
            "Steel" -> clType3?.setBackgroundColor(Color.parseColor("#9eb7b8"))
            "Fairy" -> clType3?.setBackgroundColor(Color.parseColor("#fdb9e9"))
            "nil" -> clType3?.setBackgroundColor(Color.WHITE)
        }

        // Setting OnClickListener for the types box.
        clType1?.setOnClickListener(TypeClickListener1(task))
        // The type listeners are built from the DownloadTask, while the weakness listeners below
        // get this listener instead. A listener is attached even to a box that is later made
        // INVISIBLE.
        clType2?.setOnClickListener(TypeClickListener2(task))
        // Each type box gets its own listener class, one per slot, rather than a shared instance.
        clType3?.setOnClickListener(TypeClickListener3(task))

        // Setting background color according to the weakness of pokemon.
        when (itemWeakness1) {

            "Normal" -> clWeakness1?.setBackgroundColor(Color.parseColor("#a4acaf"))
            "Fire" -> clWeakness1?.setBackgroundColor(Color.parseColor("#fd7d24"))
            "Water" -> clWeakness1?.setBackgroundColor(Color.parseColor("#4592c4"))
            "Grass" -> clWeakness1?.setBackgroundColor(Color.parseColor("#9bcc50"))
            "Electric" -> clWeakness1?.setBackgroundColor(Color.parseColor("#eed535"))
            "Ice" -> clWeakness1?.setBackgroundColor(Color.parseColor("#51c4e7"))
            "Fighting" -> clWeakness1?.setBackgroundColor(Color.parseColor("#d56723"))
            "Poison" -> clWeakness1?.setBackgroundColor(Color.parseColor("#b97fc9"))
            "Ground" -> clWeakness1?.setBackgroundResource(R.drawable.ground_color)
            "Flying" -> clWeakness1?.setBackgroundResource(R.drawable.flying_color)
            "Psychic" -> clWeakness1?.setBackgroundColor(Color.parseColor("#f366b9"))
            "Bug" -> clWeakness1?.setBackgroundColor(Color.parseColor("#729f3f"))
            "Rock" -> clWeakness1?.setBackgroundColor(Color.parseColor("#a38c21"))
            "Ghost" -> clWeakness1?.setBackgroundColor(Color.parseColor("#7b62a3"))
            "Dragon" -> clWeakness1?.setBackgroundResource(R.drawable.dragon_color)
            "Dark" -> clWeakness1?.setBackgroundColor(Color.parseColor("#707070"))
            "Steel" -> clWeakness1?.setBackgroundColor(Color.parseColor("#9eb7b8"))
            "Fairy" -> clWeakness1?.setBackgroundColor(Color.parseColor("#fdb9e9"))
            "nil" -> clWeakness1?.setBackgroundColor(Color.WHITE)
        }
        // The weakness boxes reuse the colour table of the type boxes, so a Fire weakness looks
        // exactly like a Fire type.
        when (itemWeakness2) {

            "Normal" -> clWeakness2?.setBackgroundColor(Color.parseColor("#a4acaf"))
            "Fire" -> clWeakness2?.setBackgroundColor(Color.parseColor("#fd7d24"))
            "Water" -> clWeakness2?.setBackgroundColor(Color.parseColor("#4592c4"))
            "Grass" -> clWeakness2?.setBackgroundColor(Color.parseColor("#9bcc50"))
            "Electric" -> clWeakness2?.setBackgroundColor(Color.parseColor("#eed535"))
            "Ice" -> clWeakness2?.setBackgroundColor(Color.parseColor("#51c4e7"))
            "Fighting" -> clWeakness2?.setBackgroundColor(Color.parseColor("#d56723"))
            "Poison" -> clWeakness2?.setBackgroundColor(Color.parseColor("#b97fc9"))
            "Ground" -> clWeakness2?.setBackgroundResource(R.drawable.ground_color)
            "Flying" -> clWeakness2?.setBackgroundResource(R.drawable.flying_color)
            "Psychic" -> clWeakness2?.setBackgroundColor(Color.parseColor("#f366b9"))
            "Bug" -> clWeakness2?.setBackgroundColor(Color.parseColor("#729f3f"))
            "Rock" -> clWeakness2?.setBackgroundColor(Color.parseColor("#a38c21"))
            "Ghost" -> clWeakness2?.setBackgroundColor(Color.parseColor("#7b62a3"))
            "Dragon" -> clWeakness2?.setBackgroundResource(R.drawable.dragon_color)
            "Dark" -> clWeakness2?.setBackgroundColor(Color.parseColor("#707070"))
            "Steel" -> clWeakness2?.setBackgroundColor(Color.parseColor("#9eb7b8"))
            "Fairy" -> clWeakness2?.setBackgroundColor(Color.parseColor("#fdb9e9"))
            "nil" -> clWeakness2?.setBackgroundColor(Color.WHITE)
        }
        // The third weakness slot follows the same rules: an unmatched string leaves the old
        // background and "nil" gives white.
        when (itemWeakness3) {

            "Normal" -> clWeakness3?.setBackgroundColor(Color.parseColor("#a4acaf"))
            "Fire" -> clWeakness3?.setBackgroundColor(Color.parseColor("#fd7d24"))
            "Water" -> clWeakness3?.setBackgroundColor(Color.parseColor("#4592c4"))
            "Grass" -> clWeakness3?.setBackgroundColor(Color.parseColor("#9bcc50"))
            "Electric" -> clWeakness3?.setBackgroundColor(Color.parseColor("#eed535"))
            "Ice" -> clWeakness3?.setBackgroundColor(Color.parseColor("#51c4e7"))
            "Fighting" -> clWeakness3?.setBackgroundColor(Color.parseColor("#d56723"))
            "Poison" -> clWeakness3?.setBackgroundColor(Color.parseColor("#b97fc9"))
            "Ground" -> clWeakness3?.setBackgroundResource(R.drawable.ground_color)
            "Flying" -> clWeakness3?.setBackgroundResource(R.drawable.flying_color)
            "Psychic" -> clWeakness3?.setBackgroundColor(Color.parseColor("#f366b9"))
            "Bug" -> clWeakness3?.setBackgroundColor(Color.parseColor("#729f3f"))
            "Rock" -> clWeakness3?.setBackgroundColor(Color.parseColor("#a38c21"))
            "Ghost" -> clWeakness3?.setBackgroundColor(Color.parseColor("#7b62a3"))
            "Dragon" -> clWeakness3?.setBackgroundResource(R.drawable.dragon_color)
            "Dark" -> clWeakness3?.setBackgroundColor(Color.parseColor("#707070"))
            "Steel" -> clWeakness3?.setBackgroundColor(Color.parseColor("#9eb7b8"))
            "Fairy" -> clWeakness3?.setBackgroundColor(Color.parseColor("#fdb9e9"))
            "nil" -> clWeakness3?.setBackgroundColor(Color.WHITE)
        }

        // Setting OnClickListener for the weakness box.
        clWeakness1?.setOnClickListener(WeaknessClickListener1(this@OnPostExecuteAnimationListener))
        // The weakness listeners and AllTypesClickListener receive this listener object, not the
        // task.
        clWeakness2?.setOnClickListener(WeaknessClickListener2(this@OnPostExecuteAnimationListener))
        // Attached to the box whether or not weakness3 ends up visible below.
        clWeakness3?.setOnClickListener(WeaknessClickListener3(this@OnPostExecuteAnimationListener))

        // Setting the OnClickListener for the 'Show all pokemon' button.
        clAllPoke?.setOnClickListener(AllTypesClickListener(this@OnPostExecuteAnimationListener))

        // Making visible the correct boxes according to the same.
        if (itemType1 != "nil") {
            // "nil" marks an empty slot. For example, itemType1 = "Fire" and itemType2 = "nil"
            // make box 1 show "Fire" on #fd7d24, while box 2 becomes INVISIBLE but still holds its
            // place in the layout.
            type1Txt?.text = itemType1
            // The label text is set before the box is shown, so the box never appears with stale
            // text.
            type1?.visibility = View.VISIBLE
        } else type1?.visibility = View.INVISIBLE

        // Only the exact string "nil" hides the box. Any other value, including an empty string,
        // is shown as the label.
        if (itemType2 != "nil") {
            type2Txt?.text = itemType2
            type2?.visibility = View.VISIBLE
        } else type2?.visibility = View.INVISIBLE

        // The third slot is checked on its own, so slot 2 can be hidden while slot 3 is shown.
        if (itemType3 != "nil") {
            type3Txt?.text = itemType3
            type3?.visibility = View.VISIBLE
        } else type3?.visibility = View.INVISIBLE


        // The weakness boxes use the same "nil" rule and the same visibility handling as the type
        // boxes.
        if (itemWeakness1 != "nil") {
            weakness1Txt?.text = itemWeakness1
            weakness1?.visibility = View.VISIBLE
        } else weakness1?.visibility = View.INVISIBLE

        // The second weakness slot follows the same check.
        if (itemWeakness2 != "nil") {
            weakness2Txt?.text = itemWeakness2
            weakness2?.visibility = View.VISIBLE
        } else weakness2?.visibility = View.INVISIBLE

        // The third weakness slot follows the same check.
        if (itemWeakness3 != "nil") {
            weakness3Txt?.text = itemWeakness3
            weakness3?.visibility = View.VISIBLE
        } else weakness3?.visibility = View.INVISIBLE

        // These titles and sections are made visible only after every box above has been coloured,
        // labelled and given a listener.
        pokemonTitle?.visibility = View.VISIBLE
        aboutTitle?.visibility = View.VISIBLE
        pBar?.visibility = View.VISIBLE
        loadTitle?.visibility = View.VISIBLE
        soundBarTitle?.visibility = View.VISIBLE
        aboutPokemon?.visibility = View.VISIBLE
        typeTitle?.visibility = View.VISIBLE
        weaknessTitle?.visibility = View.VISIBLE
        allPokemonTitle?.visibility = View.VISIBLE
        // This card holds clAllPoke, whose listener was attached above.
        cvAllPokemon?.visibility = View.VISIBLE

        // The following lines of code starts the autoplay if the pokemon's sound is
        // already present in files.
        val fileDirectory = appContext?.filesDir

        // The !! throws NullPointerException when appContext is null or when listFiles() returns
        // null, which File does if filesDir is not a readable directory or an I/O error occurs.
        val tempListOfFiles: Array<File> = fileDirectory?.listFiles()!!

        // The loop appends to the shared listOfFiles without clearing it first. Names from earlier
        // calls therefore remain and may repeat, which does not affect the membership test below.
        for (file in tempListOfFiles) {

            // Only regular files are collected; subdirectories of filesDir are skipped.
            if (file.isFile) {
                // Only bare names are stored, which is why the path is rebuilt from filesDir
                // below.
                listOfFiles.add(file.name)
            }
        }

        // asyncFileName must equal a stored file name exactly. If it is missing, nothing plays and
        // this method starts no download.
        if (asyncFileName in listOfFiles) {

            // By this point appContext cannot be null, because the listFiles() line above would
            // already have thrown. The path is filesDir, then "/", then the name.
            val fileToAutoPlay = File("${appContext?.filesDir}/" + asyncFileName)
            // The Uri comes from a bare absolute path with no scheme. It is handed to
            // MediaPlayer.create together with appContext.
            val fileUri = Uri.parse(fileToAutoPlay.absolutePath)

            // Playing the pokemon sound.
            val mediaPlayer = MediaPlayer.create(appContext, fileUri)
            // MediaPlayer.create returns null when it cannot build a player, so the safe calls
            // skip playback and the completion listener in that case.
            mediaPlayer?.start()


            // PokemonDetailsCompletionListener is passed without being constructed, so one shared
            // instance handles completion for every player made here. It is attached after start()
            // has already been called.
            mediaPlayer?.setOnCompletionListener(PokemonDetailsCompletionListener)
        }
    }
}
