/*
 * Builds one ElementPTable per chemical symbol when a manager is constructed, each holding Android
 * resource ids found by name plus the same image array for every element. The list does not change
 * after construction, and its size is the element count.
 */
package com.quabeza.support_chemistry.manager.periodic_table

import android.content.Context

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.model.ElementPTable

/**
 * The 118 elements in atomic-number order, read from the resources named <field>_<symbol> in
 * res/values/elements.xml; a field with no resource stays unset.
 */
abstract class BasePeriodicTableManager(context: Context) {

    /**
     * Built eagerly in the constructor. For "Na", id("name") asks for the string resource name_Na
     * and id("group", "array") asks for the array group_Na. getIdentifier answers 0 for a missing
     * name, and that 0 is turned into -1. An element's index in the list is its atomic number
     * minus one.
     */
    val listElement: List<ElementPTable> = SYMBOLS.split(" ").map { symbol ->
        fun id(field: String, type: String = "string") = context.resources
            .getIdentifier("${field}_$symbol", type, context.packageName).let { if (it == 0) -1 else it }
        ElementPTable(
            context,
            nameId = id("name"),
            notationId = id("notation"),
            atomicNumberId = id("number"),
            electronegativityId = id("electronegativity"),
            groupId = id("group", "array"),
            electronConfigurationId = id("configuration"),
            discoveryId = id("discovery"),
            yearDiscoveryId = id("year"),
            periodId = id("period"),
            electronsPerShellId = id("shells"),
            oxidationStatesId = id("oxidation"),
            phaseId = id("phase"),
            casNumberId = id("cas"),
            linkWedInforId = id("wiki"),
            arrImageId = R.array.element_image
        )
    }

    fun getAtomicCount(): Int = listElement.size

    companion object {
        /**
         * There must be exactly one space between symbols, including where the fragments join.
         * split(" ") would turn a doubled or trailing space into an empty symbol and one extra
         * element.
         */
        private const val SYMBOLS = "H He Li Be B C N O F Ne Na Mg Al Si P S Cl Ar K Ca Sc Ti V Cr Mn Fe " +
                "Co Ni Cu Zn Ga Ge As Se Br Kr Rb Sr Y Zr Nb Mo Tc Ru Rh Pd Ag Cd In Sn Sb Te I Xe Cs Ba " +
                "La Ce Pr Nd Pm Sm Eu Gd Tb Dy Ho Er Tm Yb Lu Hf Ta W Re Os Ir Pt Au Hg Tl Pb Bi Po At Rn " +
                "Fr Ra Ac Th Pa U Np Pu Am Cm Bk Cf Es Fm Md No Lr Rf Db Sg Bh Hs Mt Ds Rg Cn Nh Fl Mc Lv " +
                "Ts Og"
    }
}
