/*
 * Content-type function that returns null for every item it receives.
 */
package pro.zaldetra.m1.ui.screens

internal object CompletionListDefaultContentType : (Any) -> Any? { override fun invoke(item: Any): Any? = null }
