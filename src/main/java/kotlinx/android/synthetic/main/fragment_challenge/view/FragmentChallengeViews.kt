// Stands in for the synthetic view accessors of the removed Kotlin Android Extensions plugin:
// one View extension per id of layout/fragment_challenge.xml that ChallengeFragment reads, found with findViewById.
package kotlinx.android.synthetic.main.fragment_challenge.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizcricket.R
import com.google.android.gms.ads.AdView

/**
 * Each getter runs findViewById on every access and searches only the receiver's subtree. A
 * missing id gives null into a non-null type, which throws NullPointerException, and a view of
 * another class throws ClassCastException.
 */
val View.challenge_Received_RecyclerView: RecyclerView get() = findViewById(R.id.challenge_Received_RecyclerView)
val View.challenge_Sent_RecyclerView: RecyclerView get() = findViewById(R.id.challenge_Sent_RecyclerView)
val View.nuggets_textview_challange: TextView get() = findViewById(R.id.nuggets_textview_challange)
val View.challenge_total_player_points_tv: TextView get() = findViewById(R.id.challenge_total_player_points_tv)
/**
 * Typed as plain View because callers only set clicks or visibility on it, so any layout class
 * fits.
 */
val View.challenge_Received_LL: View get() = findViewById(R.id.challenge_Received_LL)
val View.challenge_Sent_LL: View get() = findViewById(R.id.challenge_Sent_LL)
val View.challenge_NewChallenges_FloatingActionButton: View get() = findViewById(R.id.challenge_NewChallenges_FloatingActionButton)
val View.challenge_buynuggets_iv: View get() = findViewById(R.id.challenge_buynuggets_iv)
val View.nuggets_Global_LL: View get() = findViewById(R.id.nuggets_Global_LL)
val View.challenge_Received_TextView: TextView get() = findViewById(R.id.challenge_Received_TextView)
val View.challenge_Sent_TextView: TextView get() = findViewById(R.id.challenge_Sent_TextView)
val View.challenge_New_TextView: TextView get() = findViewById(R.id.challenge_New_TextView)
/**
 * The six views from here to the new-challenge line are the ball and line indicators of the three
 * tabs, each read as a plain View.
 */
val View.receied_msg_PlainBall_RL: View get() = findViewById(R.id.receied_msg_PlainBall_RL)
val View.received_msg_Plain_Line_VW: View get() = findViewById(R.id.received_msg_Plain_Line_VW)
val View.sent_msg_PlainBall_RL: View get() = findViewById(R.id.sent_msg_PlainBall_RL)
val View.sent_msg_Plain_Line_VW: View get() = findViewById(R.id.sent_msg_Plain_Line_VW)
val View.new_challenge_msg_PlainBall_RL: View get() = findViewById(R.id.new_challenge_msg_PlainBall_RL)
val View.new_challenge_msg_Plain_Line_VW: View get() = findViewById(R.id.new_challenge_msg_Plain_Line_VW)
val View.no_data_TextView: TextView get() = findViewById(R.id.no_data_TextView)
/**
 * Read as AdView so the caller can load an ad request into it.
 */
val View.banner_challenge_CF: AdView get() = findViewById(R.id.banner_challenge_CF)
