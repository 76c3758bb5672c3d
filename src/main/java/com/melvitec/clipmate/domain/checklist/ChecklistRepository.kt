package com.melvitec.clipmate.domain.checklist

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Checklists kept as one JSON array in SharedPreferences, newest first, exposed through
 * checklistsFlow.
 */
class ChecklistRepository private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val checklists = mutableListOf<Checklist>()

    private val _checklistsFlow = MutableStateFlow<List<Checklist>>(emptyList())
    val checklistsFlow: StateFlow<List<Checklist>> = _checklistsFlow.asStateFlow()

    init {
        loadChecklists()
    }

    /**
     * Replaces the checklist with the same id in place, or inserts a new one at the top.
     */
    fun saveChecklist(checklist: Checklist) {
        synchronized(checklists) {
            val index = checklists.indexOfFirst { it.id == checklist.id }
            if (index != -1) {
                checklists[index] = checklist
            } else {
                checklists.add(0, checklist)
            }
            persist()
        }
    }

    /**
     * Flips one item's checked state; unknown ids change nothing.
     */
    fun toggleItem(checklistId: String, itemId: String) {
        synchronized(checklists) {
            val index = checklists.indexOfFirst { it.id == checklistId }
            if (index == -1) return
            val checklist = checklists[index]
            if (checklist.items.none { it.id == itemId }) return
            checklists[index] = checklist.copy(
                items = checklist.items.map {
                    if (it.id == itemId) it.copy(isChecked = !it.isChecked) else it
                }
            )
            persist()
        }
    }

    fun deleteChecklist(checklistId: String) {
        synchronized(checklists) {
            if (checklists.removeAll { it.id == checklistId }) {
                persist()
            }
        }
    }

    private fun persist() {
        saveChecklists()
        _checklistsFlow.value = ArrayList(checklists)
    }

    private fun loadChecklists() {
        synchronized(checklists) {
            try {
                checklists.clear()
                val jsonString = prefs.getString(KEY_CHECKLISTS_JSON, null)
                if (!jsonString.isNullOrEmpty()) {
                    val array = JSONArray(jsonString)
                    for (i in 0 until array.length()) {
                        val obj = array.getJSONObject(i)
                        val itemsArray = obj.optJSONArray("items") ?: JSONArray()
                        val items = (0 until itemsArray.length()).map { j ->
                            val itemObj = itemsArray.getJSONObject(j)
                            ChecklistItem(
                                id = itemObj.getString("id"),
                                text = itemObj.optString("text", ""),
                                isChecked = itemObj.optBoolean("isChecked", false)
                            )
                        }
                        checklists.add(
                            Checklist(
                                id = obj.getString("id"),
                                title = obj.optString("title", ""),
                                items = items
                            )
                        )
                    }
                }
                _checklistsFlow.value = ArrayList(checklists)
            } catch (e: Exception) {
                Log.e(TAG, "Error loading checklists", e)
            }
        }
    }

    private fun saveChecklists() {
        try {
            val array = JSONArray()
            checklists.forEach { checklist ->
                val itemsArray = JSONArray()
                checklist.items.forEach { item ->
                    itemsArray.put(JSONObject().apply {
                        put("id", item.id)
                        put("text", item.text)
                        put("isChecked", item.isChecked)
                    })
                }
                array.put(JSONObject().apply {
                    put("id", checklist.id)
                    put("title", checklist.title)
                    put("items", itemsArray)
                })
            }
            prefs.edit().putString(KEY_CHECKLISTS_JSON, array.toString()).apply()
        } catch (e: Exception) {
            Log.e(TAG, "Error saving checklists", e)
        }
    }

    companion object {
        private const val TAG = "ChecklistRepository"
        private const val PREFS_NAME = "ClipMateChecklistsPrefs"
        private const val KEY_CHECKLISTS_JSON = "checklists_json"

        @Volatile
        private var instance: ChecklistRepository? = null

        fun getInstance(context: Context): ChecklistRepository {
            return instance ?: synchronized(this) {
                instance ?: ChecklistRepository(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
