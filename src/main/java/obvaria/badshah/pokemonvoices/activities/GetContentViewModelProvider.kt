/*
 * A function object that fetches GetContentViewModel from Koin for the given ViewModelStoreOwner
 * each time it is invoked, passing along the optional qualifier and parameters. Because the
 * owner's ViewModelStore keeps the instance, repeat calls return the same view model.
 */
package obvaria.badshah.pokemonvoices.activities

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

class GetContentViewModelProvider(
    private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> GetContentViewModel {
    override fun invoke(): GetContentViewModel {
        return owner.getViewModel(clazz = GetContentViewModel::class, qualifier = qualifier, parameters = parameters)
    }

}
