/*
 * Maps each color label to an Int id taken from ResourceErrorCode.
 */
package net.fenbevo.donut.snowdance.model.enums

import resources.ResourceErrorCode

/**
 * Several labels share one string: BACKGROUND and FILL both give backgroundLabel, and
 * TOPIC_BORDER, BORDER and IMAGE_BORDER all give borderLabel.
 */
val ColorLabel.stringId: Int
    get() = when (this) {
        ColorLabel.BACKGROUND -> ResourceErrorCode.backgroundLabel
        ColorLabel.FILL -> ResourceErrorCode.backgroundLabel
        ColorLabel.TOPIC_BRANCH -> ResourceErrorCode.topicBranchLabel
        ColorLabel.TOPIC_BORDER -> ResourceErrorCode.borderLabel
        ColorLabel.BORDER -> ResourceErrorCode.borderLabel
        ColorLabel.IMAGE_BORDER -> ResourceErrorCode.borderLabel
        ColorLabel.SUMMARY_LINE -> ResourceErrorCode.summaryLineLabel
        ColorLabel.TEXT -> ResourceErrorCode.textLabel
    }
