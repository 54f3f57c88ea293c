package com.garmevik.quizcricket.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.OwnPaceFragment
import com.garmevik.quizcricket.models.Category_obj
import com.garmevik.quizcricket.utils.Utils
import com.garmevik.quizcricket.views.PlayquizActivity
import com.google.gson.Gson

/**
 * One row per topic a search found. Choosing a row plays a free-play quiz of that topic and hands
 * the search text on as the Category_SearchKey extra, which PlayquizActivity sends with the search
 * transaction together with the stored row.
 */
class CategoriesAdapter(
    var searchText: String,
    var categoryList: ArrayList<Category_obj>,
    var position: Int,
    var fragment: OwnPaceFragment
) : RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false)
        return ViewHolder(v, fragment, searchText)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(categoryList[position])
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    class ViewHolder(itemView: View, var fragment: OwnPaceFragment, var searchText: String) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(category: Category_obj) {
            itemView.findViewById<TextView>(R.id.category_topic_tv).text = category.topic_name
            itemView.setOnClickListener {
                val activity = fragment.activity!!
                Utils.saveFactoidTag(activity, "freeplay_Searchcategory")
                Utils.saveCategoryObject(activity, Gson().toJson(category))
                Utils.saveTopicId(activity, category.topic_id)
                Utils.saveTopicName(activity, category.topic_name)
                Utils.saveplaygameformat(activity, "OwnPace")
                Utils.saveSelectedCategory(activity, "OwnPace_SelectedCategory")
                // The fact prefetched by the fragment, or the bundled one when none arrived.
                if (fragment.data_json_response != null) {
                    Utils.saveFactoids_Text(activity, fragment.data_json_response!!.getString("fact_text"))
                    Utils.saveFactoids_Time(activity, fragment.data_json_response!!.getInt("display_time"))
                } else {
                    Utils.saveFactoids_Text(activity, activity.resources.getString(R.string.factoids_desc_text))
                    Utils.saveFactoids_Time(activity, 6)
                }
                val i = Intent(activity.applicationContext, PlayquizActivity::class.java)
                i.putExtra("Category_SearchKey", searchText)
                fragment.startActivity(i)
                activity.finish()
            }
        }
    }
}
