/*
 * Runs the app's main screen: a four-page main pager with a bottom tab bar, and a second two-tab
 * pager of book and project lists. The user opens books and projects from those lists through
 * action dialogs. onCreate builds the views, loads book sets, books and projects from the local
 * database, fetches start config and starts sync. It then subscribes to the app event bus, whose
 * events drive later list refreshes and highlighting. Switching, deleting or finishing an item
 * updates the server (or, for a visitor switch, only the local database), mirrors the result into
 * the adapters and posts an event. The shared userExtra holds the current type (1 book, 2 project)
 * and ids, which switches change first and, on the network path, restore on failure.
 */
package com.belnerel.bk.page.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ScreenUtils
import com.belnerel.bk.BkApp
import com.belnerel.bk.BkAppStateObserver
import com.belnerel.bk.R.id
import com.belnerel.bk.adapter.BookAdapter
import com.belnerel.bk.adapter.BookProjectPagerAdapter
import com.belnerel.bk.adapter.MainTabsAdapter
import com.belnerel.bk.adapter.ProjectAdapter
import com.belnerel.bk.bean.net.BookDeleteResult
import com.belnerel.bk.bean.net.ProjectDeleteResult
import com.belnerel.bk.bus.BookChangedEvent
import com.belnerel.bk.bus.BookChangedEvent2
import com.belnerel.bk.bus.BookSetChangedEvent
import com.belnerel.bk.bus.BookSetRefreshEvent
import com.belnerel.bk.bus.CurrProjectChangedEvent
import com.belnerel.bk.bus.ProjectChangeEvent
import com.belnerel.bk.bus.ProjectListRefreshEvent
import com.belnerel.bk.bus.SyncResultEvent
import com.belnerel.bk.bus.TradeChangedEvent
import com.belnerel.bk.bus.UploadResultEvent
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.Book
import com.belnerel.bk.db.table.BookSet
import com.belnerel.bk.db.table.Project
import com.belnerel.bk.dialog.DeleteWarnDialog
import com.belnerel.bk.listener.PageChangeListener
import com.belnerel.bk.page.BaseActivity
import com.belnerel.bk.page.LazyPagerFragment
import com.belnerel.bk.page.PinLockActivity
import com.belnerel.bk.page.book.BookActivity
import com.belnerel.bk.page.login.LoginByWX
import com.belnerel.bk.page.project.ProjectActivity
import com.belnerel.bk.page.project.ProjectListActivity
import com.belnerel.bk.sync.SyncService
import com.belnerel.bk.util.BkUtil
import com.belnerel.bk.util.DateUtils
import com.belnerel.bk.util.Optional
import com.belnerel.bk.util.workerThreadChangeSingle
import com.bossbk.tablayout.QMUITabSegment
import com.bossbk.tablayout.SimpleOnTabSelectedListener
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.torrizo.bk.R

import io.reactivex.Single

