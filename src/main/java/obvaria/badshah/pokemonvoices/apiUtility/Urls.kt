package obvaria.badshah.pokemonvoices.apiUtility

object Urls {

    /**
     * The JVM property pokemonvoices.server (e.g. http://127.0.0.1:8080) sends every fixed address to that server,
     * path kept (the stub server in stubs/server); unset, the addresses stand as written. serve() takes an address
     * or a text holding addresses; an address inside another one's path stays.
     */
    private val server: String? = System.getProperty("pokemonvoices.server")

    fun serve(text: String): String = server?.let { text.replace(Regex("(?<!/)https?://[^/\"\\s]+"), it) } ?: text

    /**
     * The relative mediafire paths below only work when resolved against this base URL.
     */
    val BASE_URL = serve("https://www.mediafire.com/")

    // mediafire urls
    const val mediafire_gen1 = "file/kow4bbx3hx6p9ha/generation1_Data.json/file"
    const val mediafire_gen2 = "file/oj6rthbmllhfgzz/generation2_Data.json/file"
    const val mediafire_gen3 = "file/2jngg2868upxive/generation3_Data.json/file"
    const val mediafire_gen4 = "file/qs7vr07bx9yeagp/generation4_Data.json/file"
    const val mediafire_gen5 = "file/zanbxutnx0wnern/generation5_Data.json/file"
    const val mediafire_gen6 = "file/wnc05pxemsoxfvj/generation6_Data.json/file"
    const val mediafire_moviesUrl = "file/kea2giwco15yfon/MoviesData.json/file"
    const val mediafire_seasonsUrl = "file/apgstmipt7si4j8/SeasonsData.json/file"
    const val mediafire_themesUrl = "file/lcegrrurofvwek7/ThemeSongs.json/file"

    //Dropbox urls
    val digiAuthTokenURL = serve("https://www.dropbox.com/s/ge4w7lms9vucbfb/DiggiBox%20Auth%20Key.json?dl=1")
    /**
     * These URLs are absolute, so Retrofit ignores BASE_URL for them. dl=1 asks for the raw file
     * instead of a preview page.
     */
    val gen1 = serve("https://www.dropbox.com/s/9svbc141i3l3fgy/generation1_Data.json?dl=1")
    val gen2 = serve("https://www.dropbox.com/s/bk7m9dtbe6nii2l/generation2_Data.json?dl=1")
    val gen3 = serve("https://www.dropbox.com/s/jg4nq9qmft6x6dw/generation3_Data.json?dl=1")
    val gen4 = serve("https://www.dropbox.com/s/z4sx0z9quu4j1op/generation4_Data.json?dl=1")
    val gen5 = serve("https://www.dropbox.com/s/eibsxraxqobbwdc/generation5_Data.json?dl=1")
    val gen6 = serve("https://www.dropbox.com/s/oapnqnkeap48tpt/generation6_Data.json?dl=1")
    val moviesUrl = serve("https://www.dropbox.com/s/e5zyly3vmsmmp8s/MoviesData.json?dl=1")
    val seasonsUrl = serve("https://www.dropbox.com/s/0drh8d1wa6fjyn1/SeasonsData.json?dl=1")
    val themesUrl = serve("https://www.dropbox.com/s/gc0kbxy6vb75z30/ThemeSongs.json?dl=1")
    // Ads
    const val activeDemoFBAds = false

    // unity ads

    const val unityGameID = "YOUR_UNITY_GAME_ID"
    /**
     * With false, Unity ads run in live mode, not test mode.
     */
    const val unityTestMode = false

    //AdMob ad unit ids

    const val pokeDisplayAD = "YOUR_POKE_DISPLAY_AD_UNIT_ID"
    const val chooserAD = "YOUR_CHOOSER_AD_UNIT_ID"
    const val moviesAD = "YOUR_MOVIES_AD_UNIT_ID"
    const val themeSongsAD = "YOUR_THEME_SONGS_AD_UNIT_ID"
    const val generationsAD = "YOUR_GENERATIONS_AD_UNIT_ID"
    const val episodesAD = "YOUR_EPISODES_AD_UNIT_ID"

}
