/*
 * Screen for adding a new user chemical equation or editing an existing one, chosen by whether an
 * id argument was passed. onCreate resolves the mode and loads the equation from
 * DataChemicalEquationManager, then onViewCreated fills the fields and wires the save button to
 * the matching path. Keys from SupportKeyboardView are inserted into whichever text field last
 * gained focus. Edits write only the fields that checkNewInformation reports as changed, and copy
 * them into the in-memory equation only after the database write succeeds. Adding gets a new id on
 * a background AsyncTask before inserting, and every finished save closes the host activity.
 */
package com.quabeza.support_chemistry.fragments.support_tools.library.equation

import android.app.Dialog
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.manager.DataChemicalEquationManager
import com.quabeza.support_chemistry.model.chemical_equation.equation.BaseChemicalEquation
import com.quabeza.support_chemistry.model.chemical_equation.equation.ChemicalEquation
import com.quabeza.support_chemistry.model.chemical_equation.equation.UserChemicalEquation
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.utils.extensions.toastLengthShort
import com.quabeza.support_chemistry.utils.toastError
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView
import com.quabeza.support_chemistry.views.widgets.SupportKeyboardView

class AddChemicalEquationFragment: Fragment(), SupportKeyboardView.OnKeyListener{
    companion object{
        /**
         * Stores the id under "DATA_EQUATION", the same key onCreate reads back; a fragment built
         * without this argument stays in MAIN mode and adds a new equation.
         */
        fun newInstance(id: String): AddChemicalEquationFragment{
            val bundle = Bundle()
            bundle.putString("DATA_EQUATION", id)
            return AddChemicalEquationFragment().apply {
                arguments = bundle
            }
        }
    }

    private lateinit var dataManager: DataChemicalEquationManager
    /**
     * Null in MAIN mode, and also in EDIT mode when the lookup finds no equation for the id, a
     * case checkDataEdit handles.
     */
    private var equation: BaseChemicalEquation? = null
    private var mode = Mode.MAIN

