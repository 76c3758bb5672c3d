/*
 * Kinds a DetectedEntity can carry, from contacts and dates to codes and text.
 */
package com.melvitec.clipmate.domain.model

enum class EntityType {
    PHONE,
    URL,
    EMAIL,
    ADDRESS,
    DATE,
    TIME,
    DATE_TIME,
    OTP,
    LIST,
    MONEY,
    TRACKING_NUMBER,
    SENSITIVE,
    NUMBER,
    CODE,
    TEXT
}
