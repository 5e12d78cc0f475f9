/*
 * Holds an observable on/off flag that starts false. attach sets it true and detach sets it false.
 */
package app.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.exts.setFalse
import app.common.exts.setTrue

abstract class BaseViewModel : ViewModel() {
	private val _stateLiveData = MutableLiveData(false)

	val state: MutableLiveData<Boolean>
		get() = _stateLiveData

	open fun attach() {
		_stateLiveData.setTrue()
	}

	open fun detach() {
		_stateLiveData.setFalse()
	}
}
