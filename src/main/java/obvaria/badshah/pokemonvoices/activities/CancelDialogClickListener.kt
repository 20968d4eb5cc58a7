/*
 * Shared dialog button listener that both cancels and dismisses the dialog it was clicked in.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.DialogInterface

object CancelDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        dialog.dismiss()
    }

}
