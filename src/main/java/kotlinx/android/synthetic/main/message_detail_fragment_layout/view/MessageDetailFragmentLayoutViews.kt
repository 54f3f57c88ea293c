// Stands in for the synthetic view accessors of the removed Kotlin Android Extensions plugin:
// one View extension per id of layout/message_detail_fragment_layout.xml that MessageDetailFragment reads, found with findViewById.
package kotlinx.android.synthetic.main.message_detail_fragment_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garmevik.quizcricket.R

val View.messageDetail_PlayerIMG_ImageView: ImageView get() = findViewById(R.id.messageDetail_PlayerIMG_ImageView)
val View.tv_message_title_msg: TextView get() = findViewById(R.id.tv_message_title_msg)
val View.tv_message_desc_msg: TextView get() = findViewById(R.id.tv_message_desc_msg)
val View.tv_message_created_date: TextView get() = findViewById(R.id.tv_message_created_date)
val View.messageDetail_BackArrow_ImageView: View get() = findViewById(R.id.messageDetail_BackArrow_ImageView)
val View.InBoxDetails_Nuggets_IM: View get() = findViewById(R.id.InBoxDetails_Nuggets_IM)
val View.msg_Detail_Score_TV: TextView get() = findViewById(R.id.msg_Detail_Score_TV)
val View.nuggets_textview_inbox_detailedview: TextView get() = findViewById(R.id.nuggets_textview_inbox_detailedview)
