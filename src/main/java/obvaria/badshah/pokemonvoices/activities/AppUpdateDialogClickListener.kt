/*
 * A click listener that only dismisses the dialog it was built with.
 */
package obvaria.badshah.pokemonvoices.activities

import android.app.Dialog
import android.view.View

internal class AppUpdateDialogClickListener(private val dialog: Dialog)
    : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }

}
