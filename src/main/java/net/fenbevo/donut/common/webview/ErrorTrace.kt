package net.fenbevo.donut.common.webview

/** A javascript error from a page's console, reported as a throwable that carries its message. */
class ErrorTrace(message: String) : Exception(message)
