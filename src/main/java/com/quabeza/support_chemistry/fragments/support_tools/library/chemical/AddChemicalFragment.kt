/*
 * Lets the user create a new chemical or edit a stored one, with fields for name, formula, molar
 * mass and free text. A fragment built by newInstance carries an id, which switches it to EDIT
 * mode and loads the matching Chemical from the DataChemicalManager singleton. A fragment made
 * without arguments stays in MAIN mode and creates a new record. The finish view runs save or
 * saveChange, and both close the hosting activity afterwards. Keys from SupportKeyboardView are
 * inserted into whichever of the four fields last gained focus.
 */
package com.quabeza.support_chemistry.fragments.support_tools.library.chemical

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.manager.DataChemicalManager
import com.quabeza.support_chemistry.model.chemical_equation.Chemical
import com.quabeza.support_chemistry.utils.toastError
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.utils.extensions.toastLengthShort
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView
import com.quabeza.support_chemistry.views.widgets.SupportKeyboardView

class AddChemicalFragment : Fragment(), SupportKeyboardView.OnKeyListener {
    companion object {
        /**
         * The id is stored under DATA_CHEMICAL, the same key that onCreate reads back.
         */
        fun newInstance(id: String): AddChemicalFragment {
            return AddChemicalFragment().apply {
                arguments = Bundle().apply {
                    putString("DATA_CHEMICAL", id)
                }
            }
        }
    }

    //data
    private lateinit var dataManager: DataChemicalManager
    /**
     * Null in MAIN mode, and also in EDIT mode when no chemical matches the given id.
     */
    private var chemical: Chemical? = null
    private var mode: Mode = Mode.MAIN

    /**
     * Target of onKeyClick; it follows focus across the four input fields.
     */
    private var mEditText: EditText? = null

    //layout
    private val editName by lazy { this.findNotNull<AppCompatEditText>(R.id.fragment_add_chemical_edit_enter_name) }
    private val editFormula by lazy { this.findNotNull<AppCompatEditText>(R.id.fragment_add_chemical_edit_enter_formula) }
    private val editMass by lazy { this.findNotNull<AppCompatEditText>(R.id.fragment_add_chemical_edit_enter_molar) }
    private val editOther by lazy { this.findNotNull<AppCompatEditText>(R.id.fragment_add_chemical_edit_enter_other) }
    private val csvFinish by lazy { this.findNotNull<ChangeSizeTextView>(R.id.fragment_add_chemical_csv_finish) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataManager = DataChemicalManager.getInstance(requireContext())

        // Any arguments bundle, even one without the key, puts the fragment in EDIT mode.
        arguments?.let {
            mode = Mode.EDIT
            chemical = dataManager.getValue(it.getString("DATA_CHEMICAL"))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An unknown id in EDIT mode shows an error toast and closes the activity instead of
        // offering an empty form.
        if (mode == Mode.EDIT && chemical == null) {
            toastError(requireContext())
            requireActivity().finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_add_chemical, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the same failed-lookup case, so the form is left unwired while the activity
        // finishes.
        if (mode == Mode.EDIT && chemical == null) return
        // The keyboard target defaults to the name field, so keys work before any field has been
        // focused.
        mEditText = editName

        chemical?.apply {
            name?.let { editName.setText(it) }
            mass?.let { editMass.setText(it) }
            other?.let { editOther.setText(it) }
            // The formula field is filled from originalRecipe, which saveChange later compares
            // against.
            editFormula.setText(originalRecipe)
        }
        csvFinish.setOnClickListener {
            if (mode == Mode.EDIT) {
                saveChange()
            } else {
                save()
            }
        }

        addListenerKeySupport()
    }

    private fun addListenerKeySupport() {
        // One listener is shared by all four fields. It records only gains of focus, so mEditText
        // keeps the last focused field after focus moves to other views.
        val listener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (view is EditText && hasFocus) {
                    mEditText = view
                }
            }
        }
        editOther.onFocusChangeListener = listener
        editFormula.onFocusChangeListener = listener
        editName.onFocusChangeListener = listener
        editMass.onFocusChangeListener = listener
    }

    private fun save() {
        val recipe = editFormula.editableText?.toString()?.trim()
        // A formula that is blank after trimming keeps the form open and shows a toast. Name, mass
        // and other may stay empty.
        if (recipe.isNullOrEmpty()) {
            requireContext().toastLengthShort(R.string.chemical_formula_cannot_empty)
            return
        }

        val chemical = Chemical(
            id = dataManager.createNewId(),
            formula = recipe,
            name = getString(editName),
            mass = getString(editMass),
            other = getString(editOther)
        )

        // Only after the row is stored is the chemical added to the manager's list, flagged
        // fromDatabase and announced to listeners.
        if (dataManager.insert(chemical)) {
            dataManager.addChemical(chemical)
            chemical.fromDatabase = true
            dataManager.notifyAddData(chemical)
            requireContext().toastLengthShort(R.string.save_successfully)
        } else {
            requireContext().toastLengthShort(R.string.save_failed)
        }

        // The activity closes whether the insert succeeded or failed.
        requireActivity().finish()
    }

    private fun saveChange() {
        val chemical = this.chemical ?: return

        val recipe = editFormula.editableText?.toString()?.trim()
        if (recipe.isNullOrEmpty()) {
            requireContext().toastLengthShort(R.string.chemical_formula_cannot_empty)
            return
        }

        // Each field is compared with the chemical's current value. A null result means that field
        // is treated as unchanged.
        val newRecipe = chemical.checkNewInformation(recipe, chemical.originalRecipe)
        val newName = chemical.checkNewInformation(getString(editName), chemical.name)
        val newMass = chemical.checkNewInformation(getString(editMass), chemical.mass)
        val newLocal = chemical.checkNewInformation(getString(editOther), chemical.other)

        if (newName != null || newMass != null || newLocal != null || newRecipe != null) {
            // A chemical already stored is updated. Otherwise a row with all its current values is
            // inserted under its existing id, and it is flagged fromDatabase when that succeeds.
            val success = if (chemical.fromDatabase) {
                dataManager.update(
                    chemical.id, newName,
                    newRecipe, newMass, newLocal
                )
            } else {
                dataManager.getDatabase().insert(
                    chemical.id,
                    newName ?: chemical.name, newRecipe ?: chemical.originalRecipe,
                    newMass ?: chemical.mass, newLocal ?: chemical.other
                ).also { chemical.fromDatabase = it }
            }
            // On success, only the non-null values are copied onto the chemical before listeners
            // are notified, so unchanged fields keep their old values.
            if (success) {
                requireContext().toastLengthShort(R.string.save_successfully)
                newName?.let { chemical.name = it }
                newMass?.let { chemical.mass = it }
                newLocal?.let { chemical.other = it }
                newRecipe?.let { chemical.originalRecipe = it }
                dataManager.notifyDataChange()
            } else {
                requireContext().toastLengthShort(R.string.save_failed)
            }
        }
        // This is also reached when nothing changed, so closing the form without edits writes
        // nothing.
        requireActivity().finish()
    }

    override fun onKeyClick(text: String) {
        // With no remembered field, the key press is dropped and an error toast is shown.
        val edit = mEditText
        if (edit == null) {
            toastError(requireContext())
            return
        }
        SupportKeyboardView.insertText(edit, text)
    }

    /**
     * Returns the trimmed text of a field, or null when it has no editable text; save and
     * saveChange use it for the name, mass and other fields.
     */
    private fun getString(editText: EditText): String? {
        return editText.editableText?.toString()?.trim()
    }

    enum class Mode {
        MAIN, EDIT
    }
}
