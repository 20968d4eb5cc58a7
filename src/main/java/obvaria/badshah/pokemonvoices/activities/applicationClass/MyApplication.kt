/*
 * Sets up process-wide state when the app starts: preferences, one Gson instance, Koin dependency
 * injection with the network and view-model modules, and Audience Network ads. It then restores up
 * to six cached AllPokeDataModel objects from JSON strings kept in preferences. The results go
 * into companion-object fields that other code reads directly, so those fields are only filled
 * once onCreate has run.
 */
package obvaria.badshah.pokemonvoices.activities.applicationClass

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.multidex.MultiDex

import com.facebook.ads.AudienceNetworkAds
import com.google.gson.Gson

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.logger.Level
import org.koin.core.context.startKoin

import obvaria.badshah.pokemonvoices.apiUtility.networkModule
import obvaria.badshah.pokemonvoices.apiUtility.viewModelModule
import obvaria.badshah.pokemonvoices.models.pokemonData.AllPokeDataModel

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // gson has to be assigned before the restore blocks below, because reading an unset
        // lateinit field throws.
        gson = Gson()
        prefs= PreferenceHelper.defaultPrefs(applicationContext)
        // A second private preferences file, separate from prefs.
        seenUnseenPrefs=getSharedPreferences("seenUnseenPrefs",Context.MODE_PRIVATE)
        startKoin {
            // Koin Android - use a Context as a Koin property
            androidContext(this@MyApplication)
            // Koin 2.2 times module loading at INFO with a kotlin.time API that changed in later Kotlin; ERROR skips it.
            androidLogger(Level.ERROR)
            // module declaration
            modules(listOf(networkModule, viewModelModule))
        }
        AudienceNetworkAds.initialize(this)
        // A missing key sets the cache to null. If the stored string is null, toString turns it
        // into "null", and Gson parses that to null, so the cache can still end up null.
        if (prefs.contains(PreferenceHelper.Key.allPokeDataGen01)){
            val pokemonsDataStr = prefs.getString(PreferenceHelper.Key.allPokeDataGen01, "")
            pokemonsObj01 = gson.fromJson(pokemonsDataStr.toString(), AllPokeDataModel::class.java)
        }else{ pokemonsObj01= null }

        // The same restore as above, repeated once for each of the remaining keys, each into its
        // own field.
        if (prefs.contains(PreferenceHelper.Key.allPokeDataGen02)){
            val pokemonsDataStr = prefs.getString(PreferenceHelper.Key.allPokeDataGen02, "")
            pokemonsObj02 = gson.fromJson(pokemonsDataStr.toString(), AllPokeDataModel::class.java)
        }else{ pokemonsObj02= null }

        if (prefs.contains(PreferenceHelper.Key.allPokeDataGen03)){
            val pokemonsDataStr = prefs.getString(PreferenceHelper.Key.allPokeDataGen03, "")
            pokemonsObj03 = gson.fromJson(pokemonsDataStr.toString(), AllPokeDataModel::class.java)
        }else{ pokemonsObj03= null }

        if (prefs.contains(PreferenceHelper.Key.allPokeDataGen04)){
            val pokemonsDataStr = prefs.getString(PreferenceHelper.Key.allPokeDataGen04, "")
            pokemonsObj04 = gson.fromJson(pokemonsDataStr.toString(), AllPokeDataModel::class.java)
        }else{ pokemonsObj04= null }

        if (prefs.contains(PreferenceHelper.Key.allPokeDataGen05)){
            val pokemonsDataStr = prefs.getString(PreferenceHelper.Key.allPokeDataGen05, "")
            pokemonsObj05 = gson.fromJson(pokemonsDataStr.toString(), AllPokeDataModel::class.java)
        }else{ pokemonsObj05= null }

        if (prefs.contains(PreferenceHelper.Key.allPokeDataGen06)){
            val pokemonsDataStr = prefs.getString(PreferenceHelper.Key.allPokeDataGen06, "")
            pokemonsObj06 = gson.fromJson(pokemonsDataStr.toString(), AllPokeDataModel::class.java)
        }else{ pokemonsObj06= null }
    }


    /**
     * MultiDex.install runs here, ahead of onCreate, so classes in secondary dex files can load
     * before any startup code uses them.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Shared state for the whole process. The lateinit fields throw
     * UninitializedPropertyAccessException if they are read before onCreate assigns them.
     */
    companion object {
        lateinit var prefs: SharedPreferences
        lateinit var seenUnseenPrefs: SharedPreferences
        lateinit var gson : Gson
        /**
         * Starts empty; nothing in this class changes it.
         */
        var updateFor : String = ""
        var pokemonsObj01 : AllPokeDataModel? = null
        var pokemonsObj02 : AllPokeDataModel? = null
        var pokemonsObj03 : AllPokeDataModel? = null
        var pokemonsObj04 : AllPokeDataModel? = null
        var pokemonsObj05 : AllPokeDataModel? = null
        var pokemonsObj06 : AllPokeDataModel? = null

        /**
         * Starts at 0 and is never changed in this class.
         */
        var count = 0
    }
}
