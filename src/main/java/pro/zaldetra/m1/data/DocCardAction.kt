/*
 * One entry of a document card's actions list: a key and label.
 */
package pro.zaldetra.m1.data

data class DocCardAction(val key: String, val labelAr: String)
