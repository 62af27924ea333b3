/*
 * Shows a list of TextData rows in a RecyclerView, with each row a single TextView styled by the
 * row's textType. setData replaces the list and redraws everything. getItemViewType hands textType
 * to the RecyclerView, and onBindViewHolder reads it back to pick the font, size and colour. A row
 * whose text holds a given string resource is drawn instead as that string, with its tail made a
 * clickable, underlined link that opens WebActivity.
 */
package com.belnerel.bk.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SpanUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.bean.db.TextData
import com.belnerel.bk.page.WebActivity
import com.torrizo.bk.R

class TextAdapter(val context: Context) :
        RecyclerView.Adapter<TextAdapter.TextViewHolder>() {
    /**
     * This is the adapter's own copy of the rows, and only setData changes it, so the caller's
     * list can change afterwards without affecting what is shown.
     */
    private val dataList: ArrayList<TextData> = ArrayList()

    inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.text)
    }

    /**
     * It is read from the application context on the first bind and reused for every row after
     * that.
     */
    private val umengSdkPrivacyUrl by lazy {
        BkApp.requireAppContext.resources.getString(
                R.string.privacy_agreement_sub_title_umeng_5_content
        )
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val data = dataList[position].textContent
        // When the row text contains this resource string, the row shows only that string, split
        // into two segments, and none of the rest of the row's text.
        if (data?.contains(umengSdkPrivacyUrl) == true) {
            // 前8个字符为普通文本，其后为可点击的链接
            val content = umengSdkPrivacyUrl.substring(0, 8)
            val url = umengSdkPrivacyUrl.substring(8, umengSdkPrivacyUrl.length)
            // SpanUtils applies the colour and click span to the segment appended last, here url,
            // so the first eight characters stay plain text. create then sets the built text on
            // holder.textView.
            val spanUtils = SpanUtils.with(holder.textView)
            spanUtils.append(content)
            spanUtils.append(url)

            spanUtils.setForegroundColor(com.blankj.utilcode.util.ColorUtils.getColor(R.color.text_third))
            spanUtils.setClickSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            context.startActivity(
                                    WebActivity.launch(
                                            url,
                                            "友盟SDK隐私政策"
                                    )
                            )
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = com.blankj.utilcode.util.ColorUtils.getColor(R.color.text_third)
                            ds.isUnderlineText = true // 有下划线
                        }
                    }
            )
            spanUtils.create()
        } else {
            holder.textView.text = data
        }

        // Each of the four known types sets typeface, size and colour on every bind, because
        // holders are reused across rows. Other types get no styling here.
        when (getItemViewType(position)) {
            0 -> {
                holder.textView.typeface = Typeface.DEFAULT_BOLD
                holder.textView.textSize = 26f
                holder.textView.setTextColor(
                        com.blankj.utilcode.util.ColorUtils.getColor(R.color.text_primary)
                )
            }
            1 -> {
                holder.textView.typeface = Typeface.MONOSPACE
                holder.textView.textSize = 13f
                holder.textView.setTextColor(
                        com.blankj.utilcode.util.ColorUtils.getColor(R.color.text_primary)
                )
            }
            2 -> {
                holder.textView.typeface = Typeface.MONOSPACE
                holder.textView.textSize = 18f
                holder.textView.setTextColor(
                        com.blankj.utilcode.util.ColorUtils.getColor(R.color.text_primary)
                )
            }
            3 -> {
                holder.textView.typeface = Typeface.MONOSPACE
                holder.textView.textSize = 15f
                holder.textView.setTextColor(
                        com.blankj.utilcode.util.ColorUtils.getColor(R.color.text_primary)
                )
            }
        }
    }

    /**
     * Every view type inflates the same item layout, and only the styling in onBindViewHolder
     * tells the types apart.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val view =
                LayoutInflater.from(context).inflate(R.layout.view_text_item, parent, false)
        return TextViewHolder(view)
    }

    fun setData(dataList: ArrayList<TextData>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount() = dataList.size

    override fun getItemViewType(position: Int) = dataList[position].textType
}
