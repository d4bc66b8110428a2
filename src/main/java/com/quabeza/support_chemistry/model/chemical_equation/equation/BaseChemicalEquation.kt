/*
 * Base for equation records: adds optional condition and other text to the id and formula held by
 * Atomic, and leaves the title, display form and reactant and product matching to subclasses.
 */
package com.quabeza.support_chemistry.model.chemical_equation.equation

import com.quabeza.support_chemistry.model.chemical_equation.Atomic

import java.util.Locale

abstract class BaseChemicalEquation(id : String = "", formula : String ): Atomic(id, formula){
    abstract val title : String?
    var condition : String? = null
    var other : String? = null

    override fun equals(other: Any?): Boolean {
        if(other is ChemicalEquation)  return other.id == this.id
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = condition?.hashCode() ?: 0
        result = 31 * result + (other?.hashCode() ?: 0)
        return result
    }

    abstract fun containReactants(listFormula: List<String>): Boolean
    abstract fun containProducts(listFormula: List<String>): Boolean

    fun containTitle(subTitle : String) : Boolean{
        // Both sides are lower-cased with the root locale, so "SULF" matches the title "Iron
        // sulfide"; a null title gives false.
        return title?.toLowerCase(Locale.ROOT)?.contains(subTitle.toLowerCase(Locale.ROOT)) ?: return false
    }

    abstract val formulaDisplay : CharSequence?
}
