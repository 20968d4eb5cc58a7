// Stand-in for Firebase Realtime Database (not served here): a small working replacement that
// keeps values in memory, keyed by path, for the life of the process. Nothing reaches a server.
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    /** Stored values by path, e.g. "diggiAuth". */
    internal val values = HashMap<String, Any?>()

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, path.trim('/'))

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
