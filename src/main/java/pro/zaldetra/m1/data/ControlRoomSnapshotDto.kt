/*
 * Groups reactor states, open alarms and online and offline device counts, each defaulting to
 * empty or zero.
 */
package pro.zaldetra.m1.data

data class ControlRoomSnapshotDto(
    val reactors: List<ControlRoomReactorDto> = emptyList(),
    val openAlarms: List<ControlRoomAlertDto> = emptyList(),
    val onlineDevices: Int = 0,
    val offlineDevices: Int = 0
)
