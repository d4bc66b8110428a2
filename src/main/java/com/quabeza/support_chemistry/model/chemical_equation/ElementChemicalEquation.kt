package com.quabeza.support_chemistry.model.chemical_equation

/** [ElementChemicalEquation]
 * There is many chemical in right hand side or left hand side
 * But we define only one chemical left or right
 * */
class ElementChemicalEquation(id: String = "", formula: String): Atomic(id, formula) {
    private var _coefficient: String? = null
    /** [coefficient] The number before this chemical */
    val coefficient: String get() {
        if (_coefficient == null) {
            processData()
        }
        // Throws if the recipe has no uppercase letter, because parsing then leaves both fields
        // null.
        return _coefficient!!
    }
    private var _chemical: Chemical? = null
    /** [chemical] Chemical in equation */
    val chemical: Chemical get() {
        if (_chemical == null) {
            processData()
        }
        return _chemical!!
    }

    /** [processData] Split the recipe into coefficient and chemical */
    override fun processData() {
        // Parsing runs once; later calls reuse the cached parts.
        if (_coefficient != null && _chemical != null) {
            return
        }
        // Stack of indexes of brackets still open.
        val listBuilder = ArrayList<Int>()
        originalRecipe.forEachIndexed { index, char ->
            if (char == '[' || char == '(') {
                listBuilder.add(index)
                return@forEachIndexed
            }
            if (char == ']' || char == ')') {
                if (listBuilder.isNotEmpty()) {
                    // An unmatched closing bracket is ignored.
                    listBuilder.removeAt(listBuilder.size - 1)
                }
                return@forEachIndexed
            }
            // Example: "3(NH4)2SO4" opens "(" at 1, then "N" gives coefficient "3" and chemical
            // "(NH4)2SO4".
            if (char.isUpperCase()) {
                // The chemical starts at the first open bracket, if any, otherwise at this letter
                val startIndex = if (listBuilder.isNotEmpty()) {
                    listBuilder[0]
                } else {
                    index
                }
                // No prefix means an implicit coefficient: "H2O" gives "1".
                _coefficient = if (startIndex == 0) "1" else originalRecipe.substring(0, startIndex)
                val chemicalRecipes = originalRecipe.substring(startIndex)
                _chemical = Chemical(formula = chemicalRecipes)
                return
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return when(other) {
            is ElementChemicalEquation -> other.originalRecipe == originalRecipe
            is String -> chemical == other
            else -> super.equals(other)
        }
    }

    /**
     * Reads the backing fields directly and does not trigger parsing.
     */
    override fun hashCode(): Int {
        var result = _coefficient?.hashCode() ?: 0
        result = 31 * result + (_chemical?.hashCode() ?: 0)
        return result
    }
}
