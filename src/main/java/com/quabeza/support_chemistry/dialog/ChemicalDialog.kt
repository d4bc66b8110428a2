/*
 * Shows one chemical's formula, name, mass and other text in a dialog. The layout is set in init,
 * and the views are looked up lazily. Each show call fills them first and hides the rows that have
 * no data.
 */
package com.quabeza.support_chemistry.dialog

import android.app.Dialog
import android.content.Context
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.model.chemical_equation.Chemical
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class ChemicalDialog(context: Context, private val chemical: Chemical) :
    Dialog(context, R.style.MyDialog) {

    /**
     * Each lazy lookup runs on first access. That first access happens in setData, after init has
     * already set the content view.
     */
    private val csvName by lazy {
        findViewById<ChangeSizeTextView>(R.id.dialog_information_chemical_csv_name)
    }
    private val csvFormula by lazy {
        findViewById<ChangeSizeTextView>(R.id.dialog_information_chemical_csv_formula)
    }
    private val csvMass by lazy {
        findViewById<ChangeSizeTextView>(R.id.dialog_information_chemical_csv_mass)
    }
    private val csvOther by lazy {
        findViewById<ChangeSizeTextView>(R.id.dialog_information_chemical_csv_other)
    }
    private val lnOther by lazy {
        findViewById<LinearLayoutCompat>(R.id.dialog_information_chemical_ln_other)
    }
    private val lnMass by lazy {
        findViewById<LinearLayoutCompat>(R.id.dialog_information_chemical_ln_mass)
    }
    private val lnName by lazy {
        findViewById<LinearLayoutCompat>(R.id.dialog_information_chemical_ln_name)
    }

    init {
        setContentView(R.layout.dialog_information_chemical)
    }

    /**
     * setData runs before super.show so the views are filled before the dialog appears. It runs
     * again on every show.
     */
    override fun show() {
        setData()
        super.show()
    }

    private fun setData() {
        // The formula is always shown. The name, mass and other rows are hidden when their value
        // is null or empty, and nothing in this class makes a hidden row visible again.
        csvFormula.text = chemical.originalRecipe
        if (!chemical.name.isNullOrEmpty())
            this.csvName.text = chemical.name
        else
            lnName.visibility = View.GONE

        if (!chemical.mass.isNullOrEmpty())
            this.csvMass.text = chemical.mass
        else
            lnMass.visibility = View.GONE

        if (!chemical.other.isNullOrEmpty())
            this.csvOther.text = chemical.other
        else
            lnOther.visibility = View.GONE
    }
}
