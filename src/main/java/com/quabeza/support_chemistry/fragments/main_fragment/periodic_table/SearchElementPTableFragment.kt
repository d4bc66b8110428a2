/*
 * Shows the periodic-table elements in a list, narrows it as the user types in a toolbar search
 * field, and lets the user choose from a dialog which element property the search matches. The
 * saved choice index is read in onCreate and used to build the adapter once. onViewCreated
 * attaches that adapter, and typed text goes to its filter. A new choice is saved and passed to
 * the adapter. Tapping a row opens AtomicInformationActivity for that atomic number.
 */
package com.quabeza.support_chemistry.fragments.main_fragment.periodic_table

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.activities.AtomicInformationActivity
import com.quabeza.support_chemistry.adapters.SearchAtomicAdapter
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.interfaces.MyDialogInterface
import com.quabeza.support_chemistry.interfaces.OnListenerChangeLanguage
import com.quabeza.support_chemistry.manager.periodic_table.PeriodicTableManager
import com.quabeza.support_chemistry.utils.extensions.getIntShareReferences
import com.quabeza.support_chemistry.utils.extensions.putIntShareReferences

class SearchElementPTableFragment: Fragment(), ItemOnClickListener, OnListenerChangeLanguage
{
    // Only valid after onCreateView has returned a view, since view!! throws before that. Each
    // access looks in the current view.
    private val revContent: RecyclerView get() = view!!.findViewById(R.id.all_recycler_view)
    private lateinit var groupDialog: MyDialog
    lateinit var mAdapter: SearchAtomicAdapter
    // Index into conditions, so it must stay within 0 until conditions.size (14). A stored value
    // outside that range throws in onCreate.
    var mCondition: Int = 0
    // Position matters: the dialog lists these in this order, and the chosen position is what gets
    // saved. For example, position 3 stores 3 and passes R.string.group. Reordering would change
    // what already-saved indexes mean.
    val conditions: Array<Int> = arrayOf(
        R.string.notation,
        R.string.name,
        R.string.atomic_number,
        R.string.group,
        R.string.period,
        R.string.standard_atomic_weight,
        R.string.electronegativity,
        R.string.oxidation_states,
        R.string.electron_configuration,
        R.string.electrons_per_shell,
        R.string.phase,
        R.string.cas_number,
        R.string.discovery,
        R.string.year_discovery
    )

    companion object {
        @JvmStatic
        val TAG = "FRAGMENT_SEARCH_ATOMIC"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and neither the search field nor the
        // condition button appears.
        setHasOptionsMenu(true)
        groupDialog = MyDialog(requireContext())
        mCondition = requireContext().getIntShareReferences("SHARE_CONDITION", "CONDITION", 0)
        // The adapter is built here, before any view exists, so onViewCreated and onChangeLanguage
        // can both use it.
        mAdapter = SearchAtomicAdapter(requireContext(),
            this,
            conditions[mCondition],
            PeriodicTableManager.getInstance(requireContext())
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.all_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // revContent is safe to read here because the view has just been set.
        revContent.apply {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = RecyclerView.VERTICAL
            }
            adapter = mAdapter
        }
    }

    override fun onClickListener(view: View?, position: Int, data: Any?) {
            // Only Int data, taken as the atomic number, opens the detail screen; any other data
            // is ignored.
            if(data is Int)
            {
                requireContext().startActivity(Intent(requireContext(),
                AtomicInformationActivity::class.java).apply {
                    // The number goes into a nested Bundle under "BUNDLE", so the receiver must
                    // read that bundle first and then "ATOMIC_NUMBER".
                    val bundle = Bundle()
                    bundle.putInt("ATOMIC_NUMBER", data)
                    putExtra("BUNDLE", bundle)
                        })
            }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search_element_periodic_table, menu)
        setupToolSearch(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun setupToolSearch(menu: Menu) {
        val searchItem = menu.findItem(R.id.mn_search_fragment_open_tool_search)
        // The cast assumes the menu item declares an androidx SearchView as its action view; any
        // other view type throws here.
        val searchView = searchItem.actionView as SearchView

        searchView.queryHint = requireContext().getString(R.string.enter_keyword)
        searchView.setIconifiedByDefault(false)// sử dụng miền dính liền với menu
        searchView.isIconified = false//gọi đến search bar ngay lập tùc
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Each keystroke re-runs the adapter's filter with the full current text, including
            // empty or null text.
            override fun onQueryTextChange(newText: String?): Boolean {
                mAdapter.filter.filter(newText)
                return false
            }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mn_search_fragment_open_list_condition -> {
                createListConditionDialog()
            }
        }
        // Returns true for every item, so no selection is passed on to the superclass.
        return true
    }

    override fun onChangeLanguage() {
        // Guards against a language change that arrives before onCreate has created the adapter.
        if(this@SearchElementPTableFragment::mAdapter.isInitialized) {
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun createListConditionDialog()
    {
        // Working copy of the choice: radio changes update only this value, so closing the dialog
        // another way leaves mCondition untouched.
        var state: Int = mCondition
        groupDialog.apply {
            createSingleChoice(R.string.search_by,
                R.drawable.ic_filter_list,
                conditions,
                state,
                object : MyDialogInterface.OnChangeListenerSingleChoice{
                    override fun onChangeSingleChoice(pos: Int, data: Any?) {
                        if(state != pos)
                        {
                            state = pos
                        }
                    }
                })
            setOnClickRightButton(listener = object : MyDialogInterface.OnClickListener{
                override fun onClick() {
                    // Saves and applies only a real change. For example, with mCondition 0 and a
                    // pick of 5, 5 is stored and the adapter gets R.string.standard_atomic_weight.
                    if(state != mCondition)
                    {
                        mCondition = state
                        requireContext().putIntShareReferences("SHARE_CONDITION", "CONDITION", mCondition)
                        mAdapter.setCondition(conditions[mCondition])
                    }
                    // Closes the dialog whether or not the condition changed.
                    this@apply.cancel()
                }
            })
            show()
        }


    }
}
