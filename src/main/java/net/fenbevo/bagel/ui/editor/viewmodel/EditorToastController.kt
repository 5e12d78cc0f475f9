/*
 * Holds the editor's current toast and clears it once its visibleDuration has passed; each show
 * cancels the previous timer.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import cafe.adriel.voyager.core.model.ScreenModel as Disposable
import hp.ToastSpec
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import cafe.adriel.voyager.core.model.screenModelScope

class EditorToastController : Disposable {
  private val _current = MutableStateFlow<ToastSpec?>(null)
  val current: StateFlow<ToastSpec?> = _current.asStateFlow()
  private var dismissJob: Job? = null

  override fun onDispose() {
  }

  fun show(spec: ToastSpec) {
    dismissJob?.cancel()
    _current.value = spec
    dismissJob = screenModelScope.launch {
      delay(spec.visibleDuration)
      // Clears only if this spec is still current, so a toast set meanwhile is not removed.
      _current.compareAndSet(spec, null)
    }
  }
}
