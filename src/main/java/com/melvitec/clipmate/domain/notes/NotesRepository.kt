package com.melvitec.clipmate.domain.notes

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Notes kept as one JSON array in SharedPreferences, newest first, exposed through notesFlow.
 */
class NotesRepository private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val notes = mutableListOf<Note>()

    private val _notesFlow = MutableStateFlow<List<Note>>(emptyList())
    val notesFlow: StateFlow<List<Note>> = _notesFlow.asStateFlow()

    init {
        loadNotes()
    }

    /**
     * Replaces the note with the same id in place, or inserts a new one at the top.
     */
    fun saveNote(note: Note) {
        synchronized(notes) {
            val index = notes.indexOfFirst { it.id == note.id }
            if (index != -1) {
                notes[index] = note
            } else {
                notes.add(0, note)
            }
            persist()
        }
    }

    fun deleteNote(noteId: String) {
        synchronized(notes) {
            if (notes.removeAll { it.id == noteId }) {
                persist()
            }
        }
    }

    private fun persist() {
        saveNotes()
        _notesFlow.value = ArrayList(notes)
    }

    private fun loadNotes() {
        synchronized(notes) {
            try {
                notes.clear()
                val jsonString = prefs.getString(KEY_NOTES_JSON, null)
                if (!jsonString.isNullOrEmpty()) {
                    val array = JSONArray(jsonString)
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val createdAt = obj.optLong("createdAt", System.currentTimeMillis())
                        notes.add(
                            Note(
                                id = obj.getString("id"),
                                title = obj.optString("title", ""),
                                content = obj.optString("content", ""),
                                createdAt = createdAt,
                                updatedAt = obj.optLong("updatedAt", createdAt)
                            )
                        )
                    }
                }
                _notesFlow.value = ArrayList(notes)
            } catch (e: Exception) {
                Log.e(TAG, "Error loading notes", e)
            }
        }
    }

    private fun saveNotes() {
        try {
            val array = JSONArray()
            notes.forEach { note ->
                array.put(JSONObject().apply {
                    put("id", note.id)
                    put("title", note.title)
                    put("content", note.content)
                    put("createdAt", note.createdAt)
                    put("updatedAt", note.updatedAt)
                })
            }
            prefs.edit().putString(KEY_NOTES_JSON, array.toString()).apply()
        } catch (e: Exception) {
            Log.e(TAG, "Error saving notes", e)
        }
    }

    companion object {
        private const val TAG = "NotesRepository"
        private const val PREFS_NAME = "ClipMateNotesPrefs"
        private const val KEY_NOTES_JSON = "notes_json"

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
