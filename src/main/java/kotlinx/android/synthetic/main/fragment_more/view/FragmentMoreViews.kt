// Stands in for the synthetic view accessors of the removed Kotlin Android Extensions plugin:
// one View extension per id of layout/fragment_more.xml that MoreFragment reads, found with findViewById.
package kotlinx.android.synthetic.main.fragment_more.view

import android.view.View
import android.widget.TextView
import com.garmevik.quizcricket.R

val View.more_totalscore_tv: TextView get() = findViewById(R.id.more_totalscore_tv)
val View.more_nuggets_textview: TextView get() = findViewById(R.id.more_nuggets_textview)
val View.more_My_Account_LL: View get() = findViewById(R.id.more_My_Account_LL)
val View.more_Friends_LL: View get() = findViewById(R.id.more_Friends_LL)
