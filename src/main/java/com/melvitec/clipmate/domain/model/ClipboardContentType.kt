/*
 * Five fixed kinds of clipboard content, such as plain text, image or phone.
 */
package com.melvitec.clipmate.domain.model

enum class ClipboardContentType {
    TEXT,
    IMAGE,
    URL,
    EMAIL,
    PHONE
}
