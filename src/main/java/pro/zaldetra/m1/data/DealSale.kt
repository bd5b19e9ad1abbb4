package pro.zaldetra.m1.data

/** عملية بيع ضمن الصفقة. */
data class DealSale(
    val date: String,
    val noteNumber: String,
    val qty: Double,
)
