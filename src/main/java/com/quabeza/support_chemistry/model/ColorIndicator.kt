package com.quabeza.support_chemistry.model

/**
 * Every Int field defaults to -1 when not supplied; pHMeter defaults to null.
 */
data class ColorIndicator(
    val environment: Int = -1,
    val color: Int = -1,
    val nameColor: Int = -1,
    val pHMeter: String? = null,
    val information: Int = -1
)
