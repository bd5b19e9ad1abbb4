/*
 * Pairs a quick action's key with its labelAr text, with no defaults on either field.
 */
package pro.zaldetra.m1.data

data class QuickActionDef(val key: String, val labelAr: String)
