/*
 * Holds one finished pack unit, identified by QR code, with its bag, order, item and bay.
 */
package pro.zaldetra.m1.data

/**
 * Only id and qrCode are required; other fields default to zero, null or status "quarantine".
 */
data class FinishedPackUnitDto(
    val id: String,
    val qrCode: String,
    val bagNumber: Int = 0,
    val orderNumber: String? = null,
    val itemName: String? = null,
    val bayName: String? = null,
    val netKg: Int = 0,
    val status: String = "quarantine"
)
