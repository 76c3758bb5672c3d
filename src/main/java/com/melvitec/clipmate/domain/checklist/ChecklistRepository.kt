/*
 * Stores checklists through JsonListStore. getInstance gives one repository per process, and its
 * init loads the stored array, so checklistsFlow holds that array from the start. Saves, toggles
 * and deletes go through the base class, which writes the whole array and publishes a new list
 * copy. toJson and fromJson define the stored shape: a checklist object with id, title and an
 * items array of id, text and isChecked.
 */
package com.melvitec.clipmate.domain.checklist

import android.content.Context
import com.melvitec.clipmate.data.storage.JsonListStore
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Checklists kept as one JSON array in SharedPreferences, newest first, exposed through
 * checklistsFlow.
 */
class ChecklistRepository private constructor(context: Context) :
    JsonListStore<Checklist>(context, "ClipMateChecklistsPrefs", "checklists_json") {

    val checklistsFlow: StateFlow<List<Checklist>> = flow

    init {
        load()
    }

    /** Replaces the checklist with the same id in place, or inserts a new one at the top. */
    fun saveChecklist(checklist: Checklist) = upsert(checklist)

    /** Flips one item's checked state. */
    fun toggleItem(checklistId: String, itemId: String) = update(checklistId) { checklist ->
        checklist.copy(items = checklist.items.map { if (it.id == itemId) it.copy(isChecked = !it.isChecked) else it })
    }

    /**
     * An unknown id removes nothing and writes nothing.
     */
    fun deleteChecklist(checklistId: String) = remove(checklistId)

    override fun idOf(item: Checklist) = item.id

    override fun toJson(item: Checklist): JSONObject {
        val itemsArray = JSONArray()
        item.items.forEach {
            itemsArray.put(JSONObject().put("id", it.id).put("text", it.text).put("isChecked", it.isChecked))
        }
        return JSONObject().put("id", item.id).put("title", item.title).put("items", itemsArray)
    }

    override fun fromJson(obj: JSONObject): Checklist {
        // A record with no items array reads as an empty checklist. A missing id throws, and
        // load() catches and logs it.
        val itemsArray = obj.optJSONArray("items") ?: JSONArray()
        val items = (0 until itemsArray.length()).map { j ->
            val itemObj = itemsArray.getJSONObject(j)
            ChecklistItem(
                id = itemObj.getString("id"),
                text = itemObj.optString("text", ""),
                isChecked = itemObj.optBoolean("isChecked", false)
            )
        }
        return Checklist(id = obj.getString("id"), title = obj.optString("title", ""), items = items)
    }

    companion object {
        @Volatile
        private var instance: ChecklistRepository? = null

        /**
         * Double-checked locking keeps concurrent first calls from creating two repositories, and
         * the application context keeps no activity alive.
         */
        fun getInstance(context: Context): ChecklistRepository {
            return instance ?: synchronized(this) {
                instance ?: ChecklistRepository(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
