package com.quabeza.support_chemistry.interfaces

/**
 * ID của một nguyên tố hóa học
 */
interface IChemical {
    /**
     * The only member; this interface places no rule on the id's format.
     */
    val id: String
}
