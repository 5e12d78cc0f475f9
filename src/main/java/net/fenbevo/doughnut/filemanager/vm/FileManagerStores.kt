package net.fenbevo.doughnut.filemanager.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.editor.cipher.PasswordViewModel

/**
 * The view models of one file manager screen, kept by its activity (each folder is a screen of its
 * own): the folder and its files, the actions, and the document password (the program's own).
 */
object FileManagerStores {
    fun fileVm(activity: FragmentActivity): Main = ViewModelProvider(activity)[Main::class.java]

    fun actionVm(activity: FragmentActivity): Worker = ViewModelProvider(activity)[Worker::class.java]

    fun cipherVm(activity: FragmentActivity): PasswordViewModel = ViewModelProvider(activity)[PasswordViewModel::class.java]
}
