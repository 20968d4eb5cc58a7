/*
 * Runs four network requests through the injected service and publishes their results as LiveData
 * for a screen to observe. Each public method subscribes on the IO scheduler, then applies the
 * injected schedulers transformer, and adds the subscription to one shared container. Results go
 * to the LiveData matching the response type. Any failure goes to the single shared error field.
 * Clearing the view model disposes every request still running.
 */
package obvaria.badshah.pokemonvoices.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.product.apptunixcustomer.apiutil.RxSingleSchedulers

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.ResponseBody

import obvaria.badshah.pokemonvoices.apiUtility.BasicApiService
import obvaria.badshah.pokemonvoices.models.diggiLoginResponseModel.DiggiLoginResponse
import obvaria.badshah.pokemonvoices.models.diggiboxFileResponseModel.DiggiboxFileResponse

class GetContentViewModel(val apiService: BasicApiService,
                          val schedulers: RxSingleSchedulers
): ViewModel(){

    /**
     * Shared by getfinalUrl and issueYTImage, so an observer sees whichever body arrived last and
     * cannot tell which call produced it.
     */
    val dataResponse = MutableLiveData<ResponseBody>()
    val fileResponse = MutableLiveData<DiggiboxFileResponse>()
    val loginResponse = MutableLiveData<DiggiLoginResponse>()
    /**
     * Receives the throwable's message from a failure in any of the four requests, and that
     * message may be null.
     */
    val errorMessage = MutableLiveData<String>()

    /** The running requests, disposed of when the view model is cleared. */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        // clear() disposes every pending request so no callback posts after the screen is gone.
        disposables.clear()
    }

    fun getfinalUrl(url:String) {
        // Each call starts an independent request, and earlier ones are not cancelled.
        disposables.add(apiService.confirmUrl(url)
                .subscribeOn(Schedulers.io())
                .compose(schedulers.applySchedulers())
                .subscribe({
                    // postValue hands the value to the main thread, so if posts come quickly only
                    // the latest may be delivered.
                    dataResponse.postValue(it)
                }, { error -> errorMessage.postValue(error.message) }))
    }


    fun issueYTImage(url:String) {
        disposables.add(apiService.issueYTImage(url)
                .subscribeOn(Schedulers.io())
                .compose(schedulers.applySchedulers())
                .subscribe({
                    dataResponse.postValue(it)
                }, { error -> errorMessage.postValue(error.message) }))
    }

    fun hitUrlToRectifyDigibox(url:String, header:String, map: HashMap<String, String>) {
        disposables.add(apiService.hitUrlToRectifyDigibox(url, header, map)
                .subscribeOn(Schedulers.io())
                .compose(schedulers.applySchedulers())
                .subscribe({
                    fileResponse.postValue(it)
                }, { error -> errorMessage.postValue(error.message) }))
    }

    fun hitDigiboxLogin(url:String, map: HashMap<String, Any>) {
        disposables.add(apiService.hitDigiboxLogin(url, map)
                .subscribeOn(Schedulers.io())
                .compose(schedulers.applySchedulers())
                .subscribe({
                    loginResponse.postValue(it)
                }, { error -> errorMessage.postValue(error.message) }))
    }
}
