/*
 * Keeps whether a zoom is in progress and the current scale as Compose state, so readers recompose
 * when either changes. update writes both together, while setScale changes only the scale and
 * leaves the zoom flag unchanged.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf

import cafe.adriel.voyager.core.model.ScreenModel

class ZoomScaleViewModel : ScreenModel {
    private val isZoomingState = mutableStateOf(false)

    private fun setZooming(
        value: Boolean,
    ) {
        isZoomingState.value = value
    }

    val isZooming: Boolean get() = isZoomingState.value

    /**
     * Begins at 1f, meaning no scaling, until setScale or update runs.
     */
    private val scaleState = mutableFloatStateOf(1f)

    fun setScale(
        value: Float,
    ) {
        scaleState.floatValue = value
    }

    val scale: Float get() = scaleState.floatValue

    fun update(
        isZooming: Boolean,
        scale: Float,
    ) {
        setZooming(isZooming)
        setScale(scale)
    }

    override fun onDispose(
    ) {
    }
}
