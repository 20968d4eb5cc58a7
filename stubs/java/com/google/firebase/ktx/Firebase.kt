// Stand-in for Firebase KTX (not served here): the receiver of the Firebase.database extension.
package com.google.firebase.ktx

object Firebase