import java.util.Date

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), View.OnClickListener,
    BookProjectPagerAdapter.RecyclerViewProvider {

    // Time of the last back press that showed the exit hint; onBackPressed exits only when the
    // next press comes within 1500 ms of it.
    private var lastBackPressTime: Long = 0L

    // Created in provideBookList and provideProjectList. The loaders and bus handlers touch these,
    // so those methods must have run before any such result arrives, or the lateinit access
    // throws.
    private lateinit var bookAdapter: BookAdapter
    private lateinit var projectAdapter: ProjectAdapter
    // Holds the current group's book sets and is replaced wholesale by each loadBookSets result;
    // it is read only there, to find the name shown in book_set.
    private val bookSets = mutableListOf<BookSet>()

    // Start point for dispatchTouchEvent. It is set on down and moved on up and on vertical moves,
    // so dx and dy of a move are measured from the last of these.
    private var touchStartX = 0f
    private var touchStartY = 0f
    // System touch slop in pixels, read in setupViews; a horizontal move must go past it to count
    // as a left or right drag.
    private var touchSlop = 0
    // Direction flags, recomputed on every move of page 0 from dx against touchSlop and cleared on
    // down and on vertical moves.
    private var isDraggingLeft = false
    private var isDraggingRight = false
    private var isHorizontalDrag = false // 是否是横向拖动
    // Set to half the screen width in setupViews. A right drag opens the drawer only while the
    // current touch x, not the start x, is below it.
    private var edgeWidth = 0 // 边缘区域宽度
    private var edgeDragPending = false // 边缘区域是否允许单击打开

    // Deletes a project on the server, applies the server's delete result to the local database
    // and posts ProjectChangeEvent type 2, which registerBusObserver's else branch turns into
    // removeProject. It refuses when offline. The progress dialog is dismissed on both success and
    // error.
    private fun deleteProject(b: Project) {
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        showDialog("项目删除中，请稍后...")
        // The blocking call runs inside Single.create on the scheduler set by
        // workerThreadChangeSingle. A non-success HTTP response emits an empty Optional: the
        // dialog closes with no success toast and no event.
        Single.create<Optional<Project>> { emitter ->
            val call = BkApp.requireApiService.deleteProject(b)
            val resp = call.execute()
            if (resp.isSuccessful) {
                // The body is written to a file with BkUtil.saveToFile and parsed back from that
                // file with the app's Jackson mapper. A missing body throws here, and
                // Single.create sends that to the error branch with a failure toast.
                val bytes = resp.body()!!.bytes()
                val file = BkUtil.saveToFile(bytes, "deleteProject")
                val delResult = BkApp.requireBkJackson.readValue<ProjectDeleteResult>(
                    file,
                    ProjectDeleteResult::class.java
                )
                val dao = BkDb.instance.projectDao()
                // The local deletion happens before the event is posted, so any reload triggered
                // by the event already sees the project gone.
                dao.deleteProject(delResult)
                emitter.onSuccess(Optional.of(delResult.project))
            } else {
                emitter.onSuccess(Optional.empty())
            }
        }.workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({ depAsset ->
                dismissProgressDialog()
                if (depAsset.isPresent()) {
                    showToast("项目删除成功")
                    BkApp.requireEventBus.post(ProjectChangeEvent(depAsset.get(), 2))
                }
            }, {
                dismissProgressDialog()
                showToast("项目删除失败")
                LogUtils.e("deleteProject failed->", it)
            })
    }

    // Marks a project finished by sending projectState 1 to the server. The state is set on the
    // passed object before the request. If the result is not ok, carries no project, or the call
    // fails, oldState is put back, so the object does not keep an unconfirmed state once the call
    // ends. On success the returned project is saved locally and ProjectChangeEvent type 3 is
    // posted, which makes registerBusObserver reload the whole project list rather than patch one
    // row.
    private fun finishProject(project: Project) {
        showDialog()
        val oldState = project.projectState
        project.projectState = 1
        BkApp.requireApiService.updateProject(project)
            .map {
                // A not-ok result shows the server's desc and yields empty; the subscriber then
                // restores oldState without a success toast.
                if (it.isResultOk()) {
                    val dao = BkDb.instance.projectDao()
                    dao.addModifyProject(it.data?.project, true)
                    Optional.ofNullable<Project>(it.data?.project)
                } else {
                    showToast(it.desc)
                    Optional.empty()
                }
            }
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({ depAsset ->
                dismissProgressDialog()
                if (depAsset.isPresent()) {
                    showToast("终止项目成功")
                    BkApp.requireEventBus.post(ProjectChangeEvent(depAsset.get(), 3))
                } else {
                    project.projectState = oldState
                }
            }, {
                project.projectState = oldState
                dismissProgressDialog()
                showToast("终止项目失败")
                LogUtils.e("finishProject failed->", it)
            })
    }

    // Fetches start configuration and stores each field under its own fixed key with
    // SPStaticUtils. A failure only logs, so values saved by an earlier run stay as they were; a
    // not-ok result shows the server's desc.
    private fun loadStartConfig() {
        BkApp.requireApiService.getConfig()
            .workerThreadChangeSingle()
            .`as`(bindLifecycle())
            .subscribe({
                if (it.isResultOk()) {
                    SPStaticUtils.put("SP_KEY_GDT_APP_ID", it.data?.gdtAppId)
                    SPStaticUtils.put("SP_KEY_SPLASH_AD_ID", it.data?.splashPosId)
                    SPStaticUtils.put("SP_KEY_QQ_GROUP_KEY", it.data?.qqGroupKey)
                    SPStaticUtils.put("SP_KEY_QQ_GROUP", it.data?.qqGroup)
                    SPStaticUtils.put("SP_KEY_WEIXIN", it.data?.weiXin)
                    SPStaticUtils.put("SP_KEY_SHOW_AD_TYPE", it.data?.showAdType)
                } else {
                    showToast(it.desc)
                }
            }, {
                LogUtils.e("getStartConfig failed->", it)
            })
    }

    private fun setupViews() {
        // Main pager for the four bottom-tab pages. Each selection refreshes the tab icons,
        // toolbar colour and drawer lock, then tells the selected page it is visible.
        var fragsPage = MainTabsAdapter(supportFragmentManager)
        main_pager.adapter = fragsPage
        main_pager.addOnPageChangeListener(object : PageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateTabIcons(position)
                // Only page 0 leaves the drawer usable; every other page locks it closed, which
                // matches dispatchTouchEvent passing touches straight through on those pages.
                if (position == 0) {
                    setToolbarColor(colorRes = R.color.color_f4f4f4)
                    drawer_layout.setDrawerLockMode(if (position == 0) DrawerLayout.LOCK_MODE_UNDEFINED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                } else {
                    setToolbarColor()
                    drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                }
                // The page from getItem is cast to LazyPagerFragment, so every page the adapter
                // returns must extend it, or this listener throws.
                val tabFrag = fragsPage.getItem(position)
                (tabFrag as LazyPagerFragment).setPageVisible(true)
            }
        })
        // Keeps three pages on each side alive; with four pages, none is torn down when switching
        // tabs.
        main_pager.offscreenPageLimit = 3
        updateTabIcons(0)
        // The page-change listener does not fire for the starting page, so page 0's toolbar colour
        // and visibility are applied here, posted to run on a later message-loop turn.
        BkApp.requireMainHandler.post {
            setToolbarColor(colorRes = R.color.color_f4f4f4)
        }
        main_pager.post {
            val tabFrag = fragsPage.getItem(0)
            (tabFrag as LazyPagerFragment).setPageVisible(true)
        }
        // The BarUtils.transparentStatusBar call in onDrawerSlide runs only on the first slide callback after each close.
        // onDrawerClosed resets the counter to 0.
        var skipStatusChange = 0
        // Drives the status bar while the drawer moves. The first slide after a close makes the
        // status bar transparent, an open paints fake_status_bar with the page-0 background
        // colour, and a close makes it transparent again and re-arms the first-slide step.
        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                if (skipStatusChange < 1) {
                    BarUtils.transparentStatusBar(this@MainActivity)
                    skipStatusChange++
                }
            }

            override fun onDrawerOpened(drawerView: View) {
                BarUtils.setStatusBarColor(
                    fake_status_bar,
                    resources.getColor(R.color.color_f4f4f4)
                )
            }

            override fun onDrawerClosed(drawerView: View) {
                BarUtils.setStatusBarColor(
                    fake_status_bar,
                    resources.getColor(R.color.transparent)
                )
                skipStatusChange = 0
            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })

        // Pads the toolbar by the status bar height so its content sits below the transparent
        // status bar.
        toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        // Two title tabs, books at index 0 and projects at index 1. onAddClick reads selectedIndex
        // to decide what to create.
        with(tab_title) {
            addTab(QMUITabSegment.Tab("  账本  "))
            addTab(QMUITabSegment.Tab("  项目  "))
            setDefaultSelectedColor(ColorUtils.getColor(R.color.text_primary))
            setDefaultNormalColor(ColorUtils.getColor(R.color.text_second))
            setTabTextSize(resources.getDimension(R.dimen.title_text_size).toInt())
            setItemSpaceInScrollMode(90)
            setIndicatorDrawable(resources.getDrawable(R.drawable.bg_tab_indicator))
            addOnTabSelectedListener(MainTabSelectedListener())
            // Links the title tabs to book_project_pager so that tab and page move together.
            setupWithViewPager(book_project_pager, false)
            // Deferred with post. currType 1 opens the book tab 0, and any other value opens the
            // project tab 1.
            post {
                selectTab(if (BkApp.currUser.userExtra.currType == 1) 0 else 1)
            }
        }
        // The adapter gets this activity as its RecyclerViewProvider. provideBookList and
        // provideProjectList build the two lists and assign bookAdapter and projectAdapter.
        val mainAdapter = BookProjectPagerAdapter(this)
        with(book_project_pager) {
            adapter = mainAdapter
            currentItem = 0
        }
        mainAdapter.notifyDataSetChanged()

        // Example: on a 1080 px wide screen edgeWidth is 540, so a right drag whose current x is
        // under 540 opens the drawer.
        edgeWidth = ScreenUtils.getScreenWidth() / 2
        setupToolbar(toolbar)
        touchSlop = ViewConfiguration.get(this).scaledTouchSlop


        add.setOnClickListener(this)
        tab_book_layout.setOnClickListener(this)
        tab_fund_layout.setOnClickListener(this)
        tab_analysis_layout.setOnClickListener(this)
        tab_mine_layout.setOnClickListener(this)
        book_layout.setOnClickListener(this)
        project_layout.setOnClickListener(this)
        add_book.setOnClickListener(this)
        all_project_list.setOnClickListener(this)
        visitor_login.setOnClickListener(this)
        // Visibility is set once here from the visitor state; it does not follow later changes to
        // the user while this activity lives.
        visitor_login.visibility = if (BkApp.currUser.userIsVisitor()) View.VISIBLE else View.GONE
    }

    // Reads the current group's books in the current book set from the local database and replaces
    // the adapter's list, passing false through to loadBooks. It runs from onCreate, on each
    // SyncResultEvent and after a successful upload.
    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadBookData() {
        val currBookSetId = BkApp.currUser.userExtra.currBookSetId
        BkDb.instance.bookDao()
            .queryAllBookInBookSet(BkApp.currGroupId, currBookSetId).workerThreadChangeSingle()
            .subscribe({
                bookAdapter.loadBooks(it, false)
            }, {
                showToast("读取账本失败")
                LogUtils.e("loadBookData failed->", it)
            })
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadBookSets() {
        BkDb.instance.bookSetDao().queryAllBookSet(BkApp.currGroupId).workerThreadChangeSingle()
            .subscribe({
                bookSets.clear()
                bookSets.addAll(it)
                val currBookSetId = BkApp.currUser.userExtra.currBookSetId
                for (bookSet in bookSets) {
                    if (TextUtils.equals(currBookSetId, bookSet.bookSetId)) {
                        book_set.text = bookSet.name
                        break
                    }
                }
            }, {
                showToast("读取账套失败")
                LogUtils.e("loadBookData failed->", it)
            })
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun loadProjectData() {
        val currBookSetId = BkApp.currUser.userExtra.currBookSetId
        BkDb.instance.projectDao()
            .getProjectsWithStatusInBookSet(BkApp.currGroupId, currBookSetId, 0).workerThreadChangeSingle()
            .subscribe({
                projectAdapter.setProjects(it, false)
            }, {
                showToast("读取失败")
                LogUtils.e("loadProjectData failed->", it)
            })
    }

    // Looks up the four tab icons and labels by id on each call, then picks one branch that marks
    // exactly one tab selected and the other three normal. Positions 0, 1 and 2 select book, fund
    // and analysis; any other value, such as 3, selects mine.
    private fun updateTabIcons(position: Int) {
        val icBook = findViewById<ImageView>(R.id.tab_icon_book)
        val icFund = findViewById<ImageView>(R.id.tab_icon_fund)
        val icAnalysis = findViewById<ImageView>(R.id.tab_icon_analysis)
        val icMine = findViewById<ImageView>(R.id.tab_icon_mine)

        val tvBook = findViewById<TextView>(R.id.tab_text_book)
        val tvFund = findViewById<TextView>(R.id.tab_text_fund)
        val tvAnalysis = findViewById<TextView>(R.id.tab_text_analysis)
        val tvMine = findViewById<TextView>(R.id.tab_text_mine)

        // Destructures a Pair of two lists: icons pairs each ImageView with a drawable id, and
        // texts pairs each TextView with a colour resource id.
        val (icons, texts) = when (position) {
            0 -> listOf(icBook to R.drawable.main_tab_book_sel, icFund to R.drawable.main_tab_fund_nor, icAnalysis to R.drawable.main_tab_analysis_nor, icMine to R.drawable.main_tab_mine_nor) to
                    listOf(tvBook to R.color.color_home_tab_active, tvFund to R.color.color_home_tab_normal, tvAnalysis to R.color.color_home_tab_normal, tvMine to R.color.color_home_tab_normal)
            1 -> listOf(icBook to R.drawable.main_tab_book_nor, icFund to R.drawable.main_tab_fund_sel, icAnalysis to R.drawable.main_tab_analysis_nor, icMine to R.drawable.main_tab_mine_nor) to
                    listOf(tvBook to R.color.color_home_tab_normal, tvFund to R.color.color_home_tab_active, tvAnalysis to R.color.color_home_tab_normal, tvMine to R.color.color_home_tab_normal)
            2 -> listOf(icBook to R.drawable.main_tab_book_nor, icFund to R.drawable.main_tab_fund_nor, icAnalysis to R.drawable.main_tab_analysis_sel, icMine to R.drawable.main_tab_mine_nor) to
                    listOf(tvBook to R.color.color_home_tab_normal, tvFund to R.color.color_home_tab_normal, tvAnalysis to R.color.color_home_tab_active, tvMine to R.color.color_home_tab_normal)
            else -> listOf(icBook to R.drawable.main_tab_book_nor, icFund to R.drawable.main_tab_fund_nor, icAnalysis to R.drawable.main_tab_analysis_nor, icMine to R.drawable.main_tab_mine_sel) to
                    listOf(tvBook to R.color.color_home_tab_normal, tvFund to R.color.color_home_tab_normal, tvAnalysis to R.color.color_home_tab_normal, tvMine to R.color.color_home_tab_active)
        }
        icons.forEach { it.first.setImageResource(it.second) }
        // The second values are resource ids, so each is resolved to a colour through
        // ContextCompat before it is applied.
        texts.forEach { it.first.setTextColor(ContextCompat.getColor(this, it.second)) }
    }

    @SuppressLint("RtlHardcoded")
    private fun onAddClick(v: View) {
        if (BkApp.isNoBkAuthority) {
            BkUtil.showLockedHint(this)
            return
        }
        if (tab_title.selectedIndex == 0) {
            openBookAdd()
        } else {
            openProjectAdd()
        }
    }

    // Builds the book action dialog with select, edit and delete. Select on the book already
    // current (currType 1 with the same id) only closes the drawers instead of calling
    // switchToBook. Edit and delete are refused for visitors and without authority, and delete
    // also for the book in use. Dismiss comes after these checks, so the dialog stays open after
    // any refusal.
    private fun showBookDialog(bk: Book) {
        val dialog = BkUtil.createDialog(this, content = R.layout.dialog_book_edit)
        dialog.findViewById<TextView>(id.select_book)?.setOnClickListener {
            val userExtra = BkApp.currUser.userExtra
            val currBookId = userExtra.currBookId
            if (userExtra.currType == 1 && TextUtils.equals(currBookId, bk.bookId)) {
                drawer_layout.closeDrawers()
            } else {
                switchToBook(bk)
            }
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(id.modify_book)?.setOnClickListener {
            if (BkApp.currUser.userIsVisitor()) {
                BkUtil.showVisitorHint(this)
                return@setOnClickListener
            }
            if (BkApp.isNoBkAuthority) {
                BkUtil.showLockedHint(this)
                return@setOnClickListener
            }
            startActivity(BookActivity.createEditIntent(bk))
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(id.delete_book)?.setOnClickListener {
            if (BkApp.currUser.userIsVisitor()) {
                BkUtil.showVisitorHint(this)
                return@setOnClickListener
            }
            if (BkApp.isNoBkAuthority) {
                BkUtil.showLockedHint(this)
                return@setOnClickListener
            }
            val userExtra = BkApp.currUser.userExtra
            if (userExtra.currType == 1 && userExtra.currBookId == bk.bookId) {
                showToast("账本正在使用中，不可删除")
                return@setOnClickListener
            }
            confirmDeleteBook(bk)
            dialog.dismiss()
        }
        dialog.show()
    }

    // Deletion runs only from the warning dialog's confirm action.
    private fun confirmDeleteBook(b: Book) {
        val dialog = DeleteWarnDialog(this)
        dialog.setConfirmAction(listener = View.OnClickListener {
            deleteBook2(b)
        })
        dialog.show()
    }

    // Same confirm step as for books, leading to deleteProject.
    private fun confirmDeleteProject(b: Project) {
        val dialog = DeleteWarnDialog(this)
        dialog.setConfirmAction(listener = View.OnClickListener {
            deleteProject(b)
        })
        dialog.show()
    }

    // Asks for confirmation because a finished project takes no new records. The positive button
    // dismisses and then calls finishProject; cancel only closes the dialog.
    private fun confirmFinishProject(b: Project) {
        AlertDialog.Builder(this)
            .setTitle("温馨提示")
            .setMessage("项目终止后，将不能再添加新的记录，确定终止吗？")
            .setPositiveButton("终止") { dialog, _ ->
                dialog.dismiss()
                finishProject(b)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    // Runs on every TradeChangedEvent. The rating dialog needs four things: the user has not
    // rated, it has been shown fewer than 3 times, daysBetween from lastShowDate to today is above
    // 7, and the account is at least 3 days old. Example: if daysBetween returns 7 the prompt
    // stays hidden because the test is strictly greater, and 8 passes. Both rating buttons set
    // SP_KEY_HAS_GOOD_PRAISE, which ends all future prompts.
    private fun showPraiseDialog() {
        val hasGoodPraise = SPStaticUtils.getBoolean("SP_KEY_HAS_GOOD_PRAISE")
        var showCount = SPStaticUtils.getInt("SP_KEY_DIALOG_SHOW_TIME")
        var lastShowDate = SPStaticUtils.getString("SP_KEY_DIALOG_SHOW_LAST_DATE")
        if (lastShowDate.isEmpty()) {
            // the first check starts the 7-day wait
            lastShowDate = DateUtils.formatToday()
            SPStaticUtils.put("SP_KEY_DIALOG_SHOW_LAST_DATE", lastShowDate)
        }
        // Account age is counted from currUser.addTime as parsed by DateUtils.
        val startUseDate: Date = DateUtils.parseDate(BkApp.currUser.addTime)
        val currentDate = DateUtils.getTodayDate()

        //只需要展示3次且和上次展示时间相隔7天以上和至少用了3天再弹出对话框
        if (!hasGoodPraise && showCount < 3 && DateUtils.daysBetween(
                DateUtils.parseDate(lastShowDate),
                currentDate
            ) > 7 &&
            DateUtils.daysBetween(startUseDate, currentDate) >= 3
        ) {
            val dialog = BkUtil.createDialog(this, content = R.layout.dialog_good_praise, cancelable = false)
            // Only the next button counts a showing. It stores showCount + 1 and today's date,
            // which restarts the wait, so the dialog can return until the count reaches 3.
            val nextClick = View.OnClickListener {
                dialog.dismiss()
                SPStaticUtils.put("SP_KEY_DIALOG_SHOW_TIME", showCount + 1)
                SPStaticUtils.put(
                    "SP_KEY_DIALOG_SHOW_LAST_DATE",
                    DateUtils.format2(currentDate)
                )
            }
            // Praise and complain act the same: each opens the market page and sets the flag that
            // stops the prompt for good.
            dialog.findViewById<View>(R.id.good_prise).setOnClickListener {
                BkUtil.goToMarket(this)
                SPStaticUtils.put("SP_KEY_HAS_GOOD_PRAISE", true)
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.complain).setOnClickListener {
                BkUtil.goToMarket(this)
                SPStaticUtils.put("SP_KEY_HAS_GOOD_PRAISE", true)
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.next).setOnClickListener(nextClick)
            dialog.show()
        }
    }

    // Project version of the action dialog, with a finish action hidden for projects already in
    // state 1. Select on the current project (currType 2 with the same id) only closes the
    // drawers. Edit, delete and finish are refused for visitors and without authority, and delete
    // and finish also for the project in use; the dialog stays open after a refusal.
    private fun showProjectDialog(p: Project) {
        val dialog = BkUtil.createDialog(this, content = R.layout.dialog_project_edit)
        if (p.projectState == 1) {
            dialog.findViewById<TextView>(id.finish_project)?.visibility = View.GONE
        } else {
            dialog.findViewById<TextView>(id.finish_project)?.visibility = View.VISIBLE
        }
        dialog.findViewById<TextView>(id.select_project)?.setOnClickListener {
            val userExtra = BkApp.currUser.userExtra
            val currProjectId = userExtra.currProjectId
            if (userExtra.currType == 2 && TextUtils.equals(currProjectId, p.projectId)) {
                drawer_layout.closeDrawers()
            } else {
                switchToProject(p)
            }
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(id.modify_project)?.setOnClickListener {
            if (BkApp.currUser.userIsVisitor()) {
                BkUtil.showVisitorHint(this)
                return@setOnClickListener
            }
            if (BkApp.isNoBkAuthority) {
                BkUtil.showLockedHint(this)
                return@setOnClickListener
            }
            startActivity(ProjectActivity.newEditIntent(p))
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(id.delete_project)?.setOnClickListener {
            if (BkApp.currUser.userIsVisitor()) {
                BkUtil.showVisitorHint(this)
                return@setOnClickListener
            }
            if (BkApp.isNoBkAuthority) {
                BkUtil.showLockedHint(this)
                return@setOnClickListener
            }
            val userExtra = BkApp.currUser.userExtra
            if (userExtra.currType == 2 && userExtra.currProjectId == p.projectId) {
                showToast("项目正在使用中，不可删除")
                return@setOnClickListener
            }
            confirmDeleteProject(p)
            dialog.dismiss()
        }
        // This lookup has no safe call like the others, so dialog_project_edit must contain
        // finish_project or setting the listener throws.
        dialog.findViewById<View>(R.id.finish_project).setOnClickListener {
            if (BkApp.currUser.userIsVisitor()) {
                BkUtil.showVisitorHint(this)
                return@setOnClickListener
            }
            if (BkApp.isNoBkAuthority) {
                BkUtil.showLockedHint(this)
                return@setOnClickListener
            }
            val userExtra = BkApp.currUser.userExtra
            if (userExtra.currType == 2 && userExtra.currProjectId == p.projectId) {
                showToast("项目正在使用中，不可终止")
                return@setOnClickListener
            }
            confirmFinishProject(p)
            dialog.dismiss()
        }
        dialog.show()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun switchToBook(book: Book) {
        val userExtra = BkApp.currUser.userExtra
        val oldType = userExtra.currType
        val oldBookId = userExtra.currBookId
        userExtra.currType = 1
        userExtra.currBookId = book.bookId
        if (BkApp.currUser.userIsVisitor()) {
            BkDb.instance.userExtraDao().updateUserExtra(userExtra).workerThreadChangeSingle()
                .subscribe({
                    // updateUserExtra emits a Boolean; false leaves the screen unchanged and shows
                    // no toast.
                    if (it) {
                        bookAdapter.selectBook(book)
                        projectAdapter.clearSelection()
                        drawer_layout.closeDrawers()
                        drawer_layout.postDelayed({
                            with(BkApp.requireEventBus) {
                                post(BookChangedEvent2(book))
                            }
                        }, 200)
                    }
                }, {
                    showToast("切换账本失败")
                    LogUtils.e("updateCurrSelBook failed->", it)
                })
        } else {
            if (!NetworkUtils.isConnected()) {
                userExtra.currType = oldType
                userExtra.currBookId = oldBookId
                showToast("请检查网络连接")
                return
            }
            BkApp.requireApiService.updateUserExtra(userExtra)
                .map {
                    if (it.isResultOk()) {
                        if (it.data != null) {
                            BkDb.instance.userExtraDao().update(it.data)
                            // The Optional is used only as a success marker; the subscriber posts
                            // its own BookChangedEvent2.
                            Optional.of(BookChangedEvent2(book))
                        } else {
                            Optional.empty()
                        }
                    } else {
                        showToast(it.desc)
                        Optional.empty()
                    }
                }.workerThreadChangeSingle()
                .subscribe({
                    if (!it.isPresent()) {
                        userExtra.currType = oldType
                        userExtra.currBookId = oldBookId
                        showToast("切换账本失败")
                        return@subscribe
                    }
                    bookAdapter.selectBook(book)
                    projectAdapter.clearSelection()
                    drawer_layout.closeDrawers()
                    // This activity's own bus handler also receives the event, which repeats
                    // selectBook and clearSelection. Other subscribers learn of the switch from
                    // the same post.
                    drawer_layout.postDelayed({
                        with(BkApp.requireEventBus) {
                            post(BookChangedEvent2(book))
                        }
                    }, 200)
                }, {
                    userExtra.currType = oldType
                    userExtra.currBookId = oldBookId
                    showToast("切换账本失败")
                    LogUtils.e("updateCurrSelBook failed->", it)
                })
        }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun switchToProject(bk: Project) {
        val userExtra = BkApp.currUser.userExtra
        val oldType = userExtra.currType
        val oldProjectId = userExtra.currProjectId
        userExtra.currType = 2
        userExtra.currProjectId = bk.projectId
        if (BkApp.currUser.userIsVisitor()) {
            BkDb.instance.userExtraDao().updateUserExtra(userExtra).workerThreadChangeSingle()
                .subscribe({
                    if (it) {
                        projectAdapter.selectProject(bk)
                        bookAdapter.clearSelection()
                        drawer_layout.closeDrawers()
                        drawer_layout.postDelayed({
                            with(BkApp.requireEventBus) {
                                post(CurrProjectChangedEvent(bk))
                            }
                        }, 200)
                    }
                }, {
                    showToast("切换项目失败")
                    LogUtils.e("updateCurrSelProject failed->", it)
                })
        } else {
            if (!NetworkUtils.isConnected()) {
                userExtra.currType = oldType
                userExtra.currProjectId = oldProjectId
                showToast("请检查网络连接")
                return
            }
            BkApp.requireApiService.updateUserExtra(userExtra)
                .map {
                    if (it.isResultOk()) {
                        if (it.data != null) {
                            BkDb.instance.userExtraDao().update(it.data)
                            Optional.of(CurrProjectChangedEvent(bk))
                        } else {
                            Optional.empty()
                        }
                    } else {
                        showToast(it.desc)
                        Optional.empty()
                    }
                }.workerThreadChangeSingle()
                .subscribe({
                    if (!it.isPresent()) {
                        userExtra.currType = oldType
                        userExtra.currProjectId = oldProjectId
                        showToast("切换项目失败")
                        return@subscribe
                    }
                    projectAdapter.selectProject(bk)
                    bookAdapter.clearSelection()
                    drawer_layout.closeDrawers()
                    drawer_layout.postDelayed({
                        with(BkApp.requireEventBus) {
                            post(CurrProjectChangedEvent(bk))
                        }
                    }, 200)
                }, {
                    userExtra.currType = oldType
                    userExtra.currProjectId = oldProjectId
                    showToast("切换项目失败")
                    LogUtils.e("updateCurrSelProject failed->", it)
                })
        }
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun registerBusObserver() {
        BkApp.requireEventBus.observeEvents()
            .`as`(bindLifecycle())
            .subscribe {
                when (it) {
                    is BookChangedEvent -> {
                        val data = it.book ?: return@subscribe
                        when (it.type) {
                            0 -> {
                                bookAdapter.addBook(data)
                            }
                            1 -> {
                                bookAdapter.updateBook(data)
                            }
                            else -> {
                                bookAdapter.removeBook(data)
                            }
                        }
                    }
                    is BookSetChangedEvent -> {
                        loadBookSets()
                    }
                    is ProjectChangeEvent -> {
                        val data = it.project ?: return@subscribe
                        when (it.type) {
                            0 -> {
                                projectAdapter.addProject(data)
                            }
                            1 -> {
                                projectAdapter.updateProject(data)
                            }
                            3 -> {
                                loadProjectData()
                            }
                            else -> {
                                projectAdapter.removeProject(data)
                            }
                        }
                    }
                    is SyncResultEvent -> {
                        loadBookData()
                    }
                    is ProjectListRefreshEvent -> {
                        loadProjectData()
                    }
                    is BookSetRefreshEvent -> {
                        loadBookSets()
                    }
                    is UploadResultEvent -> {
                        // Only result 1 reloads sets, books and projects together; any other
                        // upload result is ignored here.
                        if (it.result == 1) {
                            loadBookSets()
                            loadBookData()
                            loadProjectData()
                        }
                    }
                    is BookChangedEvent2 -> {
                        // Highlights the book and clears the project highlight, so a book and a
                        // project are not shown selected together. The project branch below does
                        // the reverse.
                        bookAdapter.selectBook(it.book)
                        projectAdapter.clearSelection()
                    }
                    is CurrProjectChangedEvent -> {
                        projectAdapter.selectProject(it.project)
                        bookAdapter.clearSelection()
                    }
                    is TradeChangedEvent -> {
                        showPraiseDialog()
                    }
                }
            }
    }

    // Only the visitor check happens here. onAddClick checks isNoBkAuthority before calling this,
    // while the add_book button calls it directly.
    private fun openBookAdd() {
        if (BkApp.currUser.userIsVisitor()) {
            BkUtil.showVisitorHint(this)
            return
        }
        startActivity(BookActivity.createAddIntent())
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun openProjectAdd() {
        if (BkApp.currUser.userIsVisitor()) {
            BkUtil.showVisitorHint(this)
            return
        }
        if (BkApp.currUser.isUserVip) {
            startActivity(ProjectActivity.newAddIntent())
        } else {
            BkDb.instance.projectDao()
                .getProjectsInBookSet(BkApp.currGroupId, BkApp.currUser.userExtra.currBookSetId)
                .workerThreadChangeSingle()
                .subscribe({
                    if (it.size >= 5) {
                        BkUtil.showVipHint(this, R.string.vip_hint_project)
                    } else {
                        startActivity(ProjectActivity.newAddIntent())
                    }
                }, {
                    showToast("读取数据失败")
                    LogUtils.e("checkAndAddProject failed->$it")
                })
        }
    }

    // Calls BkAppStateObserver.run once, from onCreate.
    private fun initStateObserver() {
        BkAppStateObserver.run()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun deleteBook2(book: Book) {
        if (!NetworkUtils.isConnected()) {
            showToast("请检查网络连接")
            return
        }
        showDialog("账本删除中，请稍后...")
        BkDb.instance.bookDao()
            .queryAllBookInBookSet(BkApp.currGroupId, book.bookSetId)
            .map {
                // Example: in a set with books A and B, A can be deleted; afterwards B alone
                // cannot be.
                if (it.size == 1) {
                    showToast("至少保留一个账本哦")
                    return@map Optional.empty()
                } else {
                    val call = BkApp.requireApiService.deleteBook(book)
                    val resp = call.execute()
                    if (resp.isSuccessful) {
                        // A missing body throws inside map; the error branch then shows the
                        // failure toast and closes the dialog.
                        val bytes = resp.body()!!.bytes()
                        val file = BkUtil.saveToFile(bytes, "deleteBook")
                        val delResult = BkApp.requireBkJackson
                            .readValue<BookDeleteResult>(file, BookDeleteResult::class.java)
                        val dao = BkDb.instance.bookDao()
                        dao.deleteBook(delResult)
                        return@map Optional.ofNullable(delResult.book)
                    } else {
                        return@map Optional.empty()
                    }
                }
            }
            .workerThreadChangeSingle()
            .subscribe({
                if (it.isPresent()) {
                    showToast("删除成功")
                    BkApp.requireEventBus.post(BookChangedEvent(it.get(), 2))
                }
                dismissProgressDialog()
            }, {
                showToast("删除失败")
                LogUtils.e("deleteBook failed->", it)
                dismissProgressDialog()
            })
    }

    // Opens the start drawer; it is public, so it can be called from outside this class.
    fun openDrawer() {
        drawer_layout.openDrawer(GravityCompat.START)
    }

    // Filters touches on main page 0 only; other pages pass straight through. Vertical moves (|dy|
    // above |dx| and above 2 px) reset the start point and pass on, so lists scroll normally. A
    // rightward move of more than 2 px is swallowed. Past touchSlop with the finger in the left
    // half, it opens the drawer at most once per gesture. Left drags past touchSlop pass on, and
    // an up after a horizontal right move is swallowed.
    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        if (main_pager.currentItem != 0) {
            return super.dispatchTouchEvent(e)
        }

        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = e.x
                touchStartY = e.y
                isDraggingLeft = false
                isDraggingRight = false
                isHorizontalDrag = false
                edgeDragPending = true // 重置状态
            }
            MotionEvent.ACTION_UP -> {
                touchStartX = e.x
                touchStartY = e.y
                // 横向拖动结束时不再分发抬起事件
                if (!isDraggingRight && !isHorizontalDrag) {
                    return super.dispatchTouchEvent(e)
                }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - touchStartX
                val dy = e.y - touchStartY

                // 判断滑动方向
                if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > 2) { // 纵向滑动优先
                    // Rebasing means later moves are measured from here, so a gesture that turns
                    // sideways after a vertical stretch is judged only on its new part.
                    touchStartX = e.x
                    touchStartY = e.y
                    isDraggingLeft = false
                    isDraggingRight = false
                    isHorizontalDrag = false
                    return super.dispatchTouchEvent(e)
                }

                isDraggingLeft = dx < 0 && Math.abs(dx) > touchSlop
                isDraggingRight = dx > touchSlop
                // Example with touchSlop 8: dx 5 is swallowed but opens nothing. dx 12 also sets
                // isDraggingRight and, with x under edgeWidth, opens the drawer. dx -12 passes on
                // as a left drag.
                isHorizontalDrag = dx > 2 // 标记为横向拖动

                // 在边缘区域右滑时打开侧边栏
                if (isDraggingRight && e.x < edgeWidth) {
                    if (edgeDragPending) {
                        edgeDragPending = false // 防止二次触发
                        if (!drawer_layout.isDrawerOpen(GravityCompat.START)) {
                            drawer_layout.openDrawer(GravityCompat.START)
                        }
                    }
                    // Not calling super keeps this move from reaching the child views while the
                    // drawer is opening.
                    return false
                }
                if (isHorizontalDrag) {
                    return false
                }
                if (isDraggingLeft) {
                    return super.dispatchTouchEvent(e)
                }
            }
        }

        return super.dispatchTouchEvent(e)
    }

    // Builds the project list on each call and assigns a new projectAdapter to the field,
    // replacing any earlier one. Rows can be dragged to reorder but not swiped, and a tap opens
    // showProjectDialog for the tapped item when getItem finds one.
    override fun provideProjectList(): RecyclerView {
        with(findViewById<RecyclerView>(R.id.project_list)) {
            layoutManager = LinearLayoutManager(this@MainActivity)
            projectAdapter = ProjectAdapter(R.layout.view_project_list_item_new)
            adapter = projectAdapter
            isNestedScrollingEnabled = false

            // The touch helper is attached to this RecyclerView and handed to the adapter;
            // enableDragItem uses it for dragging, and disableSwipeItem turns swiping off.
            val callback = ItemDragAndSwipeCallback(projectAdapter)
            val mItemTouchHelper = ItemTouchHelper(callback)
            mItemTouchHelper.attachToRecyclerView(this)
            projectAdapter.enableDragItem(mItemTouchHelper)
            projectAdapter.disableSwipeItem()


            projectAdapter.setOnItemClickListener { _, _, position ->
                val project = projectAdapter.getItem(position)
                project?.let {
                    showProjectDialog(it)
                }
            }
            return this
        }
    }

    // Same setup for the book list: a new bookAdapter on each call, drag without swipe, and a tap
    // opens showBookDialog.
    override fun provideBookList(): RecyclerView {
        with(findViewById<RecyclerView>(R.id.book_list)) {
            layoutManager = LinearLayoutManager(this@MainActivity)
            bookAdapter = BookAdapter(R.layout.view_book_list_item_new)
            this@with.adapter = bookAdapter
            isNestedScrollingEnabled = false

            val callback = ItemDragAndSwipeCallback(bookAdapter)
            val mItemTouchHelper = ItemTouchHelper(callback)
            mItemTouchHelper.attachToRecyclerView(this)
            bookAdapter.enableDragItem(mItemTouchHelper)
            bookAdapter.disableSwipeItem()

            bookAdapter.setOnItemClickListener { _, _, position ->
                val book = bookAdapter.getItem(position)
                book?.let {
                    showBookDialog(it)
                }
            }
            return this
        }
    }

    // Back closes an open drawer first; otherwise two presses within 1500 ms exit. Example:
    // presses at 0 and 1200 ms exit. Presses at 0 and 2000 ms only show the hint again and restart
    // the window from 2000.
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawers()
        } else {
            val current = System.currentTimeMillis()
            if (current - lastBackPressTime < 1500) {
                super.onBackPressed()
            } else {
                showToast("再按一次退出")
                lastBackPressTime = current
            }
        }
    }

    // Bottom tabs switch the main pager without animation; onPageSelected then updates icons,
    // toolbar colour and drawer lock. all_project_list opens the full project list and closes the
    // drawers 500 ms later.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tab_book_layout -> {
                main_pager.setCurrentItem(0, false)
            }
            R.id.tab_fund_layout -> {
                main_pager.setCurrentItem(1, false)
            }
            R.id.tab_analysis_layout -> {
                main_pager.setCurrentItem(2, false)
            }
            R.id.tab_mine_layout -> {
                main_pager.setCurrentItem(3, false)
            }
            R.id.add -> {
                onAddClick(v)
            }
            R.id.add_book -> {
                openBookAdd()
            }
            R.id.visitor_login -> {
                startActivity(Intent(this, LoginByWX::class.java))
            }
            R.id.all_project_list -> {
                startActivity(Intent(this, ProjectListActivity::class.java))
                drawer_layout.postDelayed({
                    drawer_layout.closeDrawers()
                }, 500)
            }
        }
    }

    // With a digital password set, PinLockActivity is started on top, and this activity still
    // finishes its own setup and loading. setupViews goes first because the loaders write into
    // book_set and the adapters it prepares.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (BkApp.currUser.userExtra.hasDigitalPwd()) {
            startActivity(PinLockActivity.createIntent(3))
        }
        setupViews()
        loadBookSets()
        loadBookData()
        loadProjectData()
        loadStartConfig()
        SyncService.startSync()
        initStateObserver()
        registerBusObserver()
    }

    // Selection listener with an empty onTabSelected; tabs and pages stay in step through
    // setupWithViewPager.
    private class MainTabSelectedListener : SimpleOnTabSelectedListener() {
        override fun onTabSelected(index: Int) {
        }
    }
}
