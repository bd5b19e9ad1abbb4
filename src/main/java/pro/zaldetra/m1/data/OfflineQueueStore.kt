/*
 * Keeps pending POST actions as a JSON array string in private shared preferences so they can be
 * sent later. enqueue appends a timestamped action and trims the stored list to the newest 50.
 * flushAll posts each stored action to the API base URL, using the action's id as the idempotency
 * key. Successes and 4xx responses leave the queue, while other failures stay, and actions queued
 * during a flush are kept. Both methods that write lock the same preferences object before saving.
 */
package pro.zaldetra.m1.data

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class OfflineQueueStore(context: Context) {
    private val prefs = context.getSharedPreferences("zaldetra_plant_offline_queue", Context.MODE_PRIVATE)
    private val key = "queued_actions_v1"

    fun list(): List<OfflineQueuedAction> {
        val raw = prefs.getString(key, "[]") ?: "[]"
        // A corrupt or non-array stored value yields an empty list instead of throwing.
        val arr = try { JSONArray(raw) } catch (_: Exception) { JSONArray() }
        val items = mutableListOf<OfflineQueuedAction>()
        for (i in 0 until arr.length()) {
            // Entries that are not objects are skipped, and missing fields become empty strings
            // through optString.
            val o = arr.optJSONObject(i) ?: continue
            items += OfflineQueuedAction(
                id = o.optString("id"),
                labelAr = o.optString("labelAr"),
                endpoint = o.optString("endpoint"),
                payloadJson = o.optString("payloadJson"),
                createdAt = o.optString("createdAt"),
            )
        }
        return items
    }

    fun count(): Int = list().size

    // prefs is one object for the file in the whole process, so locking it keeps an enqueue and a
    // flush's final save from overwriting each other across stores.
    fun enqueue(labelAr: String, endpoint: String, payload: JSONObject): Int = synchronized(prefs) {
        val items = list().toMutableList()
        // The timestamp is local time to the second, with no zone offset.
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date())
        items += OfflineQueuedAction(
            id = UUID.randomUUID().toString(),
            labelAr = labelAr,
            endpoint = endpoint,
            payloadJson = payload.toString(),
            createdAt = timestamp,
        )
        // Only the newest 50 actions are kept, so adding to a full queue drops the oldest and the
        // returned count never exceeds 50.
        save(items.takeLast(50))
        count()
    }

    private fun save(items: List<OfflineQueuedAction>) {
        val arr = JSONArray()
        items.forEach { item ->
            arr.put(
                JSONObject().apply {
                    put("id", item.id)
                    put("labelAr", item.labelAr)
                    put("endpoint", item.endpoint)
                    put("payloadJson", item.payloadJson)
                    put("createdAt", item.createdAt)
                },
            )
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so the
        // count() right after it already sees the new list.
        prefs.edit().putString(key, arr.toString()).apply()
    }

    suspend fun flushAll(apiClient: ApiClient): Pair<Int, Int> = withContext(Dispatchers.IO) {
        val queued = list()
        // An empty queue returns 0 to 0 without writing anything.
        if (queued.isEmpty()) return@withContext 0 to 0
        val remaining = mutableListOf<OfflineQueuedAction>()
        var synced = 0

        queued.forEach { item ->
            try {
                // Both "orders" and "/orders" become baseUrl + "/orders".
                val url = if (item.endpoint.startsWith("/")) {
                    apiClient.baseUrl + item.endpoint
                } else {
                    apiClient.baseUrl + "/" + item.endpoint
                }
                val request = Request.Builder()
                    .url(url)
                    .header("Idempotency-Key", item.id)
                    .post(item.payloadJson.toRequestBody("application/json; charset=utf-8".toMediaType()))
                    .build()
                val response = apiClient.httpClient.newCall(request).execute()
                // Client errors (4xx) are dropped; other failures stay queued for a retry.
                if (response.isSuccessful || response.code in 400..499) {
                    if (response.isSuccessful) synced += 1
                } else {
                    remaining += item
                }
                response.close()
            } catch (_: Exception) {
                remaining += item
            }
        }

        // Replaces the stored queue with the items still pending, keeping those queued meanwhile.
        synchronized(prefs) { save(remaining + list().filter { item -> queued.none { it.id == item.id } }) }
        // A dropped 4xx counts in neither number: three queued actions answered 200, 404 and 503
        // give 1 to 1.
        synced to remaining.size
    }
}
