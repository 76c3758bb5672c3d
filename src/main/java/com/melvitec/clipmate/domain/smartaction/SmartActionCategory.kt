package com.melvitec.clipmate.domain.smartaction

/**
 * Groups of the smart actions panel, in the order SmartActionResolver lists them.
 */
enum class SmartActionCategory {
    BASIC,
    SMART,
    TRANSFORM,
    EXTRACT,
    INFORMATION
}
