/*
 * A shared, stateless button handler that cancels and then dismisses whichever dialog reports the
 * click; a null dialog does nothing.
 */
package obvaria.badshah.pokemonvoices.activities

import android.content.DialogInterface

internal object BackPressedDialogListener
    : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        p0?.cancel()
        p0?.dismiss()
    }

}
