// Stands in for the synthetic view accessors of the removed Kotlin Android Extensions plugin:
// one View extension per id of layout/fragment_help.xml that HelpFragment reads, found with findViewById.
package kotlinx.android.synthetic.main.fragment_help.view

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.garmevik.quizcricket.R
import com.google.android.gms.ads.AdView

val View.help_nuggets_textview: TextView get() = findViewById(R.id.help_nuggets_textview)
val View.help_totalscore_tv: TextView get() = findViewById(R.id.help_totalscore_tv)
val View.Help_Nuggets_IM: View get() = findViewById(R.id.Help_Nuggets_IM)
val View.help_WebView: WebView get() = findViewById(R.id.help_WebView)
val View.admob_help: AdView get() = findViewById(R.id.admob_help)
