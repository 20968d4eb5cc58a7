package obvaria.badshah.pokemonvoices.activities

import androidx.lifecycle.LifecycleOwner
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

/**
 * Lazy factory for GetContentViewModel; Koin resolves the view model, scoped to owner, only when
 * invoke is called.
 */
class GetContentViewModelProvider(
    private val owner: LifecycleOwner, private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> GetContentViewModel {
    override fun invoke(): GetContentViewModel {
        return owner.getViewModel(GetContentViewModel::class, qualifier, parameters)
    }

}
