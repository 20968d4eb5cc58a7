// Stand-in for Firebase Realtime Database (not served here): reads and writes the in-memory
// values of FirebaseDatabase.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: String) {

    /** Stores the value at once; the returned task is already complete. */
    fun setValue(value: Any?): Task<Void> {
        synchronized(database.values) {
            database.values[path] = value
        }
        val done = TaskCompletionSource<Void>()
        done.setResult(null)
        return done.task
    }

    /** Delivers the value held at delivery time, later on the main thread, as a real read would. */
    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        Handler(Looper.getMainLooper()).post {
            val value = synchronized(database.values) { database.values[path] }
            listener.onDataChange(DataSnapshot(value))
        }
    }
}
