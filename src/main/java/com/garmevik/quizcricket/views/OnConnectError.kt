/*
 * Logs a failed socket connection attempt and clears PlayquizActivity.isConnected, leaving
 * isTimeout unchanged.
 */
package com.garmevik.quizcricket.views

import android.util.Log

import com.github.nkzawa.emitter.Emitter

/**
 * Socket "connect_error" listener of PlayquizActivity.
 */
class OnConnectError(val activity: PlayquizActivity) : Emitter.Listener {

    override fun call(vararg args: Any?) {
        Log.e("TAG", "PlayQuiz_socket_connect_error")
        activity.isConnected = false
    }
}
