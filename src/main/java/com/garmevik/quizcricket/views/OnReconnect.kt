/*
 * Logs a restored quiz socket and sets PlayquizActivity.isConnected to true; isTimeout keeps its
 * earlier value.
 */
package com.garmevik.quizcricket.views

import android.util.Log

import com.github.nkzawa.emitter.Emitter

/**
 * Socket "reconnect" listener of PlayquizActivity.
 */
class OnReconnect(val activity: PlayquizActivity) : Emitter.Listener {

    override fun call(vararg args: Any?) {
        Log.e("TAG", "PlayQuiz_socket_reconnected")
        activity.isConnected = true
    }
}
