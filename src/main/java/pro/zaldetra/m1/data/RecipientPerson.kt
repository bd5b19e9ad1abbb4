/*
 * Holds a recipient's id and name; jobAr and departmentAr are optional and default to null.
 */
package pro.zaldetra.m1.data

data class RecipientPerson(
    val id: String,
    val name: String,
    val jobAr: String? = null,
    val departmentAr: String? = null,
)
