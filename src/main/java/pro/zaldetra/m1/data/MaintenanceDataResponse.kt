/*
 * Bundles machines, maintenance plans and work orders, each defaulting to an empty list.
 */
package pro.zaldetra.m1.data

data class MaintenanceDataResponse(
    val machines: List<MachineDto> = emptyList(),
    val plans: List<MaintenancePlanDto> = emptyList(),
    val orders: List<WorkOrderDto> = emptyList(),
)
