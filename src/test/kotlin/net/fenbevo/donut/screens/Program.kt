package net.fenbevo.donut.screens

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import net.fenbevo.donut.LauncherActivity
import net.fenbevo.donut.R
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import net.fenbevo.donut.startUp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** Runs the main looper's pending work, animation frames included. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** The program's start: the launcher opens the document list (prepare runs after the process start-up). */
fun openDocumentList(prepare: () -> Unit = {}): DocumentManagerActivity {
    startUp()
    val app = RuntimeEnvironment.getApplication()
    prepare()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
    val list = Robolectric.buildActivity(DocumentManagerActivity::class.java, shadowOf(launcher).nextStartedActivity)
        .setup().get()
    idle()
    return list
}

/** Picks an item of the document list's drawer; returns the screen it starts. */
fun DocumentManagerActivity.pickInDrawer(itemId: Int): Intent {
    tapInDrawer(itemId)
    return shadowOf(this).nextStartedActivity
}

/** Taps an item of the document list's drawer. */
fun DocumentManagerActivity.tapInDrawer(itemId: Int) {
    val menu = findViewById<com.google.android.material.navigation.NavigationView>(R.id.navigation_view).menu
    menu.performIdentifierAction(itemId, 0)
    idle()
}

/** Opens the activity that intent names, as the system would. */
fun open(intent: Intent): Activity = control(intent).get()

/** Opens the activity that intent names; its controller moves it through its life. */
@Suppress("UNCHECKED_CAST")
fun control(intent: Intent): ActivityController<Activity> {
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().also { idle() }
}

/** The screen the activity started last. */
fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity
