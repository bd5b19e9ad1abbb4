/*
 * Machine record tied to a site; only the last service date may be null.
 */
package pro.zaldetra.m1.data

data class MachineDto(
    val id: String,
    val name: String,
    val code: String,
    val category: String,
    val status: String,
    val runtimeHours: Double,
    val lastServiceDate: String? = null,
    val siteId: String
)
