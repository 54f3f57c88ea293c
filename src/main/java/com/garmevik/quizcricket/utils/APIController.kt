/*
 * Forwards each post, GET and PUT call unchanged to the VolleyInterface given to the constructor
 * and adds no behaviour of its own. The screens shown build one around a new VolleyClass for every
 * request.
 */
package com.garmevik.quizcricket.utils

import org.json.JSONObject

/**
 * The screens' entry point for server calls; hands each request to the given service.
 */
class APIController constructor(serviceInjection: VolleyInterface) : VolleyInterface {

    private val service: VolleyInterface = serviceInjection

    override fun post(path: String, params: JSONObject, completionHandler: (response: JSONObject) -> Unit) {
        service.post(path, params, completionHandler)
    }

    override fun get_request(path: String, completionHandler: (response: JSONObject) -> Unit) {
        service.get_request(path, completionHandler)
    }

    override fun put_request(path: String, params: JSONObject, completionHandler: (response: JSONObject) -> Unit) {
        service.put_request(path, params, completionHandler)
    }
}
