/*
 * Contract for an element record with an id and its originalRecipe text.
 */
package com.quabeza.support_chemistry.interfaces

interface IAtomic {
    val id: String
    val originalRecipe : String
}
