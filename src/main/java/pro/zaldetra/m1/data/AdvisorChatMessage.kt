/*
 * Immutable record of one advisor chat message; omitting id generates a fresh random UUID string
 * per instance.
 */
package pro.zaldetra.m1.data

import java.util.UUID

data class AdvisorChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val sender: String,
    val text: String,
    val timestamp: String = "الآن",
    val isFallback: Boolean = false,
    val blockedByRbac: Boolean = false,
    val scope: String? = null
)
