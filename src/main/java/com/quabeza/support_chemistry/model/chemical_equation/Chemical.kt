/*
 * Models one chemical by recipe text plus an optional name, mass and note, with a flag for
 * database origin. It supports search through contain, equality that matches either another
 * Chemical's id or a raw recipe string, and a hash built from the optional fields.
 */
package com.quabeza.support_chemistry.model.chemical_equation

import java.util.Locale

/** [Chemical]
 * There is many element in chemical
 * But we define only one left hand side
 * */
class Chemical(id: String = "", formula: String): Atomic(id, formula) {
    var name: String? = null
    var mass: String? = null
    var other: String? = null
    var fromDatabase: Boolean = false

    /**
     * The secondary constructor runs the primary one first, then fills the optional fields.
     */
    constructor(id: String = "", formula: String, name: String? = null, mass: String? = null, other: String? = null, fromDatabase: Boolean = false): this(id, formula) {
        this.name = name
        this.mass = mass
        this.other = other
        this.fromDatabase = fromDatabase
    }

    override fun processData() {
        TODO("Not yet implemented")
    }

    override fun equals(other: Any?): Boolean {
        return when(other) {
            is Chemical -> other.id == id
            is String -> originalRecipe == other
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        var result = mass?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (other?.hashCode() ?: 0)
        return result
    }

    /**
     * Case-insensitive substring search on the recipe, then the name, using Locale.ROOT; e.g.
     * "nacl" matches recipe "NaCl", and a null name only skips the second check.
     */
    fun contain(text: String): Boolean {
        val lText = text.lowercase(Locale.ROOT)
        if (originalRecipe.lowercase(Locale.ROOT).contains(lText)) {
            return true
        }

        if (name?.lowercase(Locale.ROOT)?.contains(lText) == true) {
            return true
        }
        return false
    }

    /** [getListElement] Get list of [ElementChemical] in this chemical */
    fun getListElement(): Array<ElementChemical> {
        TODO()
    }
}
