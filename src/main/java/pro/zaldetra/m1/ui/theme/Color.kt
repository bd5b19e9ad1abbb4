/*
 * Defines the app's fixed Compose colors as top-level constants grouped by role, and several
 * groups reuse the same ARGB value under different names, so each name must be changed on its own.
 */
package pro.zaldetra.m1.ui.theme

import androidx.compose.ui.graphics.Color

// ─── Brand ───────────────────────────────────────────────────────────────────
val VodafoneRed = Color(0xFFE60000)
val VodafoneDeepRed = Color(0xFFB80000)
val VodafoneSoftRed = Color(0xFFFDECEC)

// ─── Light surfaces ──────────────────────────────────────────────────────────
val LightCanvas = Color(0xFFF4F5F7)
/**
 * Every value here starts with an FF alpha byte, so all these colors are fully opaque.
 */
val PureWhite = Color(0xFFFFFFFF)
val CharcoalInk = Color(0xFF1A1A1A)
val CoolGray = Color(0xFF666666)
val CardHairline = Color(0xFFE5E7EB)

// ─── Pastel tints ────────────────────────────────────────────────────────────
val PastelRed = Color(0xFFFDECEC)
/**
 * Each pastel has the same value as the matching 100 accent, here Emerald100.
 */
val PastelMint = Color(0xFFE6F7F0)
val PastelIndigo = Color(0xFFEEF2FF)
val PastelAmber = Color(0xFFFFF6E5)

// ─── Dark tones ──────────────────────────────────────────────────────────────
val Navy900 = Color(0xFF1A1A1A)
val Navy800 = Color(0xFF2D2D2D)
val Navy700 = Color(0xFF4A4A4A)

// ─── Accents ─────────────────────────────────────────────────────────────────
val Amber600 = Color(0xFFD97706)
/**
 * Holds the same value as VodafoneRed rather than a value near Amber600.
 */
val Amber500 = Color(0xFFE60000)
val Amber100 = Color(0xFFFFF6E5)

val RoyalBlue600 = Color(0xFF2563EB)
val RoyalBlue500 = Color(0xFF3B82F6)
val RoyalBlue100 = Color(0xFFEEF2FF)

val Emerald600 = Color(0xFF059669)
val Emerald500 = Color(0xFF10B981)
val Emerald100 = Color(0xFFE6F7F0)

/**
 * Shares its value with VodafoneRed and Amber500.
 */
val Rose600 = Color(0xFFE60000)
val Rose100 = Color(0xFFFDECEC)

// ─── Neutrals ────────────────────────────────────────────────────────────────
val SurfaceLight = Color(0xFFF4F5F7)
val SurfaceDark = Color(0xFF121212)
val TextPrimaryDark = Color(0xFFF1F5F9)
val TextSecondaryDark = Color(0xFF9CA3AF)
/**
 * Same values as CharcoalInk and CoolGray, kept as separate constants.
 */
val TextPrimaryLight = Color(0xFF1A1A1A)
val TextSecondaryLight = Color(0xFF666666)
val CardBorder = Color(0xFFE5E7EB)
val CardBorderDark = Color(0xFF2E2E2E)
