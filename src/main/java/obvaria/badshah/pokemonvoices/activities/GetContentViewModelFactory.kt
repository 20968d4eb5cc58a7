package obvaria.badshah.pokemonvoices.activities

import androidx.lifecycle.LifecycleOwner
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

/**
 * Resolves GetContentViewModel through Koin, scoped to owner. Qualifier and parameters pass
 * through unchanged and may be null.
 */
internal class GetContentViewModelFactory(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : Function0<GetContentViewModel> {
    override fun invoke(): GetContentViewModel = owner.getViewModel(
        GetContentViewModel::class,
        qualifier,
        parameters
    )
}
