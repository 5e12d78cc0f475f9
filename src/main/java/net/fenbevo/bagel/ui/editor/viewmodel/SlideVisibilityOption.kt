package net.fenbevo.bagel.ui.editor.viewmodel

/** Which slides the slide visibility panel sets: the summary slide's, or the topic's own. */
enum class SlideVisibilityOption { SUMMARY, TOPIC }
