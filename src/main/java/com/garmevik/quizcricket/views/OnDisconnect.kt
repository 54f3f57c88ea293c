/*
 * Logs a dropped quiz socket and sets PlayquizActivity.isConnected to false; nothing else changes.
 */
package com.garmevik.quizcricket.views

import android.util.Log

import com.github.nkzawa.emitter.Emitter

/**
 * Socket "disconnect" listener of PlayquizActivity.
 */
class OnDisconnect(val activity: PlayquizActivity) : Emitter.Listener {

    override fun call(vararg args: Any?) {
        Log.e("TAG", "PlayQuiz_socket_disconnected")
        activity.isConnected = false
    }
}
