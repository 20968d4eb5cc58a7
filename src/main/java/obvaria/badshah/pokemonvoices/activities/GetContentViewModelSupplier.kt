/*
 * Supplies GetContentViewModel through Koin as a plain () -> ViewModel function, so a holder of
 * the function can get the model on each call.
 */
package obvaria.badshah.pokemonvoices.activities

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

class GetContentViewModelSupplier(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> ViewModel {
    /**
     * Each call asks Koin through owner, passing qualifier and parameters as given; the return
     * type narrows ViewModel.
     */
    override fun invoke(): GetContentViewModel {
        return (owner).getViewModel<GetContentViewModel>(clazz = GetContentViewModel::class, qualifier = qualifier, parameters = parameters)
    }
}
