/*
 * Decides what follows the splash animation, using the opening count and the rating flag stored in
 * preferences. When the count equals the screen's targetCount and no rating is recorded, it shows
 * a rate dialog that can't be cancelled; if a rating is recorded, it reveals the generations and
 * themes cards with their entry animations. For any other count it first compares the app's
 * signature. On a match it increments the stored count and reveals the cards, while a mismatch or
 * any exception leads to gameOver().
 */
package obvaria.badshah.pokemonvoices.activities

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import obvaria.badshah.pokemonvoices.R
import obvaria.badshah.pokemonvoices.activities.applicationClass.MyApplication
import obvaria.badshah.pokemonvoices.activities.applicationClass.PreferenceHelper

internal class SplashEndRunnable(private val listener: SplashAnimationListener) : Runnable {
    override fun run() {

        // Falls back to 1 when no count is stored, so a first launch reads 1.
        val openingcount: Int =
            MyApplication.prefs.getInt(
                PreferenceHelper.Key.openingCount,
                1
            )

        val isRatingDone: Boolean =
            MyApplication.prefs.getBoolean(PreferenceHelper.Key.ratingDone, false)

        Log.e("BADSHAH", "hmmm lets see the count: $openingcount")

        // The check is exact equality. With targetCount 3, stored counts 1 and 2 take the else
        // branch and are incremented, and a count of 3 lands here. This branch never increments,
        // so later launches keep returning here while ratingDone stays false.
        if (listener.screen.targetCount == openingcount) {
            if (!isRatingDone) {
                val dialog = Dialog(listener.screen)
                dialog.setContentView(R.layout.rate_dialog)
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // Because the dialog can't be cancelled, back presses and outside taps don't close
                // it; only its two buttons do.
                dialog.setCancelable(false)
                val noThanksBtn = dialog.findViewById<Button>(R.id.cancelBtn)
                val yesBtn = dialog.findViewById<Button>(R.id.yesBtn)
                noThanksBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Stores 3 as the opening count, whatever it was before. Combined with the
                        // equality check above, this decides whether the prompt comes back: for
                        // example, with targetCount 3 it appears again on the next launch.
                        MyApplication.prefs.edit().putInt(
                            PreferenceHelper.Key.openingCount,
                            3
                        ).apply()
                        dialog.dismiss()
                        // Reveals the cards just as the no-dialog path does, so declining still
                        // leads to the usual screen.
                        listener.screen.findViewById<ConstraintLayout>(R.id.clGenerations)
                            ?.setAnimation(listener.screen.rightEntry)
                        listener.screen.findViewById<ConstraintLayout>(R.id.clThemes)
                            ?.setAnimation(listener.screen.leftEntry)
                        listener.screen.findViewById<ConstraintLayout>(R.id.clThemes)?.visibility =
                            View.VISIBLE
                        listener.screen.findViewById<ConstraintLayout>(R.id.clGenerations)?.visibility =
                            View.VISIBLE
                    }
                })
                yesBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // This path only records yesBtnPressed on the screen and opens the store;
                        // it reveals no cards.
                        listener.screen.yesBtnPressed = true
                        dialog.dismiss()
                        val uri = Uri.parse("market://details?id=${listener.screen.packageName}")
                        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                        // These flags open the store page as a separate document task that leaves
                        // no history entry behind.
                        goToMarket.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                    or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        )
                        // If no app handles the market scheme, it falls back to the store's web
                        // page.
                        try {
                            listener.screen.startActivity(goToMarket)
                        } catch (e: ActivityNotFoundException) {
                            listener.screen.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + listener.screen.packageName)
                                )
                            )
                        }
                    }
                })
                dialog.create()
                dialog.show()
            } else {
                //-----------------end of animation, showing the generations and themes cards
                listener.screen.findViewById<ConstraintLayout>(R.id.clGenerations)
                    ?.setAnimation(listener.screen.rightEntry)
                listener.screen.findViewById<ConstraintLayout>(R.id.clThemes)
                    ?.setAnimation(listener.screen.leftEntry)

                // The entry animations are attached before the cards become visible, so they play
                // as the views appear.
                listener.screen.findViewById<ConstraintLayout>(R.id.clThemes)?.visibility =
                    View.VISIBLE
                listener.screen.findViewById<ConstraintLayout>(R.id.clGenerations)?.visibility =
                    View.VISIBLE
            }
        } else {
            //-------checking the app signature; on a mismatch or an error gameOver() is called
            try {
                // Only the first entry of the returned signatures is compared. An empty result
                // throws when indexed, and the catch below also sends that case to gameOver().
                val signatures = listener.screen.getApplicationSignature()
                // The comparison is exact and case-sensitive, so the same fingerprint in a
                // different letter case or format counts as a mismatch.
                if (signatures[0] == "26E0C6A846AA3F53CB390DE2914797ECE983CFF5") {
                    //----------incrementing the opening count in shared prefs
                    MyApplication.prefs.edit()
                        .putInt(PreferenceHelper.Key.openingCount, (openingcount + 1)).apply()

                    //-----------------end of animation, showing the generations and themes cards
                    listener.screen.findViewById<ConstraintLayout>(R.id.clGenerations)
                        ?.setAnimation(listener.screen.rightEntry)
                    // As in the rated path, the animations are set before the visibility change
                    // below.
                    listener.screen.findViewById<ConstraintLayout>(R.id.clThemes)
                        ?.setAnimation(listener.screen.leftEntry)

                    listener.screen.findViewById<ConstraintLayout>(R.id.clThemes)?.visibility =
                        View.VISIBLE
                    listener.screen.findViewById<ConstraintLayout>(R.id.clGenerations)?.visibility =
                        View.VISIBLE
                } else {
                    // On a mismatch the stored count is not incremented and this runnable reveals
                    // no cards; gameOver() is the only result.
                    listener.screen.gameOver()
                }
            } catch (e: Exception) {
                Log.e("BADSHAH", "error Getting getApplicationSignature..." + e)
                // Any failure while reading the signature is logged and treated the same as a
                // mismatch.
                listener.screen.gameOver()
            }
        }
    }
}
