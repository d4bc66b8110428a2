package com.quabeza.support_chemistry

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment

/** The shown text views under v, in tree order, edit fields left out: what the tests read off a screen. */
fun shown(v: View): List<TextView> = (if (v is TextView && v !is EditText && v.isShown) listOf(v) else emptyList()) +
    ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())

fun texts(v: View) = shown(v).map { it.text.toString() }.filter { it.isNotBlank() }

fun find(v: View, text: String) = shown(v).firstOrNull { it.text.toString() == text }

/** Drops a manager's static instance, which a new process starts without. */
fun dropSingleton(c: Class<*>, field: String = "instance") = c.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

/** Detaches and reattaches f: the fragment stays and builds a new view, as on return from a back stack. */
fun rebuildView(f: Fragment) = f.parentFragmentManager.run {
    beginTransaction().detach(f).commitNow()
    beginTransaction().attach(f).commitNow()
}
