package pro.zaldetra.m1.data

/** A reactor's state on the control room panel. */
data class ControlRoomReactorDto(
    val assetId: String,
    val name: String,
    val code: String,
    val siteId: String,
    val status: String,
    val disabledMode: String? = null,
    val tempC: Double? = null,
    val condenserTempC: Double? = null,
    val pressureMpa: Double? = null,
    val ampsL1: Double? = null,
    val motorRunning: Boolean = false,
    val activeOrderId: String? = null,
    val activeOrderNumber: String? = null,
    val activeStage: String? = null,
    val activeAlarmCount: Int = 0
)
