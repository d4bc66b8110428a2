/*
 * Declares an unchecked exception for failed updates, carrying only a message and catchable by
 * type.
 */
package com.quabeza.support_chemistry.utils

class UpdateDataException(message: String) : RuntimeException(message)
