/*
 * Immutable update descriptor whose isUpdateAvailable flag stays false unless the constructor sets
 * it.
 */
package pro.zaldetra.m1.data

data class AppUpdateInfo(
    val latestVersionCode: Int,
    val latestVersionName: String,
    val appName: String,
    val releaseNotes: String,
    val downloadUrl: String,
    val isUpdateAvailable: Boolean = false
)
