/*
 * Immutable pH scale row: pH and log value as text, color as Int.
 */
package com.quabeza.support_chemistry.model

data class LevelScalePH(val pH: String, val color: Int, val logH: String)
