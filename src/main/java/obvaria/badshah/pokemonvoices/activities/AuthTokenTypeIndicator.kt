/*
 * Type token that lets Firebase read a database value as a nullable String.
 */
package obvaria.badshah.pokemonvoices.activities

import com.google.firebase.database.GenericTypeIndicator

class AuthTokenTypeIndicator : GenericTypeIndicator<String?>()
