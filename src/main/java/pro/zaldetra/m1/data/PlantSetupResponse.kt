/*
 * Bundles setup steps with an overall progress percentage and readiness flag.
 */
package pro.zaldetra.m1.data

data class PlantSetupResponse(
    val steps: List<PlantSetupStep>,
    val progressPct: Int,
    val ready: Boolean,
)
