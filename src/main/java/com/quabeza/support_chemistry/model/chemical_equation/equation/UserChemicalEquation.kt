/*
 * Holds an equation entered as a title plus raw formula text, without parsing it. processData does
 * nothing, formulaDisplay returns the formula text unchanged, and reactant and product queries
 * always return false. The public constructor delegates id, title and formula to the private one,
 * then sets condition and other.
 */
package com.quabeza.support_chemistry.model.chemical_equation.equation

import java.util.Locale

class UserChemicalEquation private constructor(id : String, title: String, formula: String) : BaseChemicalEquation(id, formula) {

    constructor(id : String, title: String, formula: String, condition : String? = null, other : String? = null) : this(id, title, formula){
        this.condition = condition
        this.other = other
    }

    override fun processData() {

    }

    private var _title: String = title
    override var title: String
        get() = _title
        set(value) {
            _title = value
        }

    private fun contain(str: String?, listFormula: List<String>): Boolean {
        if (str.isNullOrEmpty()) return false
        listFormula.forEach {
            if (!str.contains(it)) return false
        }
        return true
    }

    override fun containReactants(listFormula: List<String>): Boolean {
        return false
    }

    override fun containProducts(listFormula: List<String>): Boolean {
        return false
    }

    override val formulaDisplay: CharSequence?
        get() = originalRecipe

    /**
     * As in ChemicalEquation, only the title is lower-cased, so a String argument must already be
     * lower case to match.
     */
    override fun equals(other: Any?): Boolean {
        return if(other is  String){
            _title.toLowerCase(Locale.ROOT) == other
        }else super.equals(other)
    }

    override fun hashCode(): Int{
        var result = super.hashCode()
        result = 31 * result + _title.hashCode()
        return result
    }
}
