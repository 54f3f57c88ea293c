/*
 * Shows Leaderboard entries in a RecyclerView, one row per entry with its topic name, level number
 * and correct-answer count. The adapter creates a single round TextDrawable builder and a Material
 * color generator. It hands both to every ViewHolder it creates, together with the activity and
 * the shared selectedIds map. onBindViewHolder passes each entry and its position to bindItems,
 * which colors the first three positions green and sets an icon based on selection.
 */
package com.garmevik.quizcricket.adapters

import android.graphics.drawable.Drawable
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.models.Leaderboard

class LeaderboardAdapter(
    var userslist: ArrayList<Leaderboard>,
    var activity: FragmentActivity
) : RecyclerView.Adapter<LeaderboardAdapter.ViewHolder>() {

    /**
     * ColorGenerator.getColor picks from the palette by the key's hash, so every row whose topic
     * starts with the same letter gets the same avatar color.
     */
    private val mColorGenerator: ColorGenerator = ColorGenerator.MATERIAL
    private val mDrawableBuilder: TextDrawable.IBuilder = TextDrawable.builder()
        .round()
    /**
     * Every ViewHolder keeps this same array, read by adapter position, and unset positions read
     * as false. Mutate it in place: reassigning the property does not reach holders that already
     * exist. bindItems dereferences it with !!, so it must not be null while rows bind.
     */
    var selectedIds: SparseBooleanArray? = SparseBooleanArray()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.ownpace_leaderboard_adapter_item, parent, false)
        return ViewHolder(
            v,
            activity,
            mDrawableBuilder,
            selectedIds,
            mColorGenerator
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list order alone decides the ranking: the position picks the entry and also drives
        // the top-three highlight and the selection lookup in bindItems.
        holder.bindItems(userslist[position], position)
    }

    class ViewHolder(
        itemView: View,
        var activity: FragmentActivity,
        var mDrawableBuilder: TextDrawable.IBuilder,
        var selectedIds: SparseBooleanArray?,
        var mColorGenerator: ColorGenerator
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Rows are recycled, so every branch sets both the background and all three text colors.
         * Without the final else, a row reused from positions 0 to 2 would keep its green styling
         * further down the list.
         */
        fun bindItems(note_obj: Leaderboard, position: Int) {
            // The top three rows are highlighted in green with white text
            if (position == 0) {
                // Each of the three top positions uses its own shade: position 0 gets
                // green_cricket_1, position 1 green_cricket_2, position 2 green_cricket_3.
                itemView.findViewById<LinearLayout>(R.id.adapter_OwnPace_entertainment_LL).setBackgroundColor(ContextCompat.getColor(activity, R.color.green_cricket_1))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.white))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.white))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.white))
            } else if (position == 1) {
                itemView.findViewById<LinearLayout>(R.id.adapter_OwnPace_entertainment_LL).setBackgroundColor(ContextCompat.getColor(activity, R.color.green_cricket_2))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.white))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.white))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.white))
            } else if (position == 2) {
                itemView.findViewById<LinearLayout>(R.id.adapter_OwnPace_entertainment_LL).setBackgroundColor(ContextCompat.getColor(activity, R.color.green_cricket_3))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.white))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.white))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.white))
            } else {
                // The white background with black text resets any green styling left from a
                // recycled top-three row.
                itemView.findViewById<LinearLayout>(R.id.adapter_OwnPace_entertainment_LL).setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.black))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.black))
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView1).setTextColor(ContextCompat.getColor(activity, R.color.black))
            }

            itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView1).text =
                note_obj.topic_name
            itemView.findViewById<TextView>(R.id.adapter_OwnPace_QuizzPlayed_TextView1).text =
                note_obj.level_number.toString()
            itemView.findViewById<TextView>(R.id.adapter_OwnPace_QCorrectAnswer_TextView1).text =
                note_obj.correct_answers.toString()
            // The first character of the displayed topic name is the avatar letter. An empty
            // topic_name makes text[0] throw, so every entry needs a non-empty name.
            val firstLetter =
                itemView.findViewById<TextView>(R.id.adapter_OwnPace_entertainment_TextView1).text[0]
            val drawable: TextDrawable =
                mDrawableBuilder.build(firstLetter.toString(), mColorGenerator.getColor(firstLetter))
            val icon: Drawable? = ContextCompat.getDrawable(activity, R.drawable.quiz_tab_icon)
            // When selectedIds holds true for this position, the row shows quiz_tab_icon instead
            // of the letter avatar.
            itemView.findViewById<ImageView>(R.id.adapter_OwnPace_Logo_IMG1)
                .setImageDrawable(if (selectedIds!!.get(position)) icon else drawable)
        }
    }

    override fun getItemCount(): Int {
        // The row count follows the list directly, so change userslist before notifying the
        // adapter.
        return userslist.size
    }
}
