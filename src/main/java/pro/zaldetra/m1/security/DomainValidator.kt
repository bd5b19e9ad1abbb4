package pro.zaldetra.m1.security

import android.net.Uri

import java.net.URI

object DomainValidator {
    const val DEFAULT_PRIMARY_DOMAIN = "https://portal.example"
    const val DEFAULT_SUPPLIES_DOMAIN = "https://partner-one.example"

    val ALLOWED_HOSTS = setOf(
        "portal.example",
        "store.portal.example",
        "partner-one.example",
        "www.partner-one.example",
        "partner-two.example",
        "www.partner-two.example",
        "partner-three.example",
        "www.partner-three.example"
    )

    /**
     * Checks if a given URL string resides on an approved domain.
     * Ensures strict HTTPS and valid host.
     */
    fun isUrlAllowed(urlString: String?): Boolean {
        if (urlString.isNullOrBlank()) return false
        return try {
            val uri = URI(urlString)
            val scheme = uri.scheme?.lowercase()
            if (scheme != "https") return false
            
            val host = uri.host?.lowercase()
            // Only exact host matches pass, so store.portal.example is accepted because it is
            // listed, but any unlisted subdomain is rejected.
            host != null && ALLOWED_HOSTS.contains(host)
        } catch (_: Exception) {
            // A malformed string makes URI throw and counts as not allowed.
            false
        }
    }

    /**
     * Checks if a given Android Uri resides on an approved domain and uses HTTPS.
     */
    fun isUriAllowed(uri: Uri?): Boolean {
        if (uri == null) return false
        return isUrlAllowed(uri.toString())
    }

    /**
     * Returns the URL if it is allowed, otherwise the fallback.
     */
    fun sanitizeUrl(urlString: String?, fallback: String = DEFAULT_PRIMARY_DOMAIN): String {
        if (isUrlAllowed(urlString)) {
            // isUrlAllowed returns false for null, so this assertion never throws.
            return urlString!!
        }
        return fallback
    }
}
