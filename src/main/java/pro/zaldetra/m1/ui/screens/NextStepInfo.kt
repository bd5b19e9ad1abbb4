package pro.zaldetra.m1.ui.screens

/**
 * A next step to take and the reason for it.
 */
data class NextStepInfo(val step: String, val why: String)
