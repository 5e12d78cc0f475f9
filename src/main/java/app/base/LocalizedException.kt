package app.base

import android.content.Context

/**
 * 带有本地化消息的异常。
 */
abstract class LocalizedException() : Exception() {
	/**
	 * 创建一个特性消息。
	 *
	 * @param context 用于获取资源的上下文。
	 * @return 描述特定异常场景的消息。
	 */
	abstract fun describe(context: Context): String
}
