package pro.zaldetra.m1.ui.screens

/**
 * Yields null for every item.
 */
private object CompletionListDefaultKey : (Any) -> Any? { override fun invoke(item: Any): Any? = null }
