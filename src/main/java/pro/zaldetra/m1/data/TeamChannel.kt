/*
 * Immutable channel record with Arabic titles, an unread count, privacy flags and role data; by
 * default both flags are false, the allowed-role list is empty, and the target role and entity
 * fields are null.
 */
package pro.zaldetra.m1.data

data class TeamChannel(
    val id: String,
    val titleArabic: String,
    val subtitleArabic: String = "",
    val unreadCount: Int = 0,
    val isExecutiveSecret: Boolean = false,
    val isDirectPrivate: Boolean = false,
    val targetUserRole: String? = null,
    val allowedRoles: List<String> = emptyList(),
    val entityType: String? = null,
    val entityId: String? = null,
    val conversationType: String? = null,
)
