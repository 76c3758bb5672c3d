package com.melvitec.clipmate.domain.notes

import android.content.Context
import com.melvitec.clipmate.data.storage.JsonListStore
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Notes kept as one JSON array in SharedPreferences, newest first, exposed through notesFlow.
 */
class NotesRepository private constructor(context: Context) :
    JsonListStore<Note>(context, "ClipMateNotesPrefs", "notes_json") {

    val notesFlow: StateFlow<List<Note>> = flow

    init {
        load()
    }

    /** Replaces the note with the same id in place, or inserts a new one at the top. */
    fun saveNote(note: Note) = upsert(note)

    fun deleteNote(noteId: String) = remove(noteId)

    override fun idOf(item: Note) = item.id

    override fun toJson(item: Note): JSONObject = JSONObject()
        .put("id", item.id)
        .put("title", item.title)
        .put("content", item.content)
        .put("createdAt", item.createdAt)
        .put("updatedAt", item.updatedAt)

    override fun fromJson(obj: JSONObject): Note {
        val createdAt = obj.optLong("createdAt", System.currentTimeMillis())
        return Note(
            id = obj.getString("id"),
            title = obj.optString("title", ""),
            content = obj.optString("content", ""),
            createdAt = createdAt,
            updatedAt = obj.optLong("updatedAt", createdAt)
        )
    }

    companion object {
        @Volatile
        private var instance: NotesRepository? = null

        fun getInstance(context: Context): NotesRepository {
            return instance ?: synchronized(this) {
                instance ?: NotesRepository(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
