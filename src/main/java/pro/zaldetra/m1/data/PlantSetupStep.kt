/*
 * Holds one setup step's completion and requirement flags, detail and link.
 */
package pro.zaldetra.m1.data

data class PlantSetupStep(
    val key: String,
    val titleAr: String,
    val done: Boolean,
    val detail: String,
    val href: String,
    val required: Boolean,
)
