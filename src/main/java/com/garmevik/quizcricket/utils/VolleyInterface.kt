package com.garmevik.quizcricket.utils

import org.json.JSONObject

/**
 * The three requests the app makes. The completion handler always gets a JSONObject, on the main
 * thread: the server's reply, or {"status":"fail","err_code":...} when the request failed.
 */
interface VolleyInterface {
    fun post(path: String, params: JSONObject, completionHandler: (response: JSONObject) -> Unit)
    fun get_request(path: String, completionHandler: (response: JSONObject) -> Unit)
    fun put_request(path: String, params: JSONObject, completionHandler: (response: JSONObject) -> Unit)
}
