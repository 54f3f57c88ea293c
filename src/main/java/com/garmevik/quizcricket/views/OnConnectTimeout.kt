package com.garmevik.quizcricket.views

import android.util.Log

import com.github.nkzawa.emitter.Emitter

/**
 * Socket "connect_timeout" listener of PlayquizActivity. With isTimeout set, Back leaves the quiz
 * without asking (PlayquizActivity.onBackPressed).
 */
class OnConnectTimeout(val activity: PlayquizActivity) : Emitter.Listener {

    override fun call(vararg args: Any?) {
        Log.e("TAG", "PlayQuiz_socket_connect_timeout")
        activity.isConnected = false
        activity.isTimeout = true
    }
}
