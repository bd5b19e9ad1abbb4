package pro.zaldetra.m1.data

/** Setup checklist step. */
data class QuickSetupStep(
    val step: Int,
    val title: String,
    val hint: String,
    val isDone: Boolean,
)
