package pro.zaldetra.m1.ui.sheets

/**
 * Always returns null, so every item shares one null content type.
 */
object NoContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
