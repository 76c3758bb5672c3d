// Local stand-in for Firebase's Timestamp (com.google.firebase.Timestamp): a point in time stored
// in Firestore stand-in documents.
package com.google.firebase

import java.util.Date

class Timestamp(date: Date) {
    internal val millis = date.time

    fun toDate(): Date = Date(millis)

    companion object {
        @JvmStatic
        fun now(): Timestamp = Timestamp(Date())
    }
}
