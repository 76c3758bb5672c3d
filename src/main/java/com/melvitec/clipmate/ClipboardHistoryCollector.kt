/*
 * Mirrors each emitted list of clipboard items into the service. It stores the list as given and
 * rebuilds the content and pinned lists in emission order, so a pinned item appears in both.
 */
package com.melvitec.clipmate

import com.melvitec.clipmate.domain.model.ClipboardItemUiModel
import kotlinx.coroutines.flow.FlowCollector

class ClipboardHistoryCollector(private val service: FloatingWindowService) : FlowCollector<List<ClipboardItemUiModel>> {
    override suspend fun emit(items: List<ClipboardItemUiModel>) {
                service.repositoryHistory = items
                
                // Clearing first stops entries the repository dropped from surviving the refill.
                service.clipboardHistory.clear()
                service.pinnedHistory.clear()
                items.forEach { item ->
                    service.clipboardHistory.add(item.rawContent)
                    if (item.isPinned) {
                        service.pinnedHistory.add(item.rawContent)
                    }
                }
                // Runs after both lists are rebuilt, so the notification and an open popup see the
                // new history.
                service.updateNotification()
                service.refreshPopupIfShowing()
    }
}
