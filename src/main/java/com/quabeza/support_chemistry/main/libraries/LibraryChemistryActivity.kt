/*
 * Hosts one library editing screen chosen by the integer "action" extra: add a chemical, update a
 * chemical, add an equation or update an equation. On a fresh start it sets the toolbar title,
 * primes the shared LibraryViewModel with the mode or the id to edit, and adds the matching
 * fragment. The update fragments also receive the intent's BUNDLE as their arguments.
 */
package com.quabeza.support_chemistry.main.libraries

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.viet.periodic.table.R

import u5.LibraryViewModel

import w5.ChemicalAdditionFragment
import w5.ChemicalUpdateFragment

import y5.EquationAdditionFragment
import y5.EquationUpdateFragment

class LibraryChemistryActivity : AppCompatActivity() {
    companion object {
        private const val DEFAULT_ACTION = -1
    }

    private val toolbar: Toolbar by lazy { findViewById(R.id.activity_library_chemistry_toolbar) }

    private val viewModel: LibraryViewModel by lazy {
        ViewModelProvider(this)[LibraryViewModel::class.java]
    }

    // Thêm fragment vào container và thực thi ngay lập tức
    fun addFragment(fragment: Fragment) {
        // commitNow runs the transaction at once, so the fragment is attached before onCreate goes
        // on. It is added with no tag.
        val manager = (supportFragmentManager).beginTransaction()
        manager.add(R.id.activity_library_chemistry_fragment_container, fragment, null)
        manager.commitNow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_librabry_chemistry)

        // Fragments are added only on a fresh launch. On recreation the fragment manager restores
        // the one added earlier, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            // Any value outside 17 to 20, including the -1 default when the extra is absent, goes
            // to the error branch.
            when (intent.getIntExtra("action", DEFAULT_ACTION)) {
                17 -> {
                    toolbar.setTitle(R.string.chemical_chemistry_addition)
                    viewModel.setAddChemicalWithId()
                    addFragment(ChemicalAdditionFragment())
                }

                18 -> {
                    toolbar.setTitle(R.string.chemical_chemistry_update)
                    // If BUNDLE or its chemicalId is missing, a null id reaches the view model and
                    // the fragment gets null arguments.
                    val bundle = intent.getBundleExtra("BUNDLE")
                    val chemicalId = bundle?.getString("chemicalId")
                    viewModel.setChemicalId(chemicalId)

                    val fragment = ChemicalUpdateFragment()
                    fragment.arguments = bundle
                    addFragment(fragment)
                }

                19 -> {
                    toolbar.setTitle(R.string.chemical_equation_addition)
                    viewModel.setAddEquationWithId()
                    addFragment(EquationAdditionFragment())
                }

                20 -> {
                    toolbar.setTitle(R.string.chemical_equation_update)
                    val bundle = intent.getBundleExtra("BUNDLE")
                    val equationId = bundle?.getString("equationId")
                    viewModel.setChemicalEquationId(equationId)

                    val fragment = EquationUpdateFragment()
                    fragment.arguments = bundle
                    addFragment(fragment)
                }

                else -> {
                    // The return skips the toolbar setup below, because the activity is already
                    // finishing.
                    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
                    finish()
                    return
                }
            }
        }

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
    }
}
