/*
 * Connects to a paired Classic Bluetooth device over an RFCOMM serial socket, reads ASCII lines on
 * an IO coroutine, and publishes each line that parseRlt400Frame accepts as the latest reading.
 * Callers list bonded devices, pass a chosen address to connectSpp, and observe liveFrame,
 * isConnected and statusText. readJob and activeSocket are shared between the read coroutine and
 * disconnect. Each connectSpp call runs disconnect first, so the previous job and socket are torn
 * down before a new connection starts.
 */
package pro.zaldetra.m1.hardware

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * IRXON BT578 — Classic Bluetooth SPP (RFCOMM) reader.
 */
class BluetoothScaleReader(private val context: Context) {

    /**
     * SupervisorJob keeps a failed read job from cancelling the scope, so later connectSpp calls
     * can still launch; the IO dispatcher is used because connect and readLine block.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Holds only the most recent parsed reading; it is null until the first frame arrives, and
     * disconnect does not reset it.
     */
    private val _liveFrame = MutableStateFlow<ScaleFrame?>(null)
    val liveFrame: StateFlow<ScaleFrame?> = _liveFrame.asStateFlow()

    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected.asStateFlow()

    private val _statusText = MutableStateFlow<String?>(null)
    val statusText: StateFlow<String?> = _statusText.asStateFlow()

    /**
     * Both are written by the read coroutine and by disconnect, which uses them to stop the
     * current connection.
     */
    private var readJob: Job? = null
    private var activeSocket: BluetoothSocket? = null

    private fun hasConnectPermission(): Boolean {
        // From Android 12 (S) the runtime BLUETOOTH_CONNECT permission is checked; older versions
        // check the legacy BLUETOOTH permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) ==
                PackageManager.PERMISSION_GRANTED
        }
    }

    private fun adapter(): BluetoothAdapter? {
        // as? gives null when the service is missing, so callers get a null adapter instead of an
        // exception.
        val bm = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return bm?.adapter
    }

    /**
     * Returns (display name, address) pairs; a null or blank name falls back to the address.
     * Missing permission, a null adapter or any error gives an empty list and sets statusText.
     */
    fun listPairedDevices(): List<Pair<String, String>> {
        if (!hasConnectPermission()) {
            _statusText.value = "يرجى منح إذن البلوتوث للاتصال بمهايئ IRXON BT578"
            return emptyList()
        }
        return try {
            adapter()?.bondedDevices.orEmpty().map { dev ->
                (dev.name?.takeIf { it.isNotBlank() } ?: dev.address) to dev.address
            }
        } catch (e: SecurityException) {
            _statusText.value = "تم رفض صلاحية البلوتوث"
            emptyList()
        } catch (e: Exception) {
            _statusText.value = e.localizedMessage
            emptyList()
        }
    }

    fun connectSpp(address: String) {
        if (!hasConnectPermission()) {
            _statusText.value = "إذن البلوتوث غير مفعل"
            return
        }
        // disconnect clears statusText, so the connecting message has to be set after it.
        disconnect()
        _statusText.value = "جاري الاتصال بالميزان عبر BT578..."

        readJob = scope.launch {
            try {
                val ad = adapter() ?: throw IllegalStateException("محول البلوتوث غير متاح")
                val dev = ad.getRemoteDevice(address)
                val socket = dev.createRfcommSocketToServiceRecord(SPP_UUID)
                // Stored before connect so that disconnect can close it and unblock a pending
                // connect.
                activeSocket = socket

                try {
                    // If cancelling discovery is refused for lack of permission, the error is
                    // ignored and the connection is still attempted.
                    adapter()?.cancelDiscovery()
                } catch (e: SecurityException) {
                }

                // This blocks until connected or failed. Cancelling the job does not interrupt it,
                // but disconnect() closing the socket makes it throw into the catch below, which then
                // leaves the status alone.
                socket.connect()
                _isConnected.value = true
                _statusText.value = "متصل بالميزان (" + (dev.name ?: address) + ")"

                // readLine returns null at end of stream, which ends the loop and falls through to
                // finally.
                BufferedReader(InputStreamReader(socket.inputStream, Charsets.US_ASCII)).use { reader ->
                    while (this.isActive && socket.isConnected) {
                        val line = reader.readLine() ?: break
                        // Lines the parser rejects are dropped and leave the last frame unchanged.
                        parseRlt400Frame(line)?.let { _liveFrame.value = it }
                    }
                }
            } catch (e: SecurityException) {
                if (isActive) _statusText.value = "صلاحية البلوتوث مطلوبة للاتصال"
            } catch (e: Exception) {
                if (isActive) _statusText.value = "انقطع اتصال BT578: ${e.localizedMessage ?: "خطأ اتصال"}"
            } finally {
                // A job that disconnect() cancelled leaves the state, the status and activeSocket,
                // which may already be a newer connection's, to disconnect() and that connection.
                if (!isActive) return@launch
                // Reached after end of stream or an error while the job is still active, so the
                // reader marks itself disconnected and closes its own socket.
                _isConnected.value = false
                try {
                    activeSocket?.close()
                } catch (e: Exception) {
                }
                activeSocket = null
            }
        }
    }

    /**
     * Closing the socket is what unblocks a pending connect or readLine, because cancel alone does
     * not interrupt blocking IO.
     */
    fun disconnect() {
        readJob?.cancel()
        readJob = null
        try {
            activeSocket?.close()
        } catch (e: Exception) {
        }
        activeSocket = null
        _isConnected.value = false
        _statusText.value = null
    }

    companion object {
        /**
         * Used by createRfcommSocketToServiceRecord in connectSpp.
         */
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
