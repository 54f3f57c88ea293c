package com.garmevik.quizcricket.views

import android.content.Intent

import com.garmevik.quizcricket.utils.Utils
import com.github.nkzawa.emitter.Emitter

/**
 * Socket "quiz_completed" listener of PlayquizActivity. Keeps the result in dataquizcompleted and
 * brings the user to ResultActivity with it, as the Done button does.
 */
class QuizCompleted(val activity: PlayquizActivity) : Emitter.Listener {

    override fun call(vararg args: Any?) {
        val data = args[0].toString()
        activity.runOnUiThread {
            activity.dataquizcompleted = data
            if (!activity.isFinishing) {
                Utils.savePlayStatus(activity, "false")
                val intent = Intent(activity.applicationContext, ResultActivity::class.java)
                intent.putExtra("resultdata", activity.dataquizcompleted.toString())
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
