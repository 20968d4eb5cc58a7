/*
 * Retrofit interface in which every call takes a full URL at call time through @Url. Each call
 * returns an RxJava Single holding either the raw ResponseBody or a model parsed by Gson.
 */
package obvaria.badshah.pokemonvoices.apiUtility

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url
import obvaria.badshah.pokemonvoices.models.diggiLoginResponseModel.DiggiLoginResponse
import obvaria.badshah.pokemonvoices.models.diggiboxFileResponseModel.DiggiboxFileResponse

interface BasicApiService {

    @GET
    fun confirmUrl(@Url urlStr: String?): Single<ResponseBody>

    @POST
    fun hitDigiboxLogin(@Url urlStr: String?, @Body auth: HashMap<String, Any>): Single<DiggiLoginResponse>

    /**
     * The authorization header value is sent exactly as given, so the caller must include any
     * scheme prefix with the token.
     */
    @POST
    fun hitUrlToRectifyDigibox(@Url urlStr: String?, @Header("authorization") authValue: String, @Body data: HashMap<String, String>): Single<DiggiboxFileResponse>

    @GET
    fun issueYTImage(@Url urlStr: String?): Single<ResponseBody>

}
