package com.quabeza.support_chemistry.model

/**
 * Every Int field defaults to -1 when not supplied; PHMeter defaults to null.
 */
data class ColorIndicator(
    val environment: Int = -1,
    val color: Int = -1,
    val nameColor: Int = -1,
    val PHMeter: String? = null,
    val information: Int = -1
) {
    constructor(info: Int) : this(information = info)
    constructor(alkalineIndicator: Int, colorAlkaline: Int, nameColorAlkaline: Int, rangePhAlkaline: String?) : this(alkalineIndicator, colorAlkaline, nameColorAlkaline, rangePhAlkaline, -1)
}
