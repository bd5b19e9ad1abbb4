package pro.zaldetra.m1.ui.screens

/** Default content type: null for every item. */
internal object CompletionNoContentType : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item gets the same null content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
