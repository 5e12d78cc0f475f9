package net.fenbevo.donut.snowdance.viewmodel

/** What a share exports: a picture or PDF of the map, its outline as Markdown, or the map's thumbnail. */
enum class ShareFormat { Pdf, Png, JPEG, Markdown, Thumbnail }
