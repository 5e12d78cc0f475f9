package app.base

import java.util.Locale

interface LocaleSpec {
	/**
	 * 获取区域设置的原始名称。
	 *
	 * @return 指定区域设置的原始名称。
	 */
	val name: String

	/**
	 * 检索用于资源名前缀的资源前缀。
	 *
	 * @return 资源前缀。
	 */
	val prefix: String

	/**
	 * 获取用于资源名后缀的名称。
	 *
	 * @return 用于此特定区域设置的名称。
	 */
	val resName: String

	/**
	 * 获取将用于资源的完整前缀和后缀。
	 *
	 * @return 前缀和名称 concatenated using an underscore.
	 */
	val resTag: String
		get() = LocaleSpec.Defaults.getFullResName(this)

	/**
	 * 有效的、规范的小写区域设置名称。
	 */
	val localeTag
		get() = LocaleSpec.Defaults.getLocaleTag(this)

	/**
	 * For name "zh_TW", localeTag is "zh-tw". resTag joins prefix and resName with "_".
	 * Locale.ENGLISH keeps lowercasing free of locale-specific rules such as the Turkish dotless
	 * i.
	 */
	object Defaults {
		/**
		 * 获取将用于资源的完整前缀和后缀。
		 *
		 * @return 前缀和名称 concatenated using an underscore.
		 */
		fun getFullResName(spec: LocaleSpec) = "${spec.prefix}_${spec.resName}"

		/**
		 * 有效的、规范的小写区域设置名称。
		 */
		fun getLocaleTag(spec: LocaleSpec) : String = spec.name.lowercase(Locale.ENGLISH).replace("_", "-")

		/**
		 * 获取区域设置官方名称下的小写英文名称。
		 */
		fun getLowerName(spec: LocaleSpec): String = spec.name.lowercase(Locale.ENGLISH)
	}
}
