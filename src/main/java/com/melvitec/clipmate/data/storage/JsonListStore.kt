package com.melvitec.clipmate.data.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Records kept as one JSON array in SharedPreferences and published through a StateFlow, newest
 * first unless order() sorts them: the notes, checklists and reminders repositories keep theirs
 * this way. Subclasses call load() from their init.
 */
abstract class JsonListStore<T>(context: Context, prefsName: String, private val key: String) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    /**
     * Every change below holds synchronized(items), and persist() runs inside that lock.
     */
    protected val items = mutableListOf<T>()

    private val _flow = MutableStateFlow<List<T>>(emptyList())
    protected val flow: StateFlow<List<T>> = _flow.asStateFlow()

    protected abstract fun idOf(item: T): String
    protected abstract fun toJson(item: T): JSONObject
    protected abstract fun fromJson(obj: JSONObject): T
    protected open fun order() {}

    /** Replaces the record with the same id in place, or inserts a new one at the top. */
    protected fun upsert(item: T) {
        synchronized(items) {
            // Lookup, replace and save happen under one lock, so two saves with the same new id
            // cannot both insert.
            val index = items.indexOfFirst { idOf(it) == idOf(item) }
            if (index != -1) items[index] = item else items.add(0, item)
            persist()
        }
    }

    /** Changes the record with this id; an unknown id changes nothing. */
    protected fun update(id: String, change: (T) -> T) {
        synchronized(items) {
            val index = items.indexOfFirst { idOf(it) == id }
            if (index == -1) return
            items[index] = change(items[index])
            persist()
        }
    }

    protected fun remove(id: String) {
        synchronized(items) {
            // Nothing is written when no record had this id.
            if (items.removeAll { idOf(it) == id }) persist()
        }
    }

    protected fun load() {
        synchronized(items) {
            try {
                items.clear()
                // A missing key reads as an empty list.
                val array = JSONArray(prefs.getString(key, null) ?: "[]")
                for (i in 0 until array.length()) items.add(fromJson(array.getJSONObject(i)))
                _flow.value = ArrayList(items)
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "Error loading $key", e)
            }
        }
    }

    private fun persist() {
        // Sorting before saving keeps the stored order and the published order the same.
        order()
        try {
            val array = JSONArray()
            items.forEach { array.put(toJson(it)) }
            prefs.edit().putString(key, array.toString()).apply()
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Error saving $key", e)
        }
        // Published even when saving failed. It is a copy, so later in-place changes to items
        // never reach collectors.
        _flow.value = ArrayList(items)
    }
}
