package app.base

import android.annotation.SuppressLint
import android.content.Context

/**
 * 全局保存应用级上下文引用。
 */
@SuppressLint("StaticFieldLeak")
lateinit var context: Context
