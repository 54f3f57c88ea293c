// Stands in for the synthetic view accessors of the removed Kotlin Android Extensions plugin:
// one View extension per id of layout/fragment_history.xml that HistoryFragment reads, found with findViewById.
package kotlinx.android.synthetic.main.fragment_history.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garmevik.quizcricket.R
import com.google.android.gms.ads.AdView

/**
 * Like every accessor here, this looks the view up again on each read rather than caching it.
 */
val View.history_RecyclerView: RecyclerView get() = findViewById(R.id.history_RecyclerView)
val View.histroy_Tab_TextView: TextView get() = findViewById(R.id.histroy_Tab_TextView)
val View.nuggets_History_LL: View get() = findViewById(R.id.nuggets_History_LL)
val View.points_History_LL: View get() = findViewById(R.id.points_History_LL)
val View.history_nuggets_textview: TextView get() = findViewById(R.id.history_nuggets_textview)
val View.history_totalscore_tv: TextView get() = findViewById(R.id.history_totalscore_tv)
/**
 * Typed as plain View, so only View members such as visibility are available through it.
 */
val View.progressBar: View get() = findViewById(R.id.progressBar)
/**
 * The history screen has two separate ad views, one for each tab.
 */
val View.admob_history: AdView get() = findViewById(R.id.admob_history)
val View.admob_points: AdView get() = findViewById(R.id.admob_points)
val View.nuggets_PlainBall_RL: View get() = findViewById(R.id.nuggets_PlainBall_RL)
val View.nuggets_Plain_Line_VW: View get() = findViewById(R.id.nuggets_Plain_Line_VW)
val View.nuggets_History_TextView: TextView get() = findViewById(R.id.nuggets_History_TextView)
val View.points_PlainBall_RL: View get() = findViewById(R.id.points_PlainBall_RL)
val View.points_Plain_Line_VW: View get() = findViewById(R.id.points_Plain_Line_VW)
val View.points_History_TextView: TextView get() = findViewById(R.id.points_History_TextView)
/**
 * The empty-state text a tab shows in place of its list.
 */
val View.history_No_Message_TextView: TextView get() = findViewById(R.id.history_No_Message_TextView)
