/*
 * Looks up chemical elements from a list held by the base class, by atomic number or by symbol,
 * and maps element block labels to colors. Both lookups go through one private indexer, which
 * first wraps any out-of-range number into the table. A single shared instance is created on the
 * first call to getInstance and reused after that. The color helpers are static and compare
 * against localized string resources. The color helpers differ in what they return: one gives a
 * color resource id, the other a resolved color value.
 */
package com.quabeza.support_chemistry.manager.periodic_table

import android.content.Context
import android.graphics.Color

import androidx.core.content.ContextCompat

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.model.ElementPTable

/**
 * The constructor is private, so instances come only from getInstance.
 */
class PeriodicTableManager private constructor(context: Context) :
    BasePeriodicTableManager(context) {

    /**
     * This calls the same wrapped lookup as getElement, so it never fails on the number alone. For
     * example, 0 gives the last element and getAtomicCount() + 1 gives the first.
     */
    fun getAtomic(atomicNumber: Int): ElementPTable {
        return getElement(atomicNumber)
    }

    // Wraps numbers outside the table around to the other end.
    fun limitAtomicNumber(atomicNumber: Int): Int {
        // This is a single-step wrap, not a modulo. Every value above the count maps to 1, and
        // every value below 1 maps to the count. For example, count + 5 gives 1 and -3 gives the
        // count.
        return when {
            atomicNumber > getAtomicCount() -> 1
            atomicNumber < 1 -> getAtomicCount()
            else -> atomicNumber
        }
    }

    /**
     * Atomic numbers start at 1 and list indexes start at 0, hence the minus one. For this to
     * work, listElement must hold at least getAtomicCount() entries.
     */
    private fun getElement(atomicNumber: Int): ElementPTable {
        return listElement[limitAtomicNumber(atomicNumber) - 1]
    }

    /**
     * The match is exact and case-sensitive. "Fe" gives element 26, but "fe" or " Fe" does not
     * match. The result still goes through getElement, so it is wrapped like any other number.
     */
    fun getAtomicByName(name: String): ElementPTable {
        return when (name) {
            "H" -> getElement(1)
            "He" -> getElement(2)
            "Li" -> getElement(3)
            "Be" -> getElement(4)
            "B" -> getElement(5)
            "C" -> getElement(6)
            "N" -> getElement(7)
            "O" -> getElement(8)
            "F" -> getElement(9)
            "Ne" -> getElement(10)
            "Na" -> getElement(11)
            "Mg" -> getElement(12)
            "Al" -> getElement(13)
            "Si" -> getElement(14)
            "P" -> getElement(15)
            "S" -> getElement(16)
            "Cl" -> getElement(17)
            "Ar" -> getElement(18)
            "K" -> getElement(19)
            "Ca" -> getElement(20)
            "Sc" -> getElement(21)
            "Ti" -> getElement(22)
            "V" -> getElement(23)
            "Cr" -> getElement(24)
            "Mn" -> getElement(25)
            "Fe" -> getElement(26)
            "Co" -> getElement(27)
            "Ni" -> getElement(28)
            "Cu" -> getElement(29)
            "Zn" -> getElement(30)
            "Ga" -> getElement(31)
            "Ge" -> getElement(32)
            "As" -> getElement(33)
            "Se" -> getElement(34)
            "Br" -> getElement(35)
            "Kr" -> getElement(36)
            "Rb" -> getElement(37)
            "Sr" -> getElement(38)
            "Y" -> getElement(39)
            "Zr" -> getElement(40)
            "Nb" -> getElement(41)
            "Mo" -> getElement(42)
            "Tc" -> getElement(43)
            "Ru" -> getElement(44)
            "Rh" -> getElement(45)
            "Pd" -> getElement(46)
            "Ag" -> getElement(47)
            "Cd" -> getElement(48)
            "In" -> getElement(49)
            "Sn" -> getElement(50)
            "Sb" -> getElement(51)
            "Te" -> getElement(52)
            "I" -> getElement(53)
            "Xe" -> getElement(54)
            "Cs" -> getElement(55)
            "Ba" -> getElement(56)
            "La" -> getElement(57)
            "Ce" -> getElement(58)
            "Pr" -> getElement(59)
            "Nd" -> getElement(60)
            "Pm" -> getElement(61)
            "Sm" -> getElement(62)
            "Eu" -> getElement(63)
            "Gd" -> getElement(64)
            "Tb" -> getElement(65)
            "Dy" -> getElement(66)
            "Ho" -> getElement(67)
            "Er" -> getElement(68)
            "Tm" -> getElement(69)
            "Yb" -> getElement(70)
            "Lu" -> getElement(71)
            "Hf" -> getElement(72)
            "Ta" -> getElement(73)
            "W" -> getElement(74)
            "Re" -> getElement(75)
            "Os" -> getElement(76)
            "Ir" -> getElement(77)
            "Pt" -> getElement(78)
            "Au" -> getElement(79)
            "Hg" -> getElement(80)
            "Tl" -> getElement(81)
            "Pb" -> getElement(82)
            "Bi" -> getElement(83)
            "Po" -> getElement(84)
            "At" -> getElement(85)
            "Rn" -> getElement(86)
            "Fr" -> getElement(87)
            "Ra" -> getElement(88)
            "Ac" -> getElement(89)
            "Th" -> getElement(90)
            "Pa" -> getElement(91)
            "U" -> getElement(92)
            "Np" -> getElement(93)
            "Pu" -> getElement(94)
            "Am" -> getElement(95)
            "Cm" -> getElement(96)
            "Bk" -> getElement(97)
            "Cf" -> getElement(98)
            "Es" -> getElement(99)
            "Fm" -> getElement(100)
            "Md" -> getElement(101)
            "No" -> getElement(102)
            "Lr" -> getElement(103)
            "Rf" -> getElement(104)
            "Db" -> getElement(105)
            "Sg" -> getElement(106)
            "Bh" -> getElement(107)
            "Hs" -> getElement(108)
            "Mt" -> getElement(109)
            "Ds" -> getElement(110)
            "Rg" -> getElement(111)
            "Cn" -> getElement(112)
            "Nh" -> getElement(113)
            "Fl" -> getElement(114)
            "Mc" -> getElement(115)
            "Lv" -> getElement(116)
            "Ts" -> getElement(117)
            "Og" -> getElement(118)
            else -> throw NullPointerException("no have name atomic")
        }
    }

    companion object {
        /**
         * This field holds the one shared instance. It is null until the first getInstance call.
         */
        private var manager: PeriodicTableManager? = null

        @JvmStatic
        fun getInstance(context: Context): PeriodicTableManager {
            // The instance is built only on the first call, so the Context passed then is the one
            // kept. Later calls ignore their context argument.
            if (manager == null)
                manager = PeriodicTableManager(context)
            return manager!!
        }

        @JvmStatic
        fun getColorGroupByCondition(context: Context, condition: String): Int {
            // Each branch calls getString and compares in order, and the first equal label wins.
            // Matching depends on the current locale's strings.
            return when (condition) {
                // Every branch returns a color resource id, not a resolved color.
                context.getString(R.string.default_group) -> android.R.color.white
                context.getString(R.string.block_s) -> R.color.s_block
                context.getString(R.string.block_p) -> R.color.p_block
                context.getString(R.string.block_d) -> R.color.d_block
                context.getString(R.string.block_f) -> R.color.f_block
                else -> R.color.non_choice
            }
        }

        @JvmStatic
        fun getColorDefault(context: Context, elementPTable: ElementPTable): Int {
            // The group can list several labels. Only the block labels affect the color.
            val listGroup = elementPTable.group
            // The value -1 is a sentinel meaning no block label has been seen yet.
            var idColor: Int = -1
            // Later matches overwrite earlier ones, so the last block label in the list decides
            // the color. For example, a group of ["x", block_p] gives p_block. If both block_s and
            // block_d appear, whichever comes last wins.
            for (s in listGroup) {
                if (s == context.getString(R.string.block_s)) {
                    idColor = R.color.s_block
                } else if (s == context.getString(R.string.block_p)) {
                    idColor = R.color.p_block
                } else if (s == context.getString(R.string.block_d)) {
                    idColor = R.color.d_block
                } else if (s == context.getString(R.string.block_f)) {
                    idColor = R.color.f_block
                }
            }
            // Unlike getColorGroupByCondition, this returns a resolved ARGB color. An empty group,
            // or one with no block label, falls back to Color.WHITE.
            if (idColor != -1)
                return ContextCompat.getColor(context, idColor)
            return Color.WHITE
        }
    }
}
