/*
 * Holds one alert's id, rule code, severity, title and message, all required strings.
 */
package pro.zaldetra.m1.data

data class ControlRoomAlertDto(
    val id: String,
    val ruleCode: String,
    val severity: String,
    val title: String,
    val message: String,
)
