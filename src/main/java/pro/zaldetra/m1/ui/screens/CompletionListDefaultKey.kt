package pro.zaldetra.m1.ui.screens

/**
 * Yields null for every item. The parameter receives the item, not an index.
 */
private object CompletionListDefaultKey : (Any) -> Any? { override fun invoke(index: Any): Any? = null }
