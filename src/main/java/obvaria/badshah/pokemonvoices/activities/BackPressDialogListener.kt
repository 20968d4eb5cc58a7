/*
 * Handles a dialog button click by cancelling and then dismissing that dialog.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.DialogInterface

object BackPressDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, p1: Int) {
        dialog!!.cancel()
        dialog.dismiss()
    }
}
