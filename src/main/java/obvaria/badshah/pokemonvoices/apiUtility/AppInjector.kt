/*
 * Koin modules: the network module supplies one shared BasicApiService and the default
 * RxSingleSchedulers, both injected into GetContentViewModel.
 */
package obvaria.badshah.pokemonvoices.apiUtility

import com.product.apptunixcustomer.apiutil.RxSingleSchedulers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import obvaria.badshah.pokemonvoices.viewModel.GetContentViewModel

val viewModelModule = module {
    viewModel { GetContentViewModel(get(), get()) }
}

val networkModule = module {
    single { createBasicAuthService() }
    single { RxSingleSchedulers.DEFAULT }
}
