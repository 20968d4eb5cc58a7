package obvaria.badshah.pokemonvoices.models.songsData

data class SongsDataResponseModel(val SongsData: ArrayList<SongsData> = ArrayList()){
}
