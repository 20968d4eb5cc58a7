/*
 * A Function0 that asks Koin for the GetContentViewModel tied to the given ViewModelStoreOwner,
 * passing along an optional qualifier and definition parameters, so it can back a lazy delegate or
 * be called directly.
 */
package obvaria.badshah.pokemonvoices.activities

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

internal class GetContentViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : Function0<GetContentViewModel> {
    override fun invoke(): GetContentViewModel = owner.getViewModel(
        clazz = GetContentViewModel::class,
        qualifier = qualifier,
        parameters = parameters
    )
}
