package pro.zaldetra.m1.ui.components

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

/** Timeout for loading the print page. */
private const val PRINT_LOAD_TIMEOUT_MS = 20_000L

/** The WebView of the print currently in progress. */
private var activePrintWebView: WebView? = null

/**
 * Loads [relativePath] under [baseUrl] in a transient WebView with the given cookies set,
 * then opens the system print dialog (A4) once the page has finished loading.
 * Main-frame load errors, HTTP errors (>= 400) and a load timeout are reported with a toast and [onError].
 *
 * @param cookies cookie strings. Path=/ is forced on each.
 * @param jobName name of the print job.
 * @param onError optional callback invoked if printing can't start.
 */
fun printAuthenticatedDocument(
    context: Context,
    baseUrl: String,
    relativePath: String,
    jobName: String,
    cookies: List<String>,
    onError: ((String) -> Unit)? = null,
) {
    val handler = Handler(Looper.getMainLooper())
    var timeoutRunnable: Runnable? = null
    // settled lets only the first outcome win (timeout, load error, HTTP error or page finish);
    // later ones return early.
    var settled = false
    // This call's own WebView: a failure stops and destroys it, and leaves a later print's alone.
    var printWebView: WebView? = null

    fun failPrint(message: String) {
        if (settled) return
        settled = true
        timeoutRunnable?.let { handler.removeCallbacks(it) }
        printWebView?.stopLoading()
        // Destroyed once the callback that failed has returned.
        printWebView?.let { handler.post { it.destroy() } }
        if (activePrintWebView === printWebView) activePrintWebView = null
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        onError?.invoke(message)
    }

    try {
        // For example "a/" with "b", or "a" with "/b", both give "a/b".
        val normalizedBase = baseUrl.trimEnd('/')
        val path = if (relativePath.startsWith("/")) relativePath else "/$relativePath"
        val url = normalizedBase + path

        // Inject session cookies into the WebView's cookie jar so the authenticated page loads.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Path=/ makes each cookie apply to every path on the base host, not only the path of
        // normalizedBase.
        cookies.forEach { cookieManager.setCookie(normalizedBase, "$it; Path=/") }
        cookieManager.flush()

        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        activePrintWebView = webView
        printWebView = webView

        timeoutRunnable = Runnable {
            failPrint("انتهت مهلة تحميل المستند للطباعة")
        }
        // Armed before loadUrl so a load that never finishes still ends in failPrint after 20 s.
        handler.postDelayed(timeoutRunnable!!, PRINT_LOAD_TIMEOUT_MS)

        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                // Only fail for the main document — ignore subresource errors (fonts, images).
                if (request != null && !request.isForMainFrame) return
                // A blank or missing description falls back to the generic message.
                val desc = error?.description?.toString()?.takeIf { it.isNotBlank() } ?: "خطأ في الاتصال"
                failPrint("تعذر تحميل المستند: $desc")
            }

            @Suppress("DEPRECATION")
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?,
            ) {
                // A missing response counts as status 0 and never fails; a null request is treated
                // as the main frame.
                val status = errorResponse?.statusCode ?: 0
                if (request == null || request.isForMainFrame) {
                    if (status >= 400) {
                        failPrint("تعذر تحميل المستند (HTTP $status)")
                    }
                }
            }

            // This can also fire after an error or stopLoading; the settled check keeps an error
            // page from being printed.
            override fun onPageFinished(view: WebView?, pageUrl: String?) {
                if (settled) return
                settled = true
                timeoutRunnable?.let { handler.removeCallbacks(it) }
                // Not routed through failPrint because settled is already true, which would make
                // it return early.
                val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
                if (printManager != null) {
                    val adapter = webView.createPrintDocumentAdapter(jobName)
                    printManager.print(
                        jobName,
                        adapter,
                        PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build(),
                    )
                } else {
                    Toast.makeText(context, "خدمة الطباعة غير متاحة على هذا الجهاز", Toast.LENGTH_LONG).show()
                    onError?.invoke("خدمة الطباعة غير متاحة")
                }
            }

            // Returning false keeps every navigation, redirects included, inside this WebView.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean = false
        }

        Toast.makeText(context, "جاري تجهيز المستند للطباعة / PDF...", Toast.LENGTH_SHORT).show()
        webView.loadUrl(url)
    } catch (e: Exception) {
        // An exception while building the URL, cookies or WebView is reported like a load failure.
        failPrint("تعذر الطباعة: ${e.localizedMessage ?: "خطأ"}")
    }
}
