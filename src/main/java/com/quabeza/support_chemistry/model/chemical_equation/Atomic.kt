/*
 * Abstract base for chemical parts: holds an id and editable recipe text, leaves parsing to
 * processData, and filters edits.
 */
package com.quabeza.support_chemistry.model.chemical_equation

import com.quabeza.support_chemistry.interfaces.IAtomic

/** [Atomic]
 * there is many atom in chemical
 * */
abstract class Atomic(override val id: String = "", formula: String): IAtomic {
    override var originalRecipe: String = formula
    abstract fun processData()

    /**
     * Returns newValue only when it is a real change: ("", null) gives null, ("", "H2O") gives "",
     * and ("NaCl", "NaCl") gives null.
     */
    fun checkNewInformation(newValue: String?, old: String?): String? {
        if (newValue == null) { return null }
        if (newValue.isEmpty()) {
            if (old.isNullOrEmpty()) {
                return null
            }
        }
        if (newValue == old) {
            return null
        }
        return newValue
    }
}
