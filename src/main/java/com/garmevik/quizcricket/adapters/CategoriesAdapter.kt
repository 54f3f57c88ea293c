package com.garmevik.quizcricket.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garmevik.quizcricket.R
import com.garmevik.quizcricket.fragments.OwnPaceFragment
import com.garmevik.quizcricket.models.Category_obj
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
                startOwnPaceQuiz(fragment, "freeplay_Searchcategory", category.topic_id, category.topic_name, Gson().toJson(category), searchText)
            }
        }
    }
}
