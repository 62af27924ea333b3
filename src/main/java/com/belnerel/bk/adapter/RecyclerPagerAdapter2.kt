/*
 * Builds three ViewPager pages, each a full-size RecyclerView made once in init and tagged
 * "total_0" to "total_2". The tag keys three maps that hold a pie-list adapter, a curve-list
 * adapter and a header view for each page, but this adapter attaches none of them to the pages.
 * Pages are never rebuilt: instantiateItem re-adds the stored view.
 */
package com.belnerel.bk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.torrizo.bk.R

class RecyclerPagerAdapter2(private val context: Context) : PagerAdapter() {
    // 存放RecyclerView的集合
    val recyclerViews = ArrayList<RecyclerView>()
    val pieAdapters = HashMap<String, PieViewDataListAdapter>()
    val curveAdapters = HashMap<String, CurveViewDataListAdapter>()
    val headerViews = HashMap<String, View>()
    
    /**
     * The range 0..2 is inclusive, so there are three pages; each tag is set first because, cast
     * to String, it becomes the key in all three maps.
     */
    init {
        for (i in 0..2) {
            val recyclerView = RecyclerView(context)
            recyclerView.tag = "total_$i"
            recyclerView.setLayoutManager(LinearLayoutManager(context))
            recyclerView.setHasFixedSize(true)
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            recyclerView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            
            recyclerViews.add(recyclerView)
            
            pieAdapters[recyclerView.tag as String] = PieViewDataListAdapter(R.layout.view_pie_view_list_item).apply {
                // Each adapter gets its own empty view tied to this page's RecyclerView, and
                // emptyView is read only after setEmptyView has run.
                setEmptyView(R.layout.view_list_empty, recyclerView)
                emptyView.findViewById<TextView>(R.id.empty_text).text = "暂无记录"
            }
            
            curveAdapters[recyclerView.tag as String] = CurveViewDataListAdapter(R.layout.view_curve_view_list_item).apply {
                setEmptyView(R.layout.view_list_empty, recyclerView)
                emptyView.findViewById<TextView>(R.id.empty_text).text = "暂无记录"
            }
            
            headerViews[recyclerView.tag as String] = LayoutInflater.from(context).inflate(R.layout.view_pie_view_list_head, null)
            
        }
    }
    
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // This only detaches the page; the RecyclerView stays in recyclerViews, so the same
        // instance can be added again.
        container.removeView(obj as View)
    }
    
    /**
     * 返回数量
     */
    override fun getCount(): Int {
        return recyclerViews.size
    }
    
    /**
     * 初始化, 相当于BaseAdapter中的getView()
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Positions run from 0 to 2, per getCount; the view is reused, so it must be detached
        // before addView runs again.
        val view = recyclerViews[position]
        container.addView(view)
        return view
    }
    
    /**
     * 判断instantiateItem(ViewGroup, int)所返回的Key与页面视图是否对应
     *
     * @param object 就是instantiateItem返回的页面
     * @return 如果View和object对应，那么就不需要重新实例化新的页面
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
