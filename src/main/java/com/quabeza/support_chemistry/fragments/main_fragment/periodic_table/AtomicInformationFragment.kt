/*
 * Declares an empty fragment with no layout, state or behaviour of its own.
 */
package com.quabeza.support_chemistry.fragments.main_fragment.periodic_table

import androidx.fragment.app.Fragment

class AtomicInformationFragment : Fragment() {}
