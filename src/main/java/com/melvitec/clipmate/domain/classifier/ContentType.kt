/*
 * Lists the content categories a text can be classified as.
 */
package com.melvitec.clipmate.domain.classifier

enum class ContentType {
    TEXT, URL, EMAIL, PHONE, ADDRESS, DATE_TIME,
    LIST, OTP, MONEY, SENSITIVE, NUMBER, CODE
}
