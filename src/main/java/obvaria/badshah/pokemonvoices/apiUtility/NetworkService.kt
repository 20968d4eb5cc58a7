/*
 * Builds the single Retrofit service behind BasicApiService. OkHttp logs each request at BASIC
 * level, rewrites its URL through Urls.serve, and allows up to three minutes each for connect,
 * write and read.
 */
package obvaria.badshah.pokemonvoices.apiUtility

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private fun httpInterceptor(): HttpLoggingInterceptor{

    return HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

}

private fun basicOkHttpClient(): OkHttpClient {

    // The logging interceptor is added first, so it records each request's URL before the rewrite
    // below changes it.
    return OkHttpClient.Builder()
        .addInterceptor(httpInterceptor())
        // Fixed addresses given to the calls go where Urls.serve sends them (the stub server, when one is set).
        .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().url(Urls.serve(chain.request().url.toString())).build()) }
        .connectTimeout(3, TimeUnit.MINUTES)
        .writeTimeout(3, TimeUnit.MINUTES)
        .readTimeout(3, TimeUnit.MINUTES)
        .build()

}

fun createBasicAuthService(): BasicApiService{

    return Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .client(basicOkHttpClient())
        .baseUrl(Urls.BASE_URL)
        .build()
        .create(BasicApiService::class.java)

}
