package jo

/** The label of the topics being labelled, as the page sends it when the label editor opens. */
data class LabelState(
    val label: String = "",
    val topicIds: List<String> = emptyList(),
    val autoSort: Boolean = false,
)
