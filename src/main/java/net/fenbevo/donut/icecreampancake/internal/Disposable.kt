package net.fenbevo.donut.icecreampancake.internal

/** Something that lets go of what it holds (an observer, a web view, a presentation). */
fun interface Disposable {
    fun dispose()
}
