/*
 * Holds one file entry of a Diggibox file response, listed in DiggiboxFileResponse.data; every
 * field is read-only.
 */
package obvaria.badshah.pokemonvoices.models.diggiboxFileResponseModel

/**
 * height and width are typed Any, so they accept a value of any kind.
 */
data class Data(
    val created_by_id: Int,
    val created_datetime: String,
    val file_description: String,
    val file_name: String,
    val file_title: String,
    val file_type: String,
    val folder_id: Int,
    val height: Any,
    val is_downloadable: Int,
    val is_resource: Int,
    val modified_datetime: String,
    val organization_id: String,
    val path_location: String,
    val size: Double,
    val width: Any
)
