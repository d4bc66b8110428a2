/*
 * Describes a tool item by its view id and its string-resource title.
 */
package com.quabeza.support_chemistry.interfaces

import androidx.annotation.IdRes
import androidx.annotation.StringRes

interface ItemToolInterface {
    @get:IdRes
    val itemId : Int
    @get:StringRes
    val itemTitle : Int
}
