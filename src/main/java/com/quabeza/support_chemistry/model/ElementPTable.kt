/*
 * Models one periodic-table element whose data is held as Android resource ids and looked up
 * through the Context on every property read. Only electronFotmatted is cached. Ids left at -1,
 * and resources that are not found, yield an empty string or null instead of an exception. The
 * electron configuration text is parsed: "||" separates alternative lines and spaces separate
 * tokens. Bracketed tokens are expanded through PeriodicTableManager, subshell counts are
 * superscripted, and a bracketed short form, when present, is put before the expanded form.
 */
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
 * Each id defaults to NONE, so any field not passed to the constructor reads as "" through
 * getString.
 */
@Suppress("MemberVisibilityCanBePrivate")
class ElementPTable(
    private val context: Context,
    private val nameId: Int = -1,
    private val notationId: Int = -1,
    private val introduceId: Int = -1,
    private val atomicNumberId: Int = -1,
    private val electronegativityId: Int = -1,
    private val weighId: Int = -1,
    private val groupId: Int = -1,
    private val electronConfigurationId: Int = -1,
    private val appearanceId: Int = -1,
    private val discoveryId: Int = -1,
    private val yearDiscoveryId: Int = -1,
    private val periodId: Int = -1,
    private val electronsPerShellId: Int = -1,
    private val oxidationStatesId: Int = -1,
    private val ionizationEnergiesId: Int = -1,
    private val covalentRadiusId: Int = -1,
    private val vanDerWaalsRadiusId: Int = -1,
    private val phaseId: Int = -1,
    private val meltingPointId: Int = -1,
    private val boilingPointId: Int = -1,
    private val sublimationPointId: Int = -1,
    private val thermalExpansionId: Int = -1,
    private val thermalConductivityId: Int = -1,
    private val heatOfVaporizationId: Int = -1,
    private val triplePointId: Int = -1,
    private val criticalPointId: Int = -1,
    private val casNumberId: Int = -1,
    private val speedOfSoundId: Int = -1,
    private val magneticOrderingId: Int = -1,
    private val mohsHardnessId: Int = -1,
    private val linkWedInforId: Int = -1,
    private val arrImageId: Int = -1
) {
    companion object {
        /**
         * Matches the -1 default of every constructor id, so getString can treat an unset id as
         * empty.
         */
        private const val NONE = -1
    }

    val name: CharSequence get() = getString(nameId)

    val notation: CharSequence get() = getString(notationId)

    val introduce: CharSequence get() = getString(introduceId)

    val atomicNumber: CharSequence get() = getString(atomicNumberId)

    val electronegativity: CharSequence get() = getString(electronegativityId)

    /**
     * The value from AtomicMassManager, looked up by notationId itself rather than the resolved
     * notation text, wins over the weighId string whenever it is non-null.
     */
    val weigh: CharSequence get() {
        val atomicMass = AtomicMassManager.getInstance(context).getValue(notationId)
        return atomicMass?.toString() ?: getString(weighId)
    }

    val group get() = context.getStringArrayResources(groupId)

    val electronConfiguration: CharSequence get() = getString(electronConfigurationId)

    val appearance: CharSequence get() = getString(appearanceId)

    val discovery: CharSequence get() = getString(discoveryId)

    val yearDiscovery: CharSequence get() = getString(yearDiscoveryId)

    val period: CharSequence get() = getString(periodId)

    val electronsPerShell: CharSequence get() = getString(electronsPerShellId)

    val oxidationStates: CharSequence get() = getString(oxidationStatesId)

    val ionizationEnergies: CharSequence get() = getString(ionizationEnergiesId)

    val covalentRadius: CharSequence get() = getString(covalentRadiusId)

    val vanDerWaalsRadius: CharSequence get() = getString(vanDerWaalsRadiusId)

    val phase: CharSequence get() = getString(phaseId)

    val meltingPoint: CharSequence get() = getString(meltingPointId)

    val boilingPoint: CharSequence get() = getString(boilingPointId)

    val sublimationPoint: CharSequence get() = getString(sublimationPointId)

    val thermalExpansion: CharSequence get() = getString(thermalExpansionId)

    val thermalConductivity: CharSequence get() = getString(thermalConductivityId)

    val heatOfVaporization: CharSequence get() = getString(heatOfVaporizationId)

    val triplePoint: CharSequence get() = getString(triplePointId)

    val criticalPoint: CharSequence get() = getString(criticalPointId)

    val casNumber: CharSequence get() = getString(casNumberId)

    val speedOfSound: CharSequence get() = getString(speedOfSoundId)

    val magneticOrdering: CharSequence get() = getString(magneticOrderingId)

    val mohsHardness: CharSequence get() = getString(mohsHardnessId)

    val linkWedInformation: CharSequence get() = getString(linkWedInforId)

    /**
     * The image array holds the picture first and the emission spectrum last, so a two-item array
     * gives index 0 here and index 1 to emissionSpectrum.
     */
    val image: Drawable? get() {
        return try {
            getImageArrayResource()?.run {
                // This return leaves the whole getter, not just run, because run is inline. A
                // one-item array is taken to hold only the spectrum, so there is no image.
                if (length() == 1) {
                    return null
                }
                getDrawable(0)
            }
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    val emissionSpectrum: Drawable? get() {
        return try {
            getImageArrayResource()?.run {
                // Reads the last entry, which is the only entry when the array has length 1.
                getDrawable(length() - 1)
            }
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    /**
     * A missing arrImageId resource gives null, so both image getters return null.
     */
    private fun getImageArrayResource(): TypedArray? {
        return try {
            context.getArrayResources(arrImageId)
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    val groupDefault: String get() {
        val arrGroup = group
        val description = StringBuilder()
        // Walks the group array backwards, so ["A","B","C"] becomes "C, B, A", and entries equal
        // to the localized unknown string are dropped.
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
        // Strips the separator left when index 0 is skipped, as in ["unknown","B"], which gives
        // "B, " and then "B".
        return description.toString().removeSuffix(", ")
    }

    val groupToString: String get() {
        val arrGroup = group
        val description = StringBuilder()
        for (value in arrGroup) {
            if (value == context.getString(R.string.unknown)) {
                continue
            }
            // The last entry is found by comparing values with it, not by position.
            if (value != arrGroup[arrGroup.size - 1]) {
                description.append(value)
                description.append(", ")
            } else {
                description.append(value)
            }
        }
        // Removes the trailing ", " left when the final entry was skipped as unknown.
        return description.toString().removeSuffix(", ")
    }

    private fun getElectronConfigFormatted(): SpannableStringBuilder {
        val resultStr = SpannableStringBuilder()
        // "||" separates alternative configurations, and each one becomes its own output line.
        val listEC = electronConfiguration.toString().split("||").toTypedArray()
        for (i in listEC.indices) {
            val strECs = listEC[i].split(" ").toTypedArray()
            val strEC = SpannableStringBuilder()
            for (elC in strECs) {
                // A token such as "[He]" yields "He" and is replaced by that element's fully
                // formatted configuration, so expansion recurses through every bracketed
                // reference.
                val strReName = isElectronConfigReduction(elC)
                if (!strReName.isNullOrEmpty()) {
                    val element = PeriodicTableManager.getInstance(context).getAtomicByName(strReName)
                    strEC.append(element.getElectronConfigFormatted())
                    continue
                }
                if (!isElectronConfig(elC)) {
                    // A token with ")" but no "(" is appended directly, while one containing "("
                    // gets a trailing space.
                    if (!elC.contains("(")) {
                        strEC.append(elC)
                        continue
                    }
                    strEC.append(elC).append(" ")
                    continue
                }
                // Plain subshell tokens are appended with no separator, so "1s2 2s2" renders as
                // two adjacent superscripted tokens.
                strEC.append(formatSubElectronConfig(elC))
            }
            resultStr.append(strEC)
            // Puts a newline between alternatives but not after the last, unlike the short form
            // below.
            if (i != listEC.size - 1) {
                resultStr.append("\n")
            }
        }
        return resultStr
    }

    private fun getElectronConfigReductionFormatted(): SpannableStringBuilder? {
        val resultStr = SpannableStringBuilder()
        var isElReduction = false
        val listEC = electronConfiguration.toString().split("||").toTypedArray()
        for (i in listEC.indices) {
            val strECs = listEC[i].split(" ").toTypedArray()
            val strEC = SpannableStringBuilder()
            // Only lines with both brackets take part in the short form, and any other line is
            // skipped entirely.
            if(!listEC[i].contains('[') || !listEC[i].contains(']')) {
                continue
            }
            for (elC in strECs) {
                // Bracketed tokens stay literal here, so "[He] 2s1" keeps "[He]" and is not
                // expanded.
                if (elC.contains('[') && elC.contains(']')) {
                    strEC.append(elC)
                    continue
                }
                if (!isElectronConfig(elC)) {
                    if (!elC.contains("(")) {
                        strEC.append(elC)
                        continue
                    }
                    // Parenthesized tokens are padded with a space on each side.
                    strEC.append(" ").append(elC).append(" ")
                    continue
                }
                strEC.append(formatSubElectronConfig(elC))
            }
            resultStr.append(strEC)
            // Every included line ends with a newline, which separates the short block from the
            // expanded block appended after it.
            resultStr.append("\n")
            isElReduction = true
        }
        // Null means no line contained a bracketed token, so only the expanded form is shown.
        return if (!isElReduction) {
            null
        } else resultStr
    }

    /**
     * Computed on first access and reused afterwards, so the string and PeriodicTableManager
     * lookups run only once per instance.
     */
    val electronFotmatted: SpannableStringBuilder by lazy { getFormatElectronConfig() }
    private fun getFormatElectronConfig(): SpannableStringBuilder {
        val stringBuilder = SpannableStringBuilder()
        val electronConfigReduction = getElectronConfigReductionFormatted()
        if (electronConfigReduction == null) {
            stringBuilder.append(getElectronConfigFormatted())
        } else {
            stringBuilder.append(electronConfigReduction)
            stringBuilder.append(getElectronConfigFormatted())
        }
        return stringBuilder
    }

    private fun formatSubElectronConfig(subEc: String): SpannableStringBuilder {
        val spanning = SpannableStringBuilder(subEc)
        // Scans from the end for the last character that isNumber rejects, and everything after it
        // gets superscripted. For "2p6" that is 'p', so only "6" is raised.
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
                // Both spans cover the same range, so the count is raised and shrunk to 80% size,
                // and break stops further scanning.
                spanning.setSpan(sizeSpan, i + 1, spanning.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                break
            }
        }
        return spanning
    }

    private fun isElectronConfig(eC: String): Boolean {
        // Any parenthesis, opening or closing, marks a token as not a plain subshell.
        return !eC.contains('(') && !eC.contains(')')
    }

    /**
     * Returns the name inside the brackets, or "" when the token is not bracketed or empty.
     */
    private fun isElectronConfigReduction(strReduction: String): String {
        var strRe = ""
        if (strReduction.firstOrNull() == '[' && strReduction.lastOrNull() == ']') {
            // Drops the first and last characters, so "[Ne]" gives "Ne" and "[]" gives "".
            strRe = strReduction.substring(1, strReduction.length - 1)
        }
        return strRe
    }

    private fun getString(idString: Int): String {
        // Unset ids and ids whose resource is missing both give "", so callers never see an
        // exception from a bad id.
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
