/*
 * Shares one observable, mutable string among holders of this ViewModel.
 */
package com.quabeza.support_chemistry.view_model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ChemicalEquationLiveData : ViewModel() {
    val idChanged = MutableLiveData<String>()
}