    /**
     * Target of the support keyboard; starts as editTitle and is replaced whenever another
     * registered field gains focus.
     */
    private var mEditText : EditText? = null
    /**
     * Each view is looked up once, on first access, and then reused.
     */
    private val editTitle by lazy { findNotNull<AppCompatEditText>(this, R.id.fragment_add_information_chemical_equation_edit_title) }
    private val editCondition by lazy { findNotNull<AppCompatEditText>(this, R.id.fragment_add_information_chemical_equation_edit_condition) }
    private val editOther by lazy { findNotNull<AppCompatEditText>(this, R.id.fragment_add_information_chemical_equation_edit_other) }
    private val editEquation by lazy { findNotNull<AppCompatEditText>(this, R.id.fragment_add_information_chemical_equation_edit_equation) }
    private val btnSave by lazy { findNotNull<ChangeSizeTextView>(this, R.id.fragment_search_library_chemistry_csv_finish) }
    private val csvEquation by lazy { findNotNull<ChangeSizeTextView>(this, R.id.fragment_add_information_chemical_csv_equation) }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataManager = DataChemicalEquationManager.getInstance(requireContext())
        val idEquation = arguments?.getString("DATA_EQUATION", null)
        if(idEquation!=null) {
            mode = Mode.EDIT
            // The lookup may give null, and checkDataEdit then closes the screen.
            equation = dataManager.getEquation(idEquation)
        }
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.fragment_add_chemical_equation, container, false)
    }

    override
    fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Repeats the missing-equation check after onViewCreated has already run it once.
        checkDataEdit()
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before setDataDisplay, so the visibility check on editEquation sees the field as
        // inflated, before edit mode hides it.
        addListenerKeySupport()
        // Finishing the activity does not stop this method, but setDataDisplay returns early when
        // equation is null.
        checkDataEdit()
        if(mode==Mode.EDIT) setDataDisplay()
        else{
            // Add mode has no formula to show read-only, so the formula is typed into editEquation
            // instead.
            csvEquation.visibility = View.INVISIBLE
        }

        btnSave.setOnClickListener {
            if (mode==Mode.EDIT) saveEdit()
            else saveAdd()
        }
        mEditText = editTitle
    }

    override
    fun onKeyClick(text: String) {
        // With no target field, a generic error toast is shown instead.
        if(mEditText!=null) SupportKeyboardView.insertText(mEditText!!, text)
        else toastError(requireContext())
    }

    // Keys from the support keyboard go to whichever field last gained focus
    private fun addListenerKeySupport() {
        val listenerEdit = View.OnFocusChangeListener { v, hasFocus ->
            if(v is EditText){
                if(hasFocus) mEditText = v
            }
        }
        editCondition.onFocusChangeListener = listenerEdit
        editOther.onFocusChangeListener = listenerEdit
        editTitle.onFocusChangeListener = listenerEdit
        if(editEquation.visibility!=View.INVISIBLE) editEquation.onFocusChangeListener = listenerEdit
    }

    private fun setDataDisplay(){
        val equation = this.equation ?: return
        // A bundled ChemicalEquation keeps its formula read-only in csvEquation, while a user
        // equation shows it in the editable editEquation.
        if(equation is ChemicalEquation) {
            editEquation.visibility = View.INVISIBLE
            csvEquation.text = equation.formulaDisplay
            val title = equation.title
            if (title != null) {
                editTitle.setText(title)
            }
        }
        else{
            editEquation.setText(equation.formulaDisplay)
            csvEquation.visibility = View.INVISIBLE
            editTitle.setText(equation.title)
        }
        val other = equation.other
        if(other!=null) editOther.setText(other)
        val condition = equation.condition
        if(condition!=null) editCondition.setText(condition)


    }

    private fun saveEdit(){
        // Any equation that is not a ChemicalEquation is cast as a UserChemicalEquation.
        val result = if(equation is ChemicalEquation) saveEditApp(equation as ChemicalEquation)
                        else saveEditUser(equation as UserChemicalEquation)
        if(result) {
            toastLengthShort(requireContext(), R.string.save_successfully)
            dataManager.notifyDataChange()
        }
        else toastLengthShort(requireContext(), R.string.save_failed)
        // The activity closes whether the save succeeded or failed.
        requireActivity().finish()
    }

    private fun saveEditApp(equation: ChemicalEquation): Boolean{
        var newTitle = equation.checkNewInformation(getString(editTitle), equation.title)
        var newCondition = equation.checkNewInformation(getString(editCondition), equation.condition)
        var newOther = equation.checkNewInformation(getString(editOther), equation.other)

        // A non-null value from checkNewInformation marks a changed field. If all three are null,
        // for example when the user taps save without editing, result is false and the "save
        // failed" toast is shown.
        val result = if(newTitle!=null||newCondition!=null||newOther!=null){
            // The first edit of a bundled equation inserts a row holding its original recipe, and
            // later edits update that row. The flag is set once the insert succeeds.
            if(!equation.fromDatabase){
                dataManager.getDatabase().insert(equation.id, newTitle, equation.originalRecipe, newCondition, newOther)
                    .also { equation.fromDatabase = it }
            }
            else dataManager.update(equation.id, newTitle, newCondition, newOther)
        }
        else false
        // The in-memory equation changes only after the database write succeeds, so the two stay
        // in step.
        if(result){
            if(newTitle!=null) equation.title = newTitle
            if(newCondition!=null) equation.condition = newCondition
            if(newOther!=null) equation.other = newOther
        }
        return result
    }

    private fun saveEditUser(equation: UserChemicalEquation): Boolean{
        var newTitle = equation.checkNewInformation(getString(editTitle), equation.title)
        var newFormula = equation.checkNewInformation(getString(editEquation), equation.originalRecipe)
        var newCondition = equation.checkNewInformation(getString(editCondition), equation.condition)
        var newOther = equation.checkNewInformation(getString(editOther), equation.other)

        // Same rule as for bundled equations, but the formula is also editable and is stored as
        // originalRecipe.
        if(newTitle!=null||newCondition!=null||newOther!=null||newFormula!=null){
            val result = dataManager.updateUser(equation.id, newTitle, newFormula, newCondition, newOther)
            if(result){
                if(newTitle!=null) equation.title = newTitle
                if(newFormula!=null) equation.originalRecipe = newFormula
                if(newCondition!=null) equation.condition = newCondition
                if(newOther!=null) equation.other = newOther
            }
            return result
        }
        else return false
    }

    private fun saveAdd(){
        val formula = getString(editEquation)
        val title = getString(editTitle)
        val condition = getString(editCondition)
        val other = getString(editOther)
        // Title and formula are required, while condition and other may be null or empty.
        if(title.isNullOrEmpty() || formula.isNullOrEmpty()) {
            context?.let {
                toastLengthShort(it, R.string.chemical_equation_formula_title_empty)
            }
            return
        }
        // Only id generation runs off the main thread, with a progress dialog shown in
        // onPreExecute and cancelled once the insert returns.
        @Suppress("DEPRECATION") object: AsyncTask<Unit, Unit, String>(){
            private lateinit var dialog: Dialog
            override
            fun onPreExecute() {
                super.onPreExecute()
                dialog = Dialog(this@AddChemicalEquationFragment.requireContext(), android.R.style.Theme_DeviceDefault_Dialog_MinWidth)
                dialog.setContentView(R.layout.layout_progress_bar_wait)
                dialog.show()
            }
            override
            fun doInBackground(vararg params: Unit?): String? {
                return dataManager.createNewId()
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                // A null id becomes empty, and then no equation is built or inserted.
                val newId = result?:""
                if(newId.isNotEmpty()){
                    val newEquation = UserChemicalEquation(newId, title, formula, condition, other)
                    // The insert runs in onPostExecute, on the main thread. Only after it succeeds
                    // is the equation added to the manager's list and listeners notified.
                    val resultInsert = dataManager.userDatabase.insert(newEquation)
                    dialog.cancel()
                    if(resultInsert){
                        dataManager.addEquation(newEquation)
                        dataManager.notifyAddData(newEquation)
                        context?.let {
                            toastLengthShort(it, R.string.save_successfully)
                        }
                        activity?.finish()
                    }
                    else {
                        context?.let {
                            toastLengthShort(it, R.string.save_failed)
                        }
                        activity?.finish()
                    }
                }
            }
        }.execute()
    }

    private fun checkDataEdit(){
        // Only edit mode with a failed lookup triggers this, since add mode expects equation to be
        // null.
        if (mode==Mode.EDIT&&equation == null) {
            requireActivity().finish()
            toastError(requireContext())
        }
    }

    // Trimmed text of the field, or null when there is none
    fun getString(editText: EditText?): String?{
        // A missing field or text gives null, and a field holding only spaces gives an empty
        // string, so "  H2O " becomes "H2O".
        return editText?.editableText?.toString()?.trim()
    }

    /**
     * MAIN creates a new user equation and EDIT changes the one loaded from the id argument.
     */
    enum class Mode{
        MAIN, EDIT
    }
}
