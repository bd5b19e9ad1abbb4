package pro.zaldetra.m1.data

/** One entry of a quick-form chooser: a party, wallet, document, item or plant record by id and shown name. */
data class QuickParty(val id: String, val name: String)
