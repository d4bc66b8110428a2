/*
 * One reactivity-series entry: equality compares an id taken from the ion, and the hash code
 * groups entries by metal strength.
 */
package com.quabeza.support_chemistry.model

import com.quabeza.support_chemistry.manager.ReactivitySeriesManager

class ElementReactivitySeries(val name: Int = -1, val notation: Int = -1, val ion: String = "", val type: ReactivitySeriesManager.TypeMetal? = null) {
    /**
     * The same ion gives the same id, so those entries are equal; an empty ion, the default
     * included, throws NullPointerException during construction.
     */
    val id: Int = if (ion.isNotEmpty()) {
        ion.hashCode()
    } else {
        throw NullPointerException("ion can not null")
    }

    override fun hashCode(): Int {
        return when(type) {
            ReactivitySeriesManager.TypeMetal.WEAK -> 0
            ReactivitySeriesManager.TypeMetal.MEDIUM -> 2
            ReactivitySeriesManager.TypeMetal.STRONG -> 3
            else -> 1
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ElementReactivitySeries) {
            id == other.id
        } else {
            super.equals(other)
        }
    }
}
