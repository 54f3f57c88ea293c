package com.garmevik.quizcricket.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap

/**
 * Item clicks for a RecyclerView: every child view that gets attached is given a click listener
 * that reports the RecyclerView, the item's adapter position and the clicked view.
 */
class ItemClickSupport private constructor(recyclerView: RecyclerView) {

    private var mOnItemClickListener: OnItemClickListener? = null

    private val mOnClickListener = View.OnClickListener { v ->
        if (mOnItemClickListener != null) {
            val recyclerView = v.parent as RecyclerView
            val holder = recyclerView.getChildViewHolder(v)
            mOnItemClickListener!!.onItemClicked(recyclerView, holder.absoluteAdapterPosition, v)
        }
    }

    private val mAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            view.setOnClickListener(mOnClickListener)
        }

        override fun onChildViewDetachedFromWindow(view: View) {
        }
    }

    init {
        recyclerView.addOnChildAttachStateChangeListener(mAttachListener)
    }

    fun setOnItemClickListener(listener: OnItemClickListener): ItemClickSupport {
        mOnItemClickListener = listener
        return this
    }

    fun interface OnItemClickListener {
        fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View)
    }

    companion object {
        // One ItemClickSupport per RecyclerView, so calling addTo again replaces the listener
        // instead of adding a second one.
        private val supports = WeakHashMap<RecyclerView, ItemClickSupport>()

        fun addTo(view: RecyclerView): ItemClickSupport {
            var support = supports[view]
            if (support == null) {
                support = ItemClickSupport(view)
                supports[view] = support
            }
            return support
        }
    }
}
