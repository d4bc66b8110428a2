/*
 * Declares an unchecked exception type carrying only a message, so callers can catch it by type.
 */
package com.quabeza.support_chemistry.utils

class ExistsException(message: String) : RuntimeException(message)
