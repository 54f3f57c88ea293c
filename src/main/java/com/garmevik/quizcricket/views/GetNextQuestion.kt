package com.garmevik.quizcricket.views

import com.github.nkzawa.emitter.Emitter

import org.json.JSONObject

/**
 * Socket "show_question" listener of PlayquizActivity. Keeps the next question where
 * load_next_question and reveal_quizanswer read it, then moves the screen on. nkzawa calls this
 * off the main thread, so the screen work runs on the activity's UI thread.
 */
class GetNextQuestion(val activity: PlayquizActivity) : Emitter.Listener {

    override fun call(vararg args: Any?) {
        val data = args[0] as JSONObject
        activity.runOnUiThread {
            activity.next_ques_data_obj = data
            activity.next_ques_data_flag = true
            activity.reveal_quizanswer(data, true)
        }
    }
}
