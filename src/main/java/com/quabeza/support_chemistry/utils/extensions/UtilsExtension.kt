/*
 * Reads intent bundles, copies a ViewGroup's children, looks up views that must exist and tests
 * digit characters. The findNotNull family throws instead of returning null: a null receiver gives
 * NullPointerException and a missing id gives IllegalArgumentException. The Fragment form goes
 * through the fragment's view, so a fragment with no view yet fails with the View form's
 * NullPointerException.
 */
package com.quabeza.support_chemistry.utils.extensions

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A missing bundle gives -1. A bundle without the key gives 0, because Bundle.getInt defaults to
 * 0, so the two cases differ.
 */
fun Intent.getIntBundle(keyBundle: String, keyValue: String): Int =
    this.getBundleExtra(keyBundle)?.getInt(keyValue) ?: -1


fun Intent.getStringBundle(keyBundle: String, keyValue: String): String? =
    this.getBundleExtra(keyBundle)?.getString(keyValue)


/**
 * Snapshots the children in index order; the list does not follow later changes to the group.
 */
fun ViewGroup.getAllChild(): List<View> {
    return ArrayList<View>(this.childCount)
        .also { list ->
            for (i in 0 until this.childCount) {
                list.add(this.getChildAt(i))
            }
        }
}


/**
 * Each view must have no parent, or addView throws IllegalStateException. Views from getAllChild
 * still belong to their old group unless removed first.
 */
fun ViewGroup.addViewAll(list: List<View>) {
    for (item in list)
        this.addView(item)
}


/**
 * requireContext throws IllegalStateException when the fragment is not attached.
 */
fun Fragment.getStringShareReferences(
    keyShare: String,
    keyValue: String,
    defaultValue: String
) = this.requireContext().getStringShareReferences(keyShare, keyValue, defaultValue)


@Suppress("UNCHECKED_CAST")
fun <T : View> View?.findNotNull(idView: Int): T {
    this ?: throw NullPointerException("view was used find id is null")
    return this.findViewById<T>(idView) ?: throw IllegalArgumentException("ID does not reference a View inside this View")
}
@JvmName("findNotNullIn") fun <T : View> findNotNull(view: View?, idView: Int): T = view.findNotNull(idView)

@Suppress("UNCHECKED_CAST")
fun <T : View> Activity?.findNotNull(idView: Int): T {
    this ?: throw NullPointerException("activity was used find id is null")
    return this.findViewById<T>(idView) ?: throw IllegalArgumentException("ID does not reference a View inside this activity")
}

@Suppress("UNCHECKED_CAST")
fun <T : View> Fragment?.findNotNull(idView: Int): T {
    this ?: throw NullPointerException("fragment was used find id is null")
    return this.view.findNotNull<T>(idView)
}
@JvmName("findNotNullIn") fun <T : View> findNotNull(fragment: Fragment?, idView: Int): T = fragment.findNotNull(idView)

/**
 * Only ASCII digits count: '7' gives true, while '-', '.' and other Unicode digits give false.
 */
fun Char.isNumber(): Boolean = this in '0'..'9'
