package com.quabeza.support_chemistry.model.chemical_equation

/** [ElementChemical]
 * There is many atom in some chemical
 * But we define only one oxy in ozone (O3)
 * */
class ElementChemical(id: String = "", formula: String): Atomic(id, formula) {
    private var _mass: String? = null
    /**
     * Each getter throws NotImplementedError while its backing field is null or empty, never
     * returning a blank value.
     */
    val mass: String get() {
        if (_mass.isNullOrEmpty()) { throw NotImplementedError() }
        return _mass!!
    }

    private var _index: String? = null
    val index: String get() {
        if (_index.isNullOrEmpty()) { throw NotImplementedError() }
        return _index!!
    }

    private var _subFormula: String? = null
    /** [subFormula] if this element chemical is subFormula */
    val subFormula: String get() {
        if (_subFormula.isNullOrEmpty()) { throw NotImplementedError() }
        return _subFormula!!
    }

    override fun processData() {
        TODO("Not yet implemented")
    }
}
