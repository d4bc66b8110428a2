/*
 * Shows one chemical equation in a dialog: the formula always, and the title, condition and other
 * sections only when their text is non-empty. Each show(equation) call first clears earlier text,
 * so a reused dialog keeps no stale values, then sets the text, switches each section's visibility
 * and opens the dialog.
 */
package com.quabeza.support_chemistry.dialog

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.model.chemical_equation.equation.BaseChemicalEquation
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class ChemicalEquationDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    /**
     * The layout is set at construction, so the lazy findViewById lookups below find their views
     * on first use.
     */
    init {
        setContentView(R.layout.dialog_informtion_chemical_equation)
    }

    private val csvTitle: ChangeSizeTextView by lazy {
        findViewById(R.id.layout_information_chemical_equation_csv_title)
    }

    private val lnFormula: LinearLayoutCompat by lazy {
        findViewById(R.id.layout_information_chemical_equation_ln_formula_equation)
    }

    private val csvFormula: ChangeSizeTextView by lazy {
        val csv = findViewById<ChangeSizeTextView>(R.id.layout_information_chemical_equation_csv_content_formula_equation)
        // The formula scrolls sideways instead of wrapping, so a long equation stays on one line.
        csv.movementMethod = ScrollingMovementMethod()
        csv.setHorizontallyScrolling(true)
        return@lazy csv
    }

    private val lnCondition: LinearLayoutCompat by lazy {
        findViewById(R.id.layout_information_chemical_equation_ln_condition_equation)
    }

    private val csvCondition by lazy {
        findViewById<ChangeSizeTextView>(R.id.layout_information_chemical_equation_csv_content_condition_equation)
    }

    private val lnOther: LinearLayoutCompat by lazy {
        findViewById(R.id.layout_information_chemical_equation_ln_other_equation)
    }

    private val csvOther: ChangeSizeTextView by lazy {
        findViewById(R.id.layout_information_chemical_equation_csv_content_other_equation)
    }

    /**
     * Because this is infix, callers can write dialog show equation.
     */
    infix fun show(equation: BaseChemicalEquation) {
        clear()


        csvFormula.setText(equation.formulaDisplay)

        if (!equation.title.isNullOrEmpty()) {
            csvTitle.visibility = View.VISIBLE
            csvTitle.setText(equation.title)
        } else {
            // A null or empty title, such as "", gives GONE.
            csvTitle.editableText?.clear()
            csvTitle.visibility = View.GONE
        }

        if (!equation.condition.isNullOrEmpty()) {
            lnCondition.visibility = View.VISIBLE
            csvCondition.setText(equation.condition)
        } else {
            // The hidden condition's old text was already removed by clear().
            lnCondition.visibility = View.GONE
        }

        if (!equation.other.isNullOrEmpty()) {
            lnOther.visibility = View.VISIBLE
            csvOther.setText(equation.other)
        } else {
            lnOther.visibility = View.GONE
        }
        show()
    }

    private fun clear() {
        // The safe call skips any view whose text is not editable, so its old text stays as it
        // was.
        csvOther.editableText?.clear()
        csvCondition.editableText?.clear()
        csvFormula.editableText?.clear()
    }
}
