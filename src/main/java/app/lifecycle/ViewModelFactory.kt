/*
 * Supplies ViewModels by passing each requested class to ViewModelInstantiator, ignoring the
 * creation extras.
 */
package app.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

object ViewModelFactory : ViewModelProvider.Factory {

    /**
     * The cast is unchecked and holds only if createViewModel returns an instance of the class it
     * is given.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
        ViewModelInstantiator.createViewModel(modelClass.java) as T
}
