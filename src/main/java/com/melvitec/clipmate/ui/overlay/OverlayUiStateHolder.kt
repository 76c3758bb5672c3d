package com.melvitec.clipmate.ui.overlay

import com.melvitec.clipmate.domain.action.ClipboardActionResolver
import com.melvitec.clipmate.domain.manager.ClipboardSearchManager
import com.melvitec.clipmate.domain.manager.FilterCategory
import com.melvitec.clipmate.domain.manager.UndoActionManager
import com.melvitec.clipmate.domain.model.ClipboardItemUiModel
import com.melvitec.clipmate.domain.repository.ClipboardRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the overlay's UI state, driven by events and by either repository history or items pushed
 * through setRawItems. With a repository, deletes, pins and undos go through it and come back
 * through its history flow; without one, the local list is edited directly and the state is
 * refreshed right away.
 */
class OverlayUiStateHolder(
    private val scope: CoroutineScope,
    private val repository: ClipboardRepository? = null,
    private val actionResolver: ClipboardActionResolver? = null
) {
    /**
     * Starts Collapsed, so refreshState leaves the state alone until an ExpandOverlay event sets
     * Expanded.
     */
    private val _uiState = MutableStateFlow<OverlayUiState>(OverlayUiState.Collapsed)
    val uiState: StateFlow<OverlayUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer configured, emit suspends until every collector has received the
     * effect, which is why each emit is launched in scope; an effect emitted while nothing
     * collects is dropped.
     */
    private val _uiEffect = MutableSharedFlow<ClipboardUiEffect>()
    val uiEffect: SharedFlow<ClipboardUiEffect> = _uiEffect.asSharedFlow()

    private val searchManager = ClipboardSearchManager()
    private val undoManager = UndoActionManager()

    /**
     * Unfiltered source list; every displayed list is derived from it through searchManager with
     * activeQuery and activeCategory.
     */
    private val rawItemsList = mutableListOf<ClipboardItemUiModel>()
    /**
     * Whenever this set is non-empty and the overlay is not Collapsed, refreshState shows
     * BatchSelection.
     */
    private val selectedItemIds = mutableSetOf<String>()

    private var activeQuery: String = ""
    private var activeCategory: FilterCategory = FilterCategory.ALL

    init {
        repository?.let { repo ->
            scope.launch {
                // Each emission replaces the whole list rather than merging, so repository-backed
                // changes reach the UI only through this collector.
                repo.historyFlow.collect { items ->
                    rawItemsList.clear()
                    rawItemsList.addAll(items)
                    refreshState()
                }
            }
        }
    }

    /**
     * With a repository present, the next historyFlow emission overwrites whatever is set here.
     */
    fun setRawItems(items: List<ClipboardItemUiModel>) {
        rawItemsList.clear()
        rawItemsList.addAll(items)
        refreshState()
    }

    fun handleEvent(event: ClipboardUiEvent) {
        when (event) {
            is ClipboardUiEvent.ExpandOverlay -> {
                // Empty is chosen only when there are no raw items at all; otherwise the filtered
                // list is wrapped in Success even if the filter matched nothing.
                _uiState.value = OverlayUiState.Expanded(
                    if (rawItemsList.isEmpty()) ClipboardLoadState.Empty else ClipboardLoadState.Success(getFilteredItems())
                )
            }

            is ClipboardUiEvent.CollapseOverlay -> _uiState.value = OverlayUiState.Collapsed

            is ClipboardUiEvent.SearchQueryChanged -> {
                activeQuery = event.query
                handleSearchAndFilter()
            }

            is ClipboardUiEvent.CopyItem -> {
                scope.launch { _uiEffect.emit(ClipboardUiEffect.ShowCopied) }
            }

            is ClipboardUiEvent.SoftDeleteItem -> executeSoftDelete(event.itemId)

            is ClipboardUiEvent.UndoDelete -> executeUndo()

            is ClipboardUiEvent.TogglePin -> togglePin(event.itemId)

            is ClipboardUiEvent.LaunchQuickAction -> launchQuickAction(event.itemId)

            is ClipboardUiEvent.EnterSelectionMode -> {
                // Starting a selection discards any earlier one, so the set holds just this item.
                selectedItemIds.clear()
                selectedItemIds.add(event.itemId)
                _uiState.value = OverlayUiState.BatchSelection(
                    selectedIds = selectedItemIds.toSet(),
                    clipboardState = ClipboardLoadState.Success(getFilteredItems())
                )
            }

            is ClipboardUiEvent.ToggleSelection -> {
                if (selectedItemIds.contains(event.itemId)) selectedItemIds.remove(event.itemId)
                else selectedItemIds.add(event.itemId)

                // Deselecting the last item leaves selection mode through the same path as an
                // explicit exit.
                if (selectedItemIds.isEmpty()) {
                    handleEvent(ClipboardUiEvent.ExitSelectionMode)
                } else {
                    _uiState.value = OverlayUiState.BatchSelection(
                        selectedIds = selectedItemIds.toSet(),
                        clipboardState = ClipboardLoadState.Success(getFilteredItems())
                    )
                }
            }

            is ClipboardUiEvent.ExitSelectionMode -> {
                // With the set cleared, refreshState falls through to handleSearchAndFilter and
                // returns to Searching or Expanded.
                selectedItemIds.clear()
                refreshState()
            }

            is ClipboardUiEvent.DeleteSelected -> executeDeleteSelected()

            is ClipboardUiEvent.CopySelected -> {
                scope.launch { _uiEffect.emit(ClipboardUiEffect.ShowCopied) }
                selectedItemIds.clear()
                refreshState()
            }
        }
    }

    fun setFilterCategory(category: FilterCategory) {
        activeCategory = category
        handleSearchAndFilter()
    }

    private fun handleSearchAndFilter() {
        // For example, query "abc" gives Searching("abc", ...) and an empty query gives Expanded;
        // no matches gives Empty rather than Success with an empty list.
        val filtered = searchManager.searchAndFilter(rawItemsList, activeQuery, activeCategory)
        val loadState = if (filtered.isEmpty()) ClipboardLoadState.Empty else ClipboardLoadState.Success(filtered)

        if (activeQuery.isNotEmpty()) {
            // Called directly from query and category changes, this sets the state even when the
            // overlay was Collapsed; only refreshState guards that case.
            _uiState.value = OverlayUiState.Searching(activeQuery, loadState)
        } else {
            _uiState.value = OverlayUiState.Expanded(loadState)
        }
    }

    private fun executeSoftDelete(itemId: String) {
        // With a repository, rawItemsList is not touched here and the removal arrives via
        // historyFlow. A null result, from a missing repository or a null transaction, falls
        // through to the local path.
        val tx = repository?.deleteItem(itemId)
        if (tx != null) {
            undoManager.stageDeleteTransaction(tx.deletedItems, scope) { }
            scope.launch { _uiEffect.emit(ClipboardUiEffect.ShowUndo) }
        } else {
            val index = rawItemsList.indexOfFirst { it.id == itemId }
            // An unknown id does nothing: no undo is staged and no effect is emitted.
            if (index != -1) {
                val removed = rawItemsList.removeAt(index)
                undoManager.stageDeleteTransaction(listOf(removed), scope) { }
                scope.launch { _uiEffect.emit(ClipboardUiEffect.ShowUndo) }
                refreshState()
            }
        }
    }

    private fun executeDeleteSelected() {
        // The ids are copied before the set is cleared, so the refresh after removal no longer
        // sees a selection and leaves BatchSelection.
        val idsToDelete = selectedItemIds.toSet()
        selectedItemIds.clear()

        val tx = repository?.deleteSelected(idsToDelete)
        if (tx != null) {
            undoManager.stageDeleteTransaction(tx.deletedItems, scope) { }
            scope.launch { _uiEffect.emit(ClipboardUiEffect.ShowUndo) }
        } else {
            // The same predicate drives filter and removeAll, so removedItems is exactly what gets
            // removed, in list order.
            val removedItems = rawItemsList.filter { idsToDelete.contains(it.id) }
            rawItemsList.removeAll { idsToDelete.contains(it.id) }
            undoManager.stageDeleteTransaction(removedItems, scope) { }
            scope.launch { _uiEffect.emit(ClipboardUiEffect.ShowUndo) }
            refreshState()
        }
    }

    private fun executeUndo() {
        // A null result makes undo do nothing.
        val tx = undoManager.cancelUndo()
        if (tx != null) {
            if (repository != null) {
                repository.restoreTransaction(tx)
            } else {
                // Each restored item is inserted at the front unless its id is already present, so
                // restoring [A, B] into [C] gives [B, A, C] and repeated restores add no
                // duplicates.
                tx.deletedItems.forEach { item ->
                    if (rawItemsList.none { it.id == item.id }) rawItemsList.add(0, item)
                }
                refreshState()
            }
        }
    }

    private fun togglePin(itemId: String) {
        if (repository != null) {
            repository.togglePin(itemId)
        } else {
            val index = rawItemsList.indexOfFirst { it.id == itemId }
            if (index != -1) {
                val item = rawItemsList[index]
                // The element is replaced by a copy with isPinned flipped, keeping its position.
                rawItemsList[index] = item.copy(isPinned = !item.isPinned)
                refreshState()
            }
        }
    }

    private fun launchQuickAction(itemId: String) {
        // The lookup uses the raw list, so an item hidden by the current filter can still be acted
        // on; an unknown id or a null intent emits nothing.
        val item = rawItemsList.find { it.id == itemId } ?: return
        val actionIntent = actionResolver?.createActionIntent(item.rawContent, item.primaryAction)
        if (actionIntent != null) {
            scope.launch { _uiEffect.emit(ClipboardUiEffect.LaunchIntent(actionIntent)) }
        }
    }

    private fun getFilteredItems(): List<ClipboardItemUiModel> {
        // Same search as handleSearchAndFilter, but it returns the bare list without choosing
        // between Empty and Success.
        return searchManager.searchAndFilter(rawItemsList, activeQuery, activeCategory)
    }

    /**
     * A Collapsed overlay stays collapsed and a selection keeps its mode with the new items;
     * otherwise Searching or Expanded is set from the items, query and category.
     */
    private fun refreshState() {
        when {
            _uiState.value is OverlayUiState.Collapsed -> Unit
            // BatchSelection always wraps the filtered list in Success, even when no item matches.
            selectedItemIds.isNotEmpty() -> _uiState.value = OverlayUiState.BatchSelection(
                selectedIds = selectedItemIds.toSet(),
                clipboardState = ClipboardLoadState.Success(getFilteredItems())
            )
            else -> handleSearchAndFilter()
        }
    }
}
