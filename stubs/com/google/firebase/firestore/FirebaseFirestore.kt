// Local stand-in for Cloud Firestore (com.google.firebase.firestore): documents kept on this
// device (see StandInStore). A written document reads back, a missing one reads as not existing,
// and an update of a missing document fails, as with the real service.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.StandInStore
import com.google.firebase.Timestamp
import java.util.Date
import org.json.JSONObject

class FirebaseFirestore private constructor() {
    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(private val path: String) {
    fun document(documentPath: String): DocumentReference = DocumentReference("$path/$documentPath")
}

class DocumentReference internal constructor(private val path: String) {
    private val key = "doc:$path"

    fun get(): Task<DocumentSnapshot> =
        Task.forResult(DocumentSnapshot(StandInStore.prefs().getString(key, null)?.let { JSONObject(it) }))

    /** Replaces the whole document. */
    fun set(data: Map<String, Any?>): Task<Void?> {
        write(JSONObject(), data)
        return Task.forResult(null)
    }

    /** Changes the given fields of an existing document. */
    fun update(data: Map<String, Any?>): Task<Void?> {
        val json = StandInStore.prefs().getString(key, null)
            ?: return Task.forException(Exception("NOT_FOUND: No document to update: $path"))
        write(JSONObject(json), data)
        return Task.forResult(null)
    }

    fun delete(): Task<Void?> {
        StandInStore.prefs().edit().remove(key).apply()
        return Task.forResult(null)
    }

    private fun write(doc: JSONObject, data: Map<String, Any?>) {
        for ((field, value) in data) {
            doc.put(field, when (value) {
                null -> JSONObject.NULL
                is Timestamp -> JSONObject().put(TIMESTAMP_KEY, value.millis)
                else -> value
            })
        }
        StandInStore.prefs().edit().putString(key, doc.toString()).apply()
    }
}

class DocumentSnapshot internal constructor(private val data: JSONObject?) {
    fun exists(): Boolean = data != null

    /**
     * Here and in the getters below, a field of another type gives null, unlike Firestore, which
     * throws.
     */
    fun getBoolean(field: String): Boolean? = data?.opt(field) as? Boolean

    fun getString(field: String): String? = data?.opt(field) as? String

    fun getTimestamp(field: String): Timestamp? =
        (data?.opt(field) as? JSONObject)?.let { Timestamp(Date(it.getLong(TIMESTAMP_KEY))) }
}

private const val TIMESTAMP_KEY = "__timestamp_millis"
