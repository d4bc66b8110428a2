/*
 * Single-method callback for a long-pressed item, so it can be written as a lambda.
 */
package com.quabeza.support_chemistry.interfaces

import android.view.View

fun interface ItemOnLongClickListener {
    fun onLongClickListener(view: View?, position: Int, value: Any?)
}
