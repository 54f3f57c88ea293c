package com.garmevik.quizcricket.utils

import android.util.Log
import androidx.fragment.app.Fragment
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.NoCache
import org.json.JSONObject

/**
 * Sends the app's JSON requests through one Volley RequestQueue. Volley delivers replies on the
 * main thread. A failed request (no connection, non-2xx status, unreadable body) is answered with
 * the server's JSON error body when it carries status and err_code, otherwise with
 * {"status":"fail","err_code":"NETWORK_ERROR"|"SERVER_ERROR"|"INVALID_RESPONSE"}.
 */
class VolleyClass() : VolleyInterface {

    constructor(fragment: Fragment) : this()

    companion object {
        private val TAG = VolleyClass::class.java.simpleName

        // One queue for the whole app, started on first use. It needs no Context: the replies are
        // not cached, so no cache directory is needed.
        internal val requestQueue: RequestQueue by lazy {
            val queue = RequestQueue(NoCache(), BasicNetwork(HurlStack()))
            queue.start()
            queue
        }
    }

    override fun post(path: String, params: JSONObject, completionHandler: (response: JSONObject) -> Unit) {
        send(Request.Method.POST, path, params, completionHandler)
    }

    override fun get_request(path: String, completionHandler: (response: JSONObject) -> Unit) {
        send(Request.Method.GET, path, null, completionHandler)
    }

    override fun put_request(path: String, params: JSONObject, completionHandler: (response: JSONObject) -> Unit) {
        send(Request.Method.PUT, path, params, completionHandler)
    }

    private fun send(method: Int, path: String, params: JSONObject?, completionHandler: (response: JSONObject) -> Unit) {
        val request = JsonObjectRequest(method, path, params,
                Response.Listener<JSONObject> { response ->
                    Log.d(TAG, path + " response: " + response)
                    completionHandler(response)
                },
                Response.ErrorListener { error ->
                    Log.e(TAG, path + " failed: " + error)
                    completionHandler(errorResponse(error))
                })
        requestQueue.add(request)
    }

    private fun errorResponse(error: VolleyError): JSONObject {
        val networkResponse = error.networkResponse
        if (networkResponse?.data != null) {
            try {
                val body = JSONObject(String(networkResponse.data, Charsets.UTF_8))
                if (body.has("status") && body.has("err_code")) {
                    return body
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error body is not JSON: " + e)
            }
        }
        val code = when {
            error is ParseError -> "INVALID_RESPONSE"
            networkResponse != null -> "SERVER_ERROR"
            else -> "NETWORK_ERROR"
        }
        val reply = JSONObject()
        reply.put("status", "fail")
        reply.put("err_code", code)
        return reply
    }
}
