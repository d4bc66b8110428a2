/*
 * Represents an equation whose formula text is parsed into reactant and product element lists.
 * Parsing is lazy: the first read of either list calls processData, which fills both lists.
 * formulaDisplay and the contain checks read through those getters. Comparing with a String
 * compares the title.
 */
package com.quabeza.support_chemistry.model.chemical_equation.equation

import com.quabeza.support_chemistry.model.chemical_equation.ElementChemicalEquation

import java.util.Locale
import java.util.zip.DataFormatException

class ChemicalEquation constructor(id : String = "", formula: String, var fromDatabase: Boolean) : BaseChemicalEquation(id, formula){
    private var _title : String? = null
    override var title: String?
        get() = _title
        set(value) { _title = value}

    private var _reactantList : ArrayList<ElementChemicalEquation>? = null
    private var _productList : ArrayList<ElementChemicalEquation>? = null

    constructor(id: String, title : String?,formula: String, condition : String? , other : String? ,fromDatabase: Boolean) : this(id, formula, fromDatabase){
        this.title = title
        this.condition = condition
        this.other = other
    }

    val reactantList : ArrayList<ElementChemicalEquation>?
    get() {
        // Parsing runs only while the backing list is null, and processData allocates both lists
        // first, so a failed parse is not retried.
        if(_reactantList == null){
            processData()
        }
        return _reactantList
    }

    val productList : ArrayList<ElementChemicalEquation>?
        get() {
            if(_productList == null){
                processData()
            }
        return _productList
    }

    override fun processData() {
        try {
            if (_productList != null || _reactantList != null) return
            _productList = ArrayList()
            _reactantList = ArrayList()

            // "=>" takes precedence over "="; for example "Fe S=FeS" splits into "Fe S" and "FeS".
            val listFS : List<String> = if(originalRecipe.contains("=>")){
                originalRecipe.split(Regex("=>"))
            }else{
                originalRecipe.split(Regex("="))
            }
            // Three or more sides throw, and the catch below prints the error, leaving both lists
            // empty. With no separator, only the reactants are filled, because listFS[1] throws.
            if (listFS.size >= 3) throw DataFormatException()
            fun formatSubFormula(list : ArrayList<ElementChemicalEquation>, subFormula: String){
                // Splits on single spaces, so "Fe S" gives reactants Fe and S; adjacent spaces
                // would produce an empty token.
                val listSubFormula = subFormula.split(Regex(" "))
                listSubFormula.forEach {
                    list.add(ElementChemicalEquation(formula = it))
                }
            }
            formatSubFormula(_reactantList!!, listFS[0])
            formatSubFormula(_productList!!, listFS[1])
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun containReactant(formula : String) : Boolean{
        return reactantList?.any { it.equals(formula) } == true
    }

    override fun containReactants(listFormula: List<String>): Boolean {
        for(it in listFormula){
            if(!containReactant(it)) return false
        }
        return true
    }

    private fun containProduct(formula: String) : Boolean{
        return productList?.any { it.equals(formula) } == true
    }

    override fun containProducts(listFormula: List<String>): Boolean {
        for(it in listFormula){
            if(!containProduct(it)) return false
        }
        return true
    }


    /**
     * Built once on first access, so later changes to the lists are not reflected. Reactants [Fe,
     * S] and products [FeS] give "Fe + S → FeS"; the value is null when either side is empty.
     */
    private val _formulaDisplay: StringBuilder? by lazy {
        fun process(builder: StringBuilder, list : List<ElementChemicalEquation>) : StringBuilder {
            for(i in list.indices){
                if(i != list.size - 1){
                    builder.append(list[i].originalRecipe)
                    builder.append(" + ")
                }else{
                    builder.append(list[i].originalRecipe)
                }
            }
            return builder
        }
        if(reactantList.isNullOrEmpty() || productList.isNullOrEmpty()) return@lazy null
        process(process( StringBuilder(),reactantList!!).append(" \u2192 "), productList!!)
    }

    override val formulaDisplay: StringBuilder?
        get() = _formulaDisplay

    /**
     * Joins each element's chemical originalRecipe with strFormat, with no separator after the
     * last one; returns null for a null or empty list.
     */
    fun getFormatElement(list : ArrayList<ElementChemicalEquation>? , strFormat: String = ", "):StringBuilder?{
        if(list.isNullOrEmpty()) return null
        val result = StringBuilder()
        for(i in list.indices){
            if(i != list.size - 1){
                result.append(list[i].chemical.originalRecipe)
                result.append(strFormat)
            }else result.append(list[i].chemical.originalRecipe)
        }
        return result
    }

    // A string matches when it equals the lower-cased title.
    override fun equals(other: Any?): Boolean {
        // Only the title is lower-cased, so the title "Iron Sulfide" equals "iron sulfide" but not
        // "Iron Sulfide".
        return if (other is String) {
            _title?.toLowerCase(Locale.ROOT) == other
        }else super.equals(other)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + fromDatabase.hashCode()
        result = 31 * result + (_title?.hashCode() ?: 0)
        // Reads the backing fields, so hashing never triggers parsing; the result differs before
        // and after the lists are first built.
        result = 31 * result + (_reactantList?.hashCode() ?: 0)
        result = 31 * result + (_productList?.hashCode() ?: 0)
        return result
    }
}
