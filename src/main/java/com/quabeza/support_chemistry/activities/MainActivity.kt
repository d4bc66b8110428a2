/*
 * Hosts three main screens behind a bottom navigation bar and switches between them by hiding the
 * current fragment and then showing or adding the chosen one in a single transaction. The tag of
 * the visible screen lives in fragSelected. It is saved under "SCREEN" across recreation and
 * decides the toolbar title. Fragment instances are cached per tag so each screen is built once. A
 * language change is pushed to the title, the menu labels and the cached periodic and search
 * fragments. Back must be pressed twice within two seconds to close the activity.
 */
package com.quabeza.support_chemistry.activities

import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.fragments.main_fragment.SupportToolsFragment
import com.quabeza.support_chemistry.fragments.main_fragment.periodic_table.PeriodicTableFragment
import com.quabeza.support_chemistry.fragments.main_fragment.periodic_table.SearchElementPTableFragment
import com.quabeza.support_chemistry.interfaces.OnListenerChangeLanguage
import com.quabeza.support_chemistry.utils.extensions.findNotNull

class MainActivity :
    BaseActivity(),
    OnListenerChangeLanguage {

    /**
     * Tag of the visible screen. updateOrCreateScreen reads it to find the fragment to hide before
     * it overwrites it.
     */
    var fragSelected: String = PeriodicTableFragment.TAG
    /**
     * Set by the first back press and cleared two seconds later. A second press while it is set
     * finishes the activity.
     */
    private var doubleBackToExitPressedOnce = false

    private val toolbar by lazy { findNotNull<Toolbar>(com.viet.periodic.table.R.id.all_toolbar) }
    private val bnvMenu by lazy { findNotNull<BottomNavigationView>(R.id.all_activity_main_and_fragment_library_bottom_nav_menu) }

    private var fragSearchAtomic: SearchElementPTableFragment? = null
    private var fragPeriodic: PeriodicTableFragment? = null
    private var fragSupport: SupportToolsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupBottomNavView()
        // Restores the last screen. A missing key falls back to the periodic table.
        savedInstanceState?.let { fragSelected = it.getString("SCREEN", PeriodicTableFragment.TAG) }
        // Fragments restored by the manager are cached too, so language changes reach them.
        fragPeriodic = supportFragmentManager.findFragmentByTag(PeriodicTableFragment.TAG) as PeriodicTableFragment?
        fragSearchAtomic = supportFragmentManager.findFragmentByTag(SearchElementPTableFragment.TAG) as SearchElementPTableFragment?
        updateOrCreateScreen(fragSelected)
        setupSupActionBar()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("SCREEN", fragSelected)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish()
            return
        }

        doubleBackToExitPressedOnce = true
        Toast.makeText(this, R.string.double_click_exit, Toast.LENGTH_SHORT).show()
        // Clears the flag after 2000 ms, so presses further apart than that each only show the
        // toast.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    private fun setupSupActionBar() {
        setSupportActionBar(toolbar)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(false)

    }

    private fun setupBottomNavView() {
        bnvMenu.setOnNavigationItemSelectedListener { item ->
            val tag = when (item.itemId) {
                R.id.mn_main_open_periodic -> {
                    PeriodicTableFragment.TAG
                }
                R.id.mn_main_open_search_tools -> {
                    SearchElementPTableFragment.TAG
                }
                R.id.mn_main_open_support_tools -> {
                    SupportToolsFragment.TAG
                }
                else -> throw NullPointerException()
            }
            // Tapping the tab already shown does nothing. Returning true lets the bar mark the
            // item as selected.
            if (tag != fragSelected) updateOrCreateScreen(tag)
            true
        }
    }

    /**
     * Example: the first move from periodic to search hides periodic and adds search, with the add
     * put on the back stack. A later move back hides search and only shows the existing periodic
     * fragment.
     */
    private fun updateOrCreateScreen(tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag(fragSelected)?.let { transaction.hide(it) }
        fragSelected = tag
        val fragment = supportFragmentManager.findFragmentByTag(fragSelected)
        // The show call is made inside the condition, so a fragment that already exists is shown
        // there. The add branch is for a tag the manager doesn't hold yet.
        if (fragment == null || transaction.show(fragment) == null) {
            transaction.add(
                R.id.all_activity_main_and_fragment_library_frame_contain_fragment,
                getScreen(fragSelected), fragSelected
            ).addToBackStack(null)
        }
        transaction.commit()
        // Must follow the assignment to fragSelected so the title matches the new screen.
        setTitle(fragSelected)
    }

    /**
     * Returns one cached instance per tag. An unknown tag throws.
     */
    private fun getScreen(tag: String): Fragment {
        return when (tag) {
            PeriodicTableFragment.TAG -> {
                if (fragPeriodic == null) fragPeriodic = PeriodicTableFragment()
                // The null check just above assigns the field, so the !! holds.
                fragPeriodic!!
            }
            SearchElementPTableFragment.TAG -> {
                if (fragSearchAtomic == null) fragSearchAtomic = SearchElementPTableFragment()
                fragSearchAtomic!!
            }
            SupportToolsFragment.TAG -> {
                if (fragSupport == null) fragSupport = SupportToolsFragment()
                fragSupport!!
            }
            else -> throw NullPointerException("no have fragment from tag")
        }
    }

    /**
     * A tag with no match leaves the title unchanged.
     */
    private fun setTitle(tag: String) {
        when (tag) {
            PeriodicTableFragment.TAG -> toolbar.setTitle(R.string.support_tools_periodic_table)
            SearchElementPTableFragment.TAG -> toolbar.setTitle(R.string.search)
            SupportToolsFragment.TAG -> toolbar.setTitle(R.string.support_tools)
        }
    }

    /**
     * Reloads string resources for the visible title and the menu items, then forwards the change
     * to the cached periodic and search fragments if they exist.
     */
    override fun onChangeLanguage() {
        setTitle(fragSelected)
        updateBottomMenu()
        fragSearchAtomic?.onChangeLanguage()
        fragPeriodic?.onChangeLanguage()
    }

    /**
     * Titles are set again from resources so they pick up the current locale.
     */
    private fun updateBottomMenu() {
        val menu = bnvMenu.menu
        menu.findItem(R.id.mn_main_open_search_tools).setTitle(R.string.search)
        menu.findItem(R.id.mn_main_open_periodic).setTitle(R.string.support_tools_periodic_table)
        menu.findItem(R.id.mn_main_open_support_tools).setTitle(R.string.support_tools)
    }
}
