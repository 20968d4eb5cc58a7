// Stand-in for Firebase Realtime Database (not served here): the value read at one path.
package com.google.firebase.database

class DataSnapshot internal constructor(private val value: Any?) {

    /** The stored value as the indicated type; null when nothing is stored. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(t: GenericTypeIndicator<T>): T? = value as T?
}
