/*
 * Immutable value record with four required strings; badge and actionKey default to empty when
 * omitted.
 */
package pro.zaldetra.m1.data

data class QuickNeededItem(
    val id:        String,
    val kind:      String,
    val title:     String,
    val subtitle:  String,
    val badge:     String = "",
    val actionKey: String = ""
)
