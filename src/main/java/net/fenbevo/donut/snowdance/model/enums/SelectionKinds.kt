package net.fenbevo.donut.snowdance.model.enums

/** What the page has selected: nothing, topics, or something else (a relationship, a boundary...). */
enum class SelectionKind { NONE, TOPICS, OTHERS }

/** The kind of a topic's info item the user tapped. */
enum class TopicInfoItemType { NOTE, AUDIO_NOTE, ATTACHMENT, TOPIC_LINK, WEB_LINK, FILE_LINK, MULTIPLE }
