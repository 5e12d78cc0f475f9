/*
 * Topic levels that carry only a page value. Any read of either resource id throws AssertionError.
 */
package net.fenbevo.donut.editor.model.enums

import net.fenbevo.donut.editor.model.format.IConventionEnum

enum class PitchTopicLevel : IConventionEnum<PitchTopicLevel> {
    CENTRAL_TOPIC, MAIN_TOPIC, SUMMARY_TOPIC, SUBTOPIC
        ;

    override val itemTextResourceId: Int
    get() = throw AssertionError("Unreachable code")

    override val titleResourceId: Int
    get() = throw AssertionError("Unreachable code")

    /**
     * Derived from the constant name by a helper in IConventionEnum's companion, which with()
     * brings into scope.
     */
    override val jsValue: String?
        get() = with(IConventionEnum) { name.underscoreUppercaseToLowercaseCamelCase() }
}
