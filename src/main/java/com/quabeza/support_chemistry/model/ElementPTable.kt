package com.quabeza.support_chemistry.model

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.manager.AtomicMassManager
import com.quabeza.support_chemistry.manager.periodic_table.PeriodicTableManager
import com.quabeza.support_chemistry.utils.extensions.getArrayResources
import com.quabeza.support_chemistry.utils.extensions.getStringArrayResources
import com.quabeza.support_chemistry.utils.extensions.isNumber

/**
 * Constructor Ints are string or array resource ids, with -1 (NONE) meaning the field is absent.
 */
@Suppress("MemberVisibilityCanBePrivate")
class ElementPTable(
    private val context: Context,
    private val name: Int = -1,
    private val notation: Int = -1,
    private val introduce: Int = -1,
    private val atomicNumber: Int = -1,
    private val electronegativity: Int = -1,
    private val weigh: Int = -1,
    private val group: Int = -1,
    private val electronConfiguration: Int = -1,
    private val appearance: Int = -1,
    private val discovery: Int = -1,
    private val yearDiscovery: Int = -1,
    private val period: Int = -1,
    private val electronsPerShell: Int = -1,
    private val oxidationStates: Int = -1,
    private val ionizationEnergies: Int = -1,
    private val covalentRadius: Int = -1,
    private val vanDerWaalsRadius: Int = -1,
    private val phase: Int = -1,
    private val meltingPoint: Int = -1,
    private val boilingPoint: Int = -1,
    private val sublimationPoint: Int = -1,
    private val thermalExpansion: Int = -1,
    private val thermalConductivity: Int = -1,
    private val heatOfVaporization: Int = -1,
    private val triplePoint: Int = -1,
    private val criticalPoint: Int = -1,
    private val casNumber: Int = -1,
    private val speedOfSound: Int = -1,
    private val magneticOrdering: Int = -1,
    private val mohsHardness: Int = -1,
    private val linkWedInfor: Int = -1,
    private val arrImage: Int = -1
) {
    companion object {
        private const val NONE = -1
    }

    fun getName(): CharSequence = getString(name)

    fun getNotation(): CharSequence = getString(notation)

    fun getIntroduce(): CharSequence = getString(introduce)

    fun getAtomicNumber(): CharSequence = getString(atomicNumber)

    fun getElectronegativity(): CharSequence = getString(electronegativity)

    fun getWeigh(): CharSequence {
        // The lookup key is the notation resource id itself, not its text; the weigh string is
        // used only when this returns null.
        val atomicMass = AtomicMassManager.getInstance(context).getValue(notation)
        return atomicMass?.toString() ?: getString(weigh)
    }

    fun getGroup() = context.getStringArrayResources(group)

    fun getElectronConfiguration(): CharSequence = getString(electronConfiguration)

    fun getAppearance(): CharSequence = getString(appearance)

    fun getDiscovery(): CharSequence = getString(discovery)

    fun getYearDiscovery(): CharSequence = getString(yearDiscovery)

    fun getPeriod(): CharSequence = getString(period)

    fun getElectronsPerShell(): CharSequence = getString(electronsPerShell)

    fun getOxidationStates(): CharSequence = getString(oxidationStates)

    fun getIonizationEnergies(): CharSequence = getString(ionizationEnergies)

    fun getCovalentRadius(): CharSequence = getString(covalentRadius)

    fun getVanDerWaalsRadius(): CharSequence = getString(vanDerWaalsRadius)

    fun getPhase(): CharSequence = getString(phase)

    fun getMeltingPoint(): CharSequence = getString(meltingPoint)

    fun getBoilingPoint(): CharSequence = getString(boilingPoint)

    fun getSublimationPoint(): CharSequence = getString(sublimationPoint)

    fun getThermalExpansion(): CharSequence = getString(thermalExpansion)

    fun getThermalConductivity(): CharSequence = getString(thermalConductivity)

    fun getHeatOfVaporization(): CharSequence = getString(heatOfVaporization)

    fun getTriplePoint(): CharSequence = getString(triplePoint)

    fun getCriticalPoint(): CharSequence = getString(criticalPoint)

    fun getCasNumber(): CharSequence = getString(casNumber)

    fun getSpeedOfSound(): CharSequence = getString(speedOfSound)

    fun getMagneticOrdering(): CharSequence = getString(magneticOrdering)

    fun getMohsHardness(): CharSequence = getString(mohsHardness)

    fun getLinkWedInformation(): CharSequence = getString(linkWedInfor)

    fun getImage(): Drawable? {
        return try {
            // A NotFoundException while reading the array yields null.
            getImageArrayResource()?.run {
                // A one-entry array holds only the emission spectrum, which getEmissionSpectrum
                // reads as the last entry, so there is no separate image.
                if (length() == 1) {
                    return null
                }
                getDrawable(0)
            }
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    fun getEmissionSpectrum(): Drawable?{
        return try {
            getImageArrayResource()?.run {
                // Always the last entry, so with a single entry this is the same drawable that
                // getImage refuses to return.
                getDrawable(length() - 1)
            }
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    private fun getImageArrayResource(): TypedArray? {
        return try {
            context.getArrayResources(arrImage)
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    /**
     * Entries equal to the "unknown" string are skipped, and the output is in reverse order, e.g.
     * ["A","B","C"] gives "C, B, A".
     */
    fun getGroupDefault(): String {
        val arrGroup = getGroup()
        val description = StringBuilder()
        for (i in arrGroup.size - 1 downTo 0) {
            if (arrGroup[i] == context.getString(R.string.unknown)) {
                continue
            }
            if (i != 0) {
                description.append(arrGroup[i])
                description.append(", ")
            } else {
                description.append(arrGroup[i])
            }
        }
        return description.toString()
    }

    fun getGroupToString(): String {
        val arrGroup = getGroup()
        val description = StringBuilder()
        for (value in arrGroup) {
            if (value == context.getString(R.string.unknown)) {
                continue
            }
            // Compares by value, so any entry equal to the last one is written without a
            // separator; ["A","B"] gives "A, B".
            if (value != arrGroup[arrGroup.size - 1]) {
                description.append(value)
                description.append(", ")
            } else {
                description.append(value)
            }
        }
        return description.toString()
    }

    private fun getElectronConfigFormatted(): SpannableStringBuilder {
        val resultStr = SpannableStringBuilder()
        // "||" separates alternative configurations, and each one is rendered on its own line with
        // no newline after the last.
        val listEC = getElectronConfiguration().toString().split("||").toTypedArray()
        for (i in listEC.indices) {
            val strECs = listEC[i].split(" ").toTypedArray()
            val strEC = SpannableStringBuilder()
            for (elC in strECs) {
                // A bracketed token such as "[Ne]" is replaced by that element's fully expanded
                // configuration, resolved recursively by name.
                val strReName = isElectronConfigReduction(elC)
                if (!strReName.isNullOrEmpty()) {
                    val element = PeriodicTableManager.getInstance(context).getAtomicByName(strReName)
                    strEC.append(element.getElectronConfigFormatted())
                    continue
                }
                if (!isElectronConfig(elC)) {
                    if (!elC.contains("(")) {
                        // Tokens are joined with no spaces, so "1s2 2s2" renders as "1s²2s²"; only
                        // tokens containing "(" get a trailing space.
                        strEC.append(elC)
                        continue
                    }
                    strEC.append(elC).append(" ")
                    continue
                }
                strEC.append(formatSubElectronConfig(elC))
            }
            resultStr.append(strEC)
            if (i != listEC.size - 1) {
                resultStr.append("\n")
            }
        }
        return resultStr
    }

    private fun getElectronConfigReductionFormatted(): SpannableStringBuilder? {
        val resultStr = SpannableStringBuilder()
        var isElReduction = false
        val listEC = getElectronConfiguration().toString().split("||").toTypedArray()
        for (i in listEC.indices) {
            val strECs = listEC[i].split(" ").toTypedArray()
            val strEC = SpannableStringBuilder()
            // Only lines with both brackets count; bracket tokens stay literal here rather than
            // being expanded.
            if(!listEC[i].contains('[') || !listEC[i].contains(']')) {
                continue
            }
            for (elC in strECs) {
                if (elC.contains('[') && elC.contains(']')) {
                    strEC.append(elC)
                    continue
                }
                if (!isElectronConfig(elC)) {
                    if (!elC.contains("(")) {
                        strEC.append(elC)
                        continue
                    }
                    strEC.append(" ").append(elC).append(" ")
                    continue
                }
                strEC.append(formatSubElectronConfig(elC))
            }
            resultStr.append(strEC)
            // Every reduced line ends with "\n", so the expanded form appended after it starts on
            // a new line.
            resultStr.append("\n")
            isElReduction = true
        }
        // null signals that no line used bracket notation.
        return if (!isElReduction) {
            null
        } else resultStr
    }

    /**
     * Built on first access, then cached for the life of this object.
     */
    val electronFotmatted: SpannableStringBuilder by lazy { getFormatElectronConfig() }
    private fun getFormatElectronConfig(): SpannableStringBuilder {
        val stringBuilder = SpannableStringBuilder()
        val electronConfigReduction = getElectronConfigReductionFormatted()
        if (electronConfigReduction == null) {
            stringBuilder.append(getElectronConfigFormatted())
        } else {
            // With a reduction the result is the reduced form, then the expanded one, e.g. "[He]
            // 2s1" gives "[He]2s¹\n1s²2s¹".
            stringBuilder.append(electronConfigReduction)
            stringBuilder.append(getElectronConfigFormatted())
        }
        return stringBuilder
    }

    private fun formatSubElectronConfig(subEc: String): SpannableStringBuilder {
        val spanning = SpannableStringBuilder(subEc)
        // Scans from the end to the last character where isNumber() is false; the digits after it
        // get superscript at 0.8 size, e.g. "2p6" gives "2p⁶". A token where isNumber() is true
        // for every character gets no span.
        for (i in spanning.length - 1 downTo 0) {
            if (!spanning[i].isNumber()) {
                val superScript = SuperscriptSpan()
                val sizeSpan = RelativeSizeSpan(0.8f)
                spanning.setSpan(
                    superScript,
                    i + 1,
                    spanning.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanning.setSpan(sizeSpan, i + 1, spanning.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                break
            }
        }
        return spanning
    }

    /**
     * True for any token without parentheses, so plain words also count.
     */
    private fun isElectronConfig(eC: String): Boolean {
        return !eC.contains('(') && !eC.contains(')')
    }

    /**
     * Returns the name inside the brackets, or "" when the token is not bracketed. It requires a
     * non-empty token because index 0 is read directly.
     */
    private fun isElectronConfigReduction(strReduction: String): String {
        var strRe = ""
        if (strReduction[0] == '[' && strReduction[strReduction.length - 1] == ']') {
            strRe = strReduction.substring(1, strReduction.length - 1)
        }
        return strRe
    }

    /**
     * Returns "" both for NONE and for an id that cannot be found.
     */
    private fun getString(idString: Int): String {
        return if (idString == NONE) {
            ""
        } else {
            try {
                context.getString(idString)
            } catch (e: Resources.NotFoundException) {
                ""
            }
        }
    }
}
