/*
 * Click listener that dismisses the dialog it was given, whichever view is tapped.
 */
package obvaria.badshah.pokemonvoices.activities

import android.app.Dialog
import android.view.View

class SplashScreenPromotionDismissListener(private val dialog: Dialog): View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
