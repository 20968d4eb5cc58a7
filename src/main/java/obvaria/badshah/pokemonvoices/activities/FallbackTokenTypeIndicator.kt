/*
 * Type token for reading a database value as a nullable String.
 */
package obvaria.badshah.pokemonvoices.activities

import com.google.firebase.database.GenericTypeIndicator

class FallbackTokenTypeIndicator : GenericTypeIndicator<String?>()
