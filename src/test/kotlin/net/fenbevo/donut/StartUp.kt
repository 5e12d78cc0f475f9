package net.fenbevo.donut

import androidx.startup.InitializationProvider
import org.robolectric.Robolectric

/**
 * Robolectric creates the Application but not the manifest's content providers. On a device the
 * androidx.startup InitializationProvider runs the manifest's initializers when the process starts;
 * this does the same for a test.
 */
fun startUp() {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "net.fenbevo.donut.androidx-startup")
}
