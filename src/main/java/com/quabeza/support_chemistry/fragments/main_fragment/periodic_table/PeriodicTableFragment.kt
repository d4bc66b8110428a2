/*
 * Shows the periodic table by placing cached element cell views into the group and series
 * containers of the inflated layout, and lets the user highlight the cells of one group picked
 * from a dialog. The factory builds the cells once per fragment instance. onViewCreated puts them
 * into containers and onDestroyView takes them out, so the same views serve each new view. The
 * picked group is an index into the group_atomic string array; it is kept in groupSelected and
 * saved under the "CONDITION" key. Language changes are passed on to every cell that implements
 * OnListenerChangeLanguage.
 */
package com.quabeza.support_chemistry.fragments.main_fragment.periodic_table

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.adapters.GroupAtomicAdapter
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.interfaces.OnListenerChangeLanguage
import com.quabeza.support_chemistry.utils.extensions.addViewAll
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.utils.extensions.getStringArrayResources
import com.quabeza.support_chemistry.views.layouts.periodic.ElementPTableLayout
import com.quabeza.support_chemistry.views.layouts.periodic.ViewElementPTableFactory

class PeriodicTableFragment : Fragment(), OnListenerChangeLanguage {
    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val factory by lazy { ViewElementPTableFactory(requireContext()) }
    /**
     * Index into groups; onViewCreated skips highlighting while it is 0.
     */
    var groupSelected: Int = 0
    /**
     * Built once per fragment instance and shared by layout, highlighting and language changes;
     * onDestroyView frees them for the next view.
     * Calling it before the fragment is attached throws from requireContext.
     */
    val listElementPTable: List<View> by lazy { factory.getAllViewPTableDefault() }
    /**
     * Indexed by groupSelected in highlightGroupSelected, so that value must stay within this
     * array's bounds.
     */
    private val groups: Array<String> by lazy { requireContext().getStringArrayResources(R.array.group_atomic) }

    companion object {
        @JvmStatic
        var TAG = "FRAGMENT_PERIODIC_TABLE"
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)
        if (savedInstanceState != null) {
            // Restores the index written by onSaveInstanceState; a missing key gives 0, meaning no
            // highlight.
            groupSelected = savedInstanceState.getInt("CONDITION", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_periodic_table, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPeriodicTableView()
        // Re-applies the saved highlight to the reused cells after the view is recreated.
        if (groupSelected != 0) highlightGroupSelected(listElementPTable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached cells outlive the view, so they leave its containers to be added to the next.
        listElementPTable.forEach { (it.parent as? ViewGroup)?.removeView(it) }
    }

    // Adds the element views with the given atomic numbers to the container idGroup
    private fun addViewForGroupPTable(idGroup: Int, vararg aNumbers: Int) {
        findNotNull<ViewGroup>(idGroup).addViewAll(factory.getViewByIndexes(listElementPTable, aNumbers))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreate.
        outState.putInt("CONDITION", groupSelected)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_periodic_table, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the filter item opens the dialog; the result still comes from super, so this item
        // is not reported as consumed here.
        if (item.itemId == R.id.mn_all_filter_group) {
            showListGroup()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showListGroup() {
        // Local copy, so picks in the list take effect only when the right button is pressed;
        // cancelling leaves groupSelected unchanged.
        var selected = groupSelected
        val dialog = MyDialog(requireContext())
        dialog.createVerticalList(
            R.string.group_of_elements,
            R.drawable.ic_filter_list,
            GroupAtomicAdapter(activity!!, groups, groupSelected, object : ItemOnClickListener {
                override fun onClickListener(v: View?, position: Int, value: Any?) {
                    // Throws ClassCastException if the adapter passes a value that is not an Int.
                    selected = value as Int
                }
            })
        )
        dialog.setCancelDefault()
        dialog.setOnClickRightButton {
            // Skips work when the pick is unchanged, for example 3 picked again while 3 is
            // selected; the dialog closes either way.
            if (selected != groupSelected) {
                groupSelected = selected
                highlightGroupSelected(listElementPTable)
            }
            dialog.cancel()
        }
        dialog.show()
    }

    fun highlightGroupSelected(listView: List<View>) {
        val group = groups[groupSelected]
        // Every ElementPTableLayout gets isEnableGroup set to true or false, so the previous
        // group's highlight is cleared in the same pass; other views are left alone.
        listView.forEach {
            when (it) {
                is ElementPTableLayout -> it.isEnableGroup = it.haveGroup(group)
            }
        }
    }

    override fun onChangeLanguage() {
        // Reading listElementPTable here builds the cells if they do not exist yet.
        listElementPTable.forEach {
            when (it) {
                is OnListenerChangeLanguage -> it.onChangeLanguage()
            }
        }
    }

    private fun initPeriodicTableView() {
        // Each atomic number from 1 to 118 appears in exactly one call (7+6+5×6+7+10×4+14+14 =
        // 118), because a cached cell view can have only one parent container.
        addViewForGroupPTable(R.id.periodic_table_ln_groupIA, 1, 3, 11, 19, 37, 55, 87)
        addViewForGroupPTable(R.id.periodic_table_ln_groupIIA, 4, 12, 20, 38, 56, 88)
        addViewForGroupPTable(R.id.periodic_table_ln_groupIIIA, 5, 13, 31, 49, 81, 113)
        addViewForGroupPTable(R.id.periodic_table_ln_groupIVA, 6, 14, 32, 50, 82, 114)
        addViewForGroupPTable(R.id.periodic_table_ln_groupVA, 7, 15, 33, 51, 83, 115)
        addViewForGroupPTable(R.id.periodic_table_ln_groupVIA, 8, 16, 34, 52, 84, 116)
        addViewForGroupPTable(R.id.periodic_table_ln_groupVIIA, 9, 17, 35, 53, 85, 117)
        addViewForGroupPTable(R.id.periodic_table_ln_groupVIIIA, 2, 10, 18, 36, 54, 86, 118)
        addViewForGroupPTable(R.id.periodic_table_ln_groupIB, 29, 47, 79, 111)
        addViewForGroupPTable(R.id.periodic_table_ln_groupIIB, 30, 48, 80, 112)
        addViewForGroupPTable(R.id.periodic_table_ln_groupIIIB, 21, 39, 57, 89)
        addViewForGroupPTable(R.id.periodic_table_ln_groupIVB, 22, 40, 72, 104)
        addViewForGroupPTable(R.id.periodic_table_ln_groupVB, 23, 41, 73, 105)
        addViewForGroupPTable(R.id.periodic_table_ln_groupVIB, 24, 42, 74, 106)
        addViewForGroupPTable(R.id.periodic_table_ln_groupVIIB, 25, 43, 75, 107)
        addViewForGroupPTable(R.id.periodic_table_ln_groupVIIIB_1, 26, 44, 76, 108)
        addViewForGroupPTable(R.id.periodic_table_ln_groupVIIIB_2, 27, 45, 77, 109)
        addViewForGroupPTable(R.id.periodic_table_ln_groupVIIIB_3, 28, 46, 78, 110)
        // 57 and 89 sit in group IIIB above, so this series holds 58–71 and the next holds 90–103.
        addViewForGroupPTable(
            R.id.periodic_ln_lanthanides,
            58,
            59,
            60,
            61,
            62,
            63,
            64,
            65,
            66,
            67,
            68,
            69,
            70,
            71
        )
        addViewForGroupPTable(
            R.id.periodic_ln_actinides,
            90,
            91,
            92,
            93,
            94,
            95,
            96,
            97,
            98,
            99,
            100,
            101,
            102,
            103
        )
    }
}
