/*
 * Data item implementing ItemToolInterface with a title, plus an id and an icon that default to
 * -1.
 */
package com.quabeza.support_chemistry.model

import com.quabeza.support_chemistry.interfaces.ItemToolInterface

data class ItemSupportTool(override val itemId: Int = -1, override val itemTitle: Int, val icon: Int = -1): ItemToolInterface
