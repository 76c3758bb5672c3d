/*
 * Keeps the custom clipboard screen's state in one StateFlow and passes user actions to the shared
 * ClipboardRepository. Every history emission from the repository replaces items and rebuilds
 * filteredItems using the query and filter already in state. Changing the query or filter rebuilds
 * filteredItems from the stored items, with no new repository call. Editor state moves between
 * Idle, Creating and Editing, and a successful create or update returns it to Idle.
 */
package com.melvitec.clipmate.ui.custom

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.melvitec.clipmate.domain.model.ClipboardItemUiModel
import com.melvitec.clipmate.domain.model.ClipboardSource
import com.melvitec.clipmate.domain.model.InsertionResult
import com.melvitec.clipmate.domain.repository.ClipboardRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CustomClipboardViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: ClipboardRepository = ClipboardRepository.getInstance(application)

    private val _uiState = MutableStateFlow(CustomClipboardUiState())
    val uiState: StateFlow<CustomClipboardUiState> = _uiState.asStateFlow()

    init {
        // Observe the repository history flow
        repository.historyFlow.onEach { allItems ->
            val currentState = _uiState.value
            // Premium status is read only when history emits, so a change in premium status alone
            // does not reach the state until the next emission.
            val isPrem = repository.isPremium
            
            // Apply search and filter logic
            val filtered = filterItems(allItems, currentState.searchQuery, currentState.activeFilter)
            
            // Copying from the current state keeps searchQuery, activeFilter and editorState, so
            // the new list is filtered the same way as the old one.
            _uiState.value = currentState.copy(
                items = allItems,
                filteredItems = filtered,
                isPremium = isPrem,
                freeItemCount = allItems.size
            )
        }.launchIn(viewModelScope)
    }

    fun setSearchQuery(query: String) {
        val currentState = _uiState.value
        // The stored items are filtered again with the new query and the current filter, which
        // keeps both fields in step.
        val filtered = filterItems(currentState.items, query, currentState.activeFilter)
        _uiState.value = currentState.copy(
            searchQuery = query,
            filteredItems = filtered
        )
    }

    fun setActiveFilter(filter: String) {
        val currentState = _uiState.value
        val filtered = filterItems(currentState.items, currentState.searchQuery, filter)
        _uiState.value = currentState.copy(
            activeFilter = filter,
            filteredItems = filtered
        )
    }

    fun createCustomClip(text: String, title: String? = null): InsertionResult {
        val result = repository.insertCustomClip(text, title)
        // The editor stays open on any other result, so the caller can show the returned result
        // while the user's input is kept.
        if (result is InsertionResult.Success) {
            closeEditor()
        }
        return result
    }

    fun updateCustomClip(clipId: String, text: String, title: String? = null): InsertionResult {
        val result = repository.updateCustomClip(clipId, text, title)
        if (result is InsertionResult.Success) {
            closeEditor()
        }
        return result
    }

    /**
     * These actions change only the repository, and the screen updates when historyFlow emits
     * again.
     */
    fun togglePin(itemId: String) {
        repository.togglePin(itemId)
    }

    fun deleteItem(itemId: String) {
        repository.deleteItem(itemId)
    }

    fun copyToSystemClipboard(item: ClipboardItemUiModel) {
        repository.copyClipToSystemClipboard(item)
    }

    // --- Editor Screen Orchestration ---
    
    fun openEditorForNew(initialTitle: String = "", initialText: String = "") {
        _uiState.value = _uiState.value.copy(
            editorState = ClipboardEditorState.Creating(initialTitle, initialText)
        )
    }

    fun openEditorForEdit(item: ClipboardItemUiModel) {
        // The editor is filled with content fetched from the repository, not with the item's
        // preview.
        val fullContent = repository.getFullContent(item)
        _uiState.value = _uiState.value.copy(
            editorState = ClipboardEditorState.Editing(item.id, item.customTitle ?: "", fullContent)
        )
    }

    /**
     * Also called after a successful create or update.
     */
    fun closeEditor() {
        _uiState.value = _uiState.value.copy(
            editorState = ClipboardEditorState.Idle
        )
    }

    // Helper method to filter list based on tab category and search query
    private fun filterItems(
        allItems: List<ClipboardItemUiModel>,
        query: String,
        filter: String
    ): List<ClipboardItemUiModel> {
        // Step 1: Filter by Category Tab
        val categoryFiltered = when (filter) {
            "PIN" -> allItems.filter { it.isPinned }
            "SYS" -> allItems.filter { it.source == ClipboardSource.SYSTEM }
            "CUST" -> allItems.filter { it.source == ClipboardSource.CUSTOM }
            else -> allItems
        }

        // Step 2: Filter by Search Substring
        if (query.isBlank()) {
            // A query made only of whitespace counts as blank, so the category list is returned
            // unchanged.
            return categoryFiltered
        }

        // Example: query " Foo " with filter PIN becomes "foo", which keeps a pinned item titled
        // "My Foo". A filter value not listed above, such as ALL, keeps every item.
        val searchTerm = query.lowercase().trim()
        // A null customTitle makes the first test false. The raw content and the preview string
        // are checked next, and a match in any one of the three keeps the item.
        return categoryFiltered.filter { item ->
            (item.customTitle?.lowercase()?.contains(searchTerm) == true) ||
            (item.rawContent.lowercase().contains(searchTerm)) ||
            (item.preview.toString().lowercase().contains(searchTerm))
        }
    }
}
