// Stand-in for Firebase Realtime Database (not served here): values live in memory, so no read is
// ever cancelled and this error is never reported.
package com.google.firebase.database

class DatabaseError(val message: String) {
    fun toException(): DatabaseException = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)
