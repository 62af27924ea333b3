/*
 * Holds one shared toolbar reference, set by bindToolbar or setToolbar, through which the title
 * and subtitle setters find their views. Calls made before a toolbar is set, or when a view id is
 * absent, do nothing.
 */
package com.belnerel.bk.util

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belnerel.bk.page.BaseActivity
import com.torrizo.bk.R

/**
 * Toolbar帮助类
 */
object ToolbarHelper {
    /**
     * Each bind replaces this reference, so only the latest toolbar is updated.
     */
    private var toolbar: RelativeLayout? = null
    fun setToolbar(toolbar: RelativeLayout?) {
        ToolbarHelper.toolbar = toolbar
    }

    fun setTitle(title: String) {
        val titleTV = ToolbarHelper.toolbar?.findViewById<TextView>(R.id.main_title)
        titleTV?.text = title
    }

    fun setSubTitleClickListener(listener: ClickListener) {
        val subTitleTV = ToolbarHelper.toolbar?.findViewById<TextView>(R.id.sub_title)
        subTitleTV?.setOnClickListener(SubTitleClickAdapter(listener))
    }

    fun setSubTitle(title: String) {
        val subTitleTV = ToolbarHelper.toolbar?.findViewById<TextView>(R.id.sub_title)
        if (subTitleTV != null) {
            // The subtitle view becomes visible only when a text is set.
            subTitleTV.visibility = View.VISIBLE
        }
        subTitleTV?.text = title
    }

    fun bindToolbar(activity: BaseActivity, toolbar: RelativeLayout) {
        ToolbarHelper.toolbar = toolbar
        // Unlike the setters, this requires the back view: a missing view makes the next call
        // throw.
        val backImg = toolbar.findViewById<ImageView>(R.id.back)
        backImg.setOnClickListener(BackClickAdapter(activity))
    }

    interface ClickListener {
        fun onSubTitleClick()
    }
}
