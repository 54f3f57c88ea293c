package com.garmevik.quizcricket.views

import android.util.Log

import com.github.nkzawa.emitter.Emitter

/**
 * Socket "connect" listener of PlayquizActivity. The server pushes the first question by itself
 * once the connection is made, so this only notes the connection.
 */
class OnConnect(val activity: PlayquizActivity) : Emitter.Listener {

    override fun call(vararg args: Any?) {
        Log.e("TAG", "PlayQuiz_socket_connected")
        activity.isConnected = true
    }
}
