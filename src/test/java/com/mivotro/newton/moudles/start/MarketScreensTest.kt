/*
 * Drives the market screens in Robolectric against a stub HTTP server that is started once for the
 * class and reset through ScreenKit.reset before every test. Each test builds activities, then
 * finds child fragments by polling their fragment managers. It reaches rows through RecyclerView
 * view holders and reads which activity a click started from the shadow's queue of started
 * intents. The local waitFor idles the main looper 20 ms per turn, so posted frames and async
 * answers get delivered, and counts an exception in the condition as not yet. Some tests point
 * RetrofitRequest at extra servers built from an edited seed, and those servers are stopped with
 * the shared one after the class.
 */
package com.mivotro.newton.moudles.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.guoziwei.klinelib.chart.KLineView
import com.mivotro.newton.AppStart
import com.mivotro.newton.R
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.SkuType
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.moudles.network.RetrofitRequest
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.view.stickyheadview.StickyHeadContainer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The market screens (issue 6) against the stub server: the 关注, 项目 and 排行榜 tabs of the main
 * screen, search, a SKU's quote with its charts and introduction, and following a SKU.
 */
@RunWith(RobolectricTestRunner::class)
class MarketScreensTest {
    /**
     * Holds state for the whole class: server is started before the first test and used by every
     * setUp, and others gathers each server that serverWith starts so that stopServer can stop
     * them all.
     */
    companion object {
        lateinit var server: StubServer

        @BeforeClass @JvmStatic fun startServer() {
            server = ScreenKit.startServer()
        }

        /** Servers with another seed (see serverWith), stopped with the class's. */
        private val others = mutableListOf<StubServer>()

        /**
         * Stops the shared server first, then every server that serverWith started during the
         * class.
         */
        @AfterClass @JvmStatic fun stopServer() {
            server.stop()
            others.forEach { it.stop() }
        }
    }

    /**
     * A getter, so RuntimeEnvironment is read on every access instead of once; Robolectric sets up
     * a fresh application for each test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Resets against the shared server before every test, so each test starts from whatever state
     * that call sets up.
     */
    @Before fun setUp() = ScreenKit.reset(server)

    // ---- helpers ----

    /** ScreenKit.waitFor, with the clock moved on a little each turn (RecyclerView lays out on a frame) and the condition's failures read as not yet. */
    private fun waitFor(what: String = "condition", cond: () -> Boolean) =
        ScreenKit.waitFor(what) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); runCatching(cond).getOrDefault(false) }

    /**
     * Logs in with the given phone number through ScreenKit on the shared server, not on any
     * server made by serverWith.
     */
    private fun login(phone: String) = ScreenKit.logIn(server, phone)

    /** The base URL of another stub server, whose seed is the usual one changed by [edit] (state the API can't change). */
    private fun serverWith(edit: (JsonObject) -> Unit): String {
        // Reads the seed resource that sits next to StubServer and parses it as a JSON object;
        // also passes that object to edit, which changes it in place, so seed is the edited tree.
        // For example, serverWith { it.add("banners", JsonArray()) } yields a seed whose banner
        // list is empty.
        val seed = JsonParser.parseString(StubServer::class.java.getResource("/stubserver/seed.json")!!.readText()).asJsonObject.also(edit)
        // The edited seed is written to a temp file because StubServer.start takes a path;
        // deleteOnExit removes the file when the JVM ends.
        val file = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(seed.toString()) }
        // Port 0 lets the system pick a free port. The server is added to others so stopServer
        // reaches it, and only its base URL is returned, ready for RetrofitRequest.setBaseURL.
        return StubServer.start(0, file.toPath()).also { others.add(it) }.baseUrl
    }

    /**
     * Polls parent's child fragment manager until it holds a T with a created view that pick
     * accepts, and returns the first such fragment; reified T lets filterIsInstance use the class
     * and gives the wait its label.
     */
    private inline fun <reified T : Fragment> child(parent: Fragment, crossinline pick: (T) -> Boolean = { true }): T {
        var found: T? = null
        waitFor(T::class.java.simpleName) {
            // it.view != null skips fragments that are added but have no view yet, so callers can
            // call requireView on the result.
            found = parent.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null && pick(it) }
            found != null
        }
        return found!!
    }

    private fun holder(rv: RecyclerView, position: Int): View {
        var v: View? = null
        // findViewHolderForAdapterPosition returns null until that row is laid out, so the wait
        // keeps idling the looper until the row at this adapter position is bound; headers count
        // as positions too.
        waitFor("row $position") { v = rv.findViewHolderForAdapterPosition(position)?.itemView; v != null }
        return v!!
    }

    private fun nextStarted(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns from the shadow's queue, so each call
        // reads the next start; the wait covers starts that follow an async answer.
        waitFor("a started activity") { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    private fun texts(view: View) = AppStart.texts(view)

    /**
     * Kept after startMain returns so a test can drive MainActivity's lifecycle later, as the
     * follow test does with pause and resume.
     */
    private var main: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    private fun startMain(): IndexFragment {
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // exist when the index fragment is looked up.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        return main!!.get().supportFragmentManager.findFragmentById(R.id.activity_main_index) as IndexFragment
    }

    /** Whether the chart view draws any line (it draws nothing until it has data). */
    private fun drawsData(chart: View): Boolean {
        // A 100 by 100 bitmap is enough because only whether drawing happened is checked, not the
        // pixels. The shadow canvas records each drawn path, and pathPaintHistoryCount counts
        // them.
        val canvas = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        chart.draw(canvas)
        return shadowOf(canvas).pathPaintHistoryCount > 0
    }

    private fun startSku(sku: BaseSkuInfo, tab: Int): SkuDetailActivity {
        // The SKU goes in the sku extra, which is the extra the category, ranking and search rows
        // are checked for on the intents they start; whichTab 0 is the quote tab.
        val intent = Intent(app, SkuDetailActivity::class.java).putExtra("sku", sku).putExtra("whichTab", tab)
        return Robolectric.buildActivity(SkuDetailActivity::class.java, intent).setup().get()
    }

    private fun skuTime(activity: SkuDetailActivity): SkuTimeFragment {
        // The fragment is taken right after setup without waiting; the wait that follows holds
        // until currentPriceTv has text, which these tests take as the quote having loaded.
        val f = activity.supportFragmentManager.fragments.filterIsInstance<SkuTimeFragment>().first()
        waitFor("the quote") { f.requireView().findViewById<TextView>(R.id.currentPriceTv).text.isNotEmpty() }
        return f
    }

    /**
     * Keeps only rows for listed SKUs: type 0 and not presale. Type 1 rows are the section headers
     * whose titleTypeName the category test reads.
     */
    private fun listed(f: FocusFragment) = f.items.filter { it.type == 0 && it.isPresale == 0 }

    // ---- 关注 tab ----

    @Test fun followTab_categoriesFromTheServer_guestFollowListIsEmptyAndOpensSearch() {
        val index = startMain()
        // Item 0 of the index is the page holding FocusTabFragment; the rankings test uses item 2
        // for TopTabFragment.
        index.currentItem = 0
        val tabs = child<FocusTabFragment>(index)
        // Waits for the four category tabs; the first entry, with id -1, is the follow list that
        // the next lines pick by that id.
        waitFor("categories") { tabs.items.size == 4 }
        assertEquals(listOf("关注", "影视", "音乐", "体育"), tabs.items.map { it.name })
        assertEquals(-1L, tabs.items[0].id)

        // Pages are matched by the SkuType in their arguments, because the pager can hold several
        // FocusFragment pages at once.
        val follow = child<FocusFragment>(tabs) { it.arguments!!.getParcelable<SkuType>("skuType")!!.id == -1L }
        waitFor("the empty state") { texts(follow.requireView()).contains("还没有添加发行人\n点击立刻添加") }
        // For a guest the follow list is empty, and the state view's error image is the tap target
        // that starts SearchActivity.
        follow.pullableViewContainer.stateView.findViewById<View>(R.id.state_view_error_image).performClick()
        assertEquals(SearchActivity::class.java.name, nextStarted(index.requireActivity()).component!!.className)
    }

    @Test fun categoryPage_presaleThenListed_sortsByPriceOrChange_rowOpensTheSku() {
        val index = startMain()
        index.currentItem = 0
        val tabs = child<FocusTabFragment>(index)
        waitFor("categories") { tabs.items.size == 4 }
        // Tab 2 is the category with id 2. Its five rows are a presale header, one presale SKU,
        // the 全部 header and two listed SKUs.
        tabs.currentItem = 2
        val music = child<FocusFragment>(tabs) { it.arguments!!.getParcelable<SkuType>("skuType")!!.id == 2L }
        waitFor("rows") { music.itemCount == 5 }
        // 首发预购 header, the presale SKU, then the 全部 header and the listed SKUs, cheapest first
        assertEquals(listOf("首发预购", null, "全部", null, null), music.items.map { if (it.type == 1) it.titleTypeName else null })
        assertEquals("吴清", music.items[1].name)
        assertEquals(setOf("周星野", "陈默"), listed(music).map { it.name }.toSet())
        // On first load the listed rows come ordered by closePrice, lowest first.
        assertEquals(listed(music).sortedBy { it.closePrice }, listed(music))

        // Row 2 is the 全部 header, whose tvTitle2 and tvTitle3 choose the sort. One tap on price
        // gives dearest first, and a later tap on change sorts by changeRatio, lowest first.
        holder(music.recyclerView, 2).findViewById<View>(R.id.tvTitle2).performClick()
        // size == 2 is part of the condition because an empty list, as during a reload, counts as
        // sorted either way and would pass too early.
        waitFor("price, dearest first") { listed(music).size == 2 && listed(music) == listed(music).sortedByDescending { it.closePrice } }
        holder(music.recyclerView, 2).findViewById<View>(R.id.tvTitle3).performClick()
        waitFor("change, lowest first") { listed(music).size == 2 && listed(music) == listed(music).sortedBy { it.changeRatio } }
        // the sticky copy of the 全部 header, drawn again and again, keeps the arrows of the sort asked for
        val sticky = music.requireView().findViewById<StickyHeadContainer>(R.id.stickContainer)
        // Done twice so that a rebuild after reset is checked, not only the first bind. After
        // reset and notifyDataChange(2), the right-hand drawable of each title must still be the
        // arrow for the current sort: down for price, up for change.
        repeat(2) {
            sticky.reset()
            sticky.notifyDataChange(2)
            assertEquals(listOf(R.mipmap.ic_sort_down, R.mipmap.ic_sort_up),
                listOf(R.id.tvTitle2, R.id.tvTitle3).map { shadowOf(sticky.findViewById<TextView>(it).compoundDrawables[2]).createdFromResId })
        }

        // Row 1 is the presale SKU, seeded with id 7; clicking it starts SkuDetailActivity
        // carrying that SKU.
        holder(music.recyclerView, 1).performClick()
        val sku = nextStarted(index.requireActivity())
        assertEquals(SkuDetailActivity::class.java.name, sku.component!!.className)
        assertEquals(7L, sku.getParcelableExtra<BaseSkuInfo>("sku")!!.id)
    }

    // ---- follow / unfollow ----

    @Test fun followFromTheQuote_listedInTheFollowTab_thenUnfollow() {
        // Logged in before MainActivity starts, so the follow tab loads for this user and first
        // shows the empty state.
        login("13811110001")
        val index = startMain()
        index.currentItem = 0
        val tabs = child<FocusTabFragment>(index)
        val follow = child<FocusFragment>(tabs) { it.arguments!!.getParcelable<SkuType>("skuType")!!.id == -1L }
        waitFor("the empty state") { texts(follow.requireView()).contains("还没有添加发行人\n点击立刻添加") }

        val intent = Intent(app, SkuDetailActivity::class.java).putExtra("sku", BaseSkuInfo(3, "周星野", "100003")).putExtra("whichTab", 0)
        // recreated (as on rotation): the quote keeps its SKU
        val quote = Robolectric.buildActivity(SkuDetailActivity::class.java, intent).setup().recreate().get()
        // This button is kept and clicked again later, after another quote activity has loaded.
        val focusBtn = skuTime(quote).requireView().findViewById<View>(R.id.focusBtn)
        focusBtn.performClick()
        waitFor("关注成功") { ShadowToast.getTextOfLatestToast() == "关注成功" }
        // After MainActivity is paused and resumed, the follow list is expected to hold the newly
        // followed SKU.
        main!!.pause().resume()
        waitFor("the followed SKU") { follow.items.any { it.name == "周星野" } }
        assertTrue(texts(follow.requireView()).contains("周星野"))

        // another SKU's quote, not followed, loaded since: this quote still unfollows its own
        skuTime(startSku(BaseSkuInfo(4, "陈默", "100004"), 0))
        focusBtn.performClick()
        waitFor("取消关注成功") { ShadowToast.getTextOfLatestToast() == "取消关注成功" }
        // Queries the server directly as the logged-in user; an empty unpresale page shows the
        // unfollow reached the server.
        assertTrue(HttpRequest.getFocusedSkuInfoList(1, 1, -1, 1, 10).blockingFirst().data.unpresaleList.content.isEmpty())
    }

    @Test fun guestFollow_asksToLogIn_thenFollowsOnceLoggedIn() {
        val quote = startSku(BaseSkuInfo(4, "陈默", "100004"), 0)
        skuTime(quote).requireView().findViewById<View>(R.id.focusBtn).performClick()
        // For a guest, the tap opens a LoginTipDialog instead of following, and its commit button
        // starts LoginActivity for a result.
        val tip = ShadowDialog.getLatestDialog() as LoginTipDialog
        tip.findViewById<View>(R.id.commitBtn).performClick()
        val request = shadowOf(quote).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, request.intent.component!!.className)

        login("13811110002")
        // After logging in through ScreenKit, the activity receives RESULT_OK for the recorded
        // request; the quote is expected to follow then.
        shadowOf(quote).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        waitFor("关注成功") { ShadowToast.getTextOfLatestToast() == "关注成功" }
        // Exactly SKU 4 is followed, so the follow went through once after login.
        assertEquals(listOf(4), HttpRequest.getFocusedSkuInfoList(1, 1, -1, 1, 10).blockingFirst().data.unpresaleList.content.map { it.id })
    }

    // ---- 项目 tab ----

    @Test fun projectTab_bannersOpenWebSkuAndProject_cardsAndRowsOpenTheProject() {
        val index = startMain()
        val projects = child<ProjectListFragment>(index)
        // Waits for the three projects of the seed's list; the header is built apart from these
        // RecyclerView rows.
        waitFor("projects") { projects.items.size == 3 }
        val header = projects.headerLayout!!
        // The banner carousel is the single RecyclerView among the header's direct children.
        val banner = (0 until header.childCount).map { header.getChildAt(it) }.filterIsInstance<RecyclerView>().single()
        assertEquals(3, banner.adapter!!.itemCount)
        // scrollToPosition gets banner i laid out so holder can find it; starts are read in order,
        // so opened[i] is the intent from banner i.
        val opened = (0 until 3).map { i ->
            banner.scrollToPosition(i)
            holder(banner, i).findViewById<View>(R.id.image).performClick()
            nextStarted(index.requireActivity())
        }
        // In order, the seeded banners open a web page, SKU 1 and project 1.
        assertEquals(WebViewActivity::class.java.name, opened[0].component!!.className)
        assertTrue(opened[0].getStringExtra("url")!!.contains("h5/page"))
        assertEquals(SkuDetailActivity::class.java.name, opened[1].component!!.className)
        assertEquals(1L, opened[1].getParcelableExtra<BaseSkuInfo>("sku")!!.id)
        assertEquals(ProjectDetailActivity::class.java.name, opened[2].component!!.className)
        assertEquals(1L, opened[2].getLongExtra("projectId", 0))

        // the first three projects are the header cards, the rest the list with its tag chips
        assertTrue(texts(header).containsAll(listOf("一对一视频通话", "线下见面会", "亲笔签名照")))
        ((header.getChildAt(4) as LinearLayout).getChildAt(1)).performClick()
        assertEquals(2L, nextStarted(index.requireActivity()).getLongExtra("projectId", 0))
        assertEquals(listOf("语音祝福", "吉他课一节", "训练营体验"), projects.items.map { it.name })
        val row = holder(projects.recyclerView, 1)
        assertEquals("课程", row.findViewById<TextView>(R.id.tvTag1).text.toString())
        // the row recycled from an item with two tags shows one
        val rowHolder = projects.recyclerView.getChildViewHolder(row) as ItemViewHolder
        projects.onBindViewHolder(rowHolder, 1, projects.items[1].copy(tags = "热门,#FF5A5F;限量,#3BA7FF"))
        projects.onBindViewHolder(rowHolder, 1, projects.items[1])
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvTag2).visibility)
        row.performClick()
        val detail = nextStarted(index.requireActivity())
        assertEquals(ProjectDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(5L, detail.getLongExtra("projectId", 0))
        // The row sends both the project's id and its SKU's id to ProjectDetailActivity.
        assertEquals(3L, detail.getLongExtra("skuId", 0))
    }

    @Test fun projectTab_bannerErrorThenBannersComeAndGo_listLoadsAndHeaderIsRebuilt() {
        // A server whose seed has no banners; its URL is used only in the second round of the loop
        // below.
        val noBanners = serverWith { it.add("banners", JsonArray()) }
        // a broken banner: the server answers the banner list with an error code
        RetrofitRequest.setBaseURL(serverWith { it.add("banners", JsonArray().apply { add(JsonNull.INSTANCE) }) })
        // The project list must load even though the banner request fails.
        val projects = child<ProjectListFragment>(startMain())
        waitFor("projects without banners") { projects.items.size == 3 }
        val header = projects.headerLayout!!
        fun banners() = (0 until header.childCount).map { header.getChildAt(it) }.filterIsInstance<RecyclerView>()
        // Each round points Retrofit at a server and refreshes. The shared server has three
        // banners, noBanners has none, and the last round checks that banners return after being
        // gone. With shown = 1 the header has one banner RecyclerView and 3 + 1 * 3 = 6 children;
        // with shown = 0 it has 3.
        for ((url, shown) in listOf(server.baseUrl to 1, noBanners to 0, server.baseUrl to 1)) {
            RetrofitRequest.setBaseURL(url)
            projects.refresh()
            // A refresh counts as finished once the refresh layout stops refreshing.
            waitFor("a refresh with ${shown * 3} banners") { !projects.pullableViewContainer.refreshLayout.isRefreshing }
            // the banner header once (or none), then the cards once
            assertEquals(shown, banners().size)
            assertEquals(3 + shown * 3, header.childCount)
            // The heading appears exactly once in each round, so the header is rebuilt rather than
            // added to.
            assertEquals(1, texts(header).count { it == "预约你喜欢的项目" })
        }
        assertEquals(3, banners().single().adapter!!.itemCount)
    }

    // ---- 排行榜 tab ----

    @Test fun rankings_eachTabSortsByItsField_playersByEarning_rowOpensTheSku() {
        val index = startMain()
        index.currentItem = 2
        val top = child<TopTabFragment>(index)
        assertEquals(listOf("涨幅", "热度", "成交额", "玩家日榜"), top.items)
        // Sort keys for the three TopFragment1 pages in order: changeRatio, turnoverRate and
        // turnover, each compared as a Double.
        val keys = listOf<(com.mivotro.newton.bean.TopInfo1) -> Double>({ it.changeRatio.toDouble() }, { it.turnoverRate.toDouble() }, { it.turnover.toDouble() })
        for (which in 1..3) {
            top.currentItem = which - 1
            // TopFragment1 pages are told apart by their which argument, 1 to 3, which is one more
            // than the tab index set just above.
            val list = child<TopFragment1>(top) { it.arguments!!.getInt("which") == which }
            waitFor("ranking $which") { list.items.isNotEmpty() }
            assertEquals(5, list.items.size)
            // Each ranking must already be ordered by its key, greatest first.
            assertEquals(list.items.sortedByDescending(keys[which - 1]), list.items)
            if (which == 3) {
                val shown = holder(list.recyclerView, 0).findViewById<TextView>(R.id.fragment_top_list_item1_xx).text.toString()
                assertTrue(shown, shown.endsWith("元"))
                holder(list.recyclerView, 0).performClick()
                assertEquals(list.items[0].id, nextStarted(index.requireActivity()).getParcelableExtra<BaseSkuInfo>("sku")!!.id)
                // a refresh with no picture hides the header picture, a later one with a picture shows it again
                val picture = list.requireView().findViewById<View>(R.id.fragment_top_iv)
                // A seed with an empty topPic must hide the header picture, and returning to the
                // shared server must show it again; waiting on visibility covers the async
                // refresh.
                for ((url, visibility) in listOf(serverWith { it.addProperty("topPic", "") } to View.GONE, server.baseUrl to View.VISIBLE)) {
                    RetrofitRequest.setBaseURL(url)
                    list.refresh()
                    waitFor("the header picture") { picture.visibility == visibility }
                }
            }
        }
        top.currentItem = 3
        // Tab 3 uses a different fragment, the players' list, ordered by earning, greatest first.
        val players = child<TopFragment2>(top)
        waitFor("players") { players.items.isNotEmpty() }
        assertTrue(players.items.map { it.name }.contains("演示用户"))
        assertEquals(players.items.sortedByDescending { it.earning.toDouble() }, players.items)
    }

    // ---- search ----

    private fun search(activity: SearchActivity, keyword: String) {
        // Setting the text and then sending IME_ACTION_SEARCH runs the field's editor action the
        // way the keyboard's search key would.
        val et = activity.findViewById<EditText>(R.id.searchEt)
        et.setText(keyword)
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * The file in the app's cache dir where the search screen keeps its history; tests delete it
     * or write it to set the starting history.
     */
    private fun history() = File(app.cacheDir, "search_history.dat")

    @Test fun search_fromTheMainScreen_resultsRecommendationsAndHistory() {
        // Deleted first so the history layout starts hidden.
        history().delete()
        val index = startMain()
        (views(index.requireView()).first { it is ImageView && shadowOf(it.drawable).createdFromResId == R.mipmap.ic_search }.parent as View).performClick()
        val started = nextStarted(index.requireActivity())
        assertEquals(SearchActivity::class.java.name, started.component!!.className)
        val s = Robolectric.buildActivity(SearchActivity::class.java, started).setup().get()
        val hot = s.findViewById<RecyclerView>(R.id.hotRecyclerView)
        waitFor("recommended SKUs") { hot.adapter!!.itemCount == 6 }
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.hotTitleTv).visibility)
        assertEquals(View.GONE, s.findViewById<View>(R.id.historyLayout).visibility)

        // A keyword with no match only shows a toast.
        search(s, "没有这个人")
        waitFor("无搜索结果") { ShadowToast.getTextOfLatestToast() == "无搜索结果" }
        val results = s.findViewById<RecyclerView>(R.id.searchResultRecyclerView)
        // Part of a name matches SKU 3, and a code matches SKU 4. Clicking a result writes it to
        // the history file.
        search(s, "周")
        waitFor("a result") { results.adapter!!.itemCount == 1 }
        holder(results, 0).performClick()
        assertEquals(3L, nextStarted(s).getParcelableExtra<BaseSkuInfo>("sku")!!.id)
        search(s, "100004")
        waitFor("a result") { results.adapter!!.itemCount == 1 && texts(results).contains("陈默") }
        holder(results, 0).performClick()
        // The file is written after the click, and both picked SKUs must be in it.
        waitFor("two searches kept") { history().readText().let { it.contains("陈默") && it.contains("周星野") } }

        // A new SearchActivity reads the history back, with the SKU picked last shown first.
        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val kept = again.findViewById<RecyclerView>(R.id.historyRecyclerView)
        waitFor("the history") { kept.adapter!!.itemCount == 2 }
        assertEquals("陈默", holder(kept, 0).findViewById<TextView>(R.id.activity_search_list_item_name).text.toString())
        again.findViewById<View>(R.id.clearHistoryBtn).performClick()
        // Clearing deletes the file itself, not only its entries.
        assertFalse(history().exists())
        assertEquals(View.GONE, again.findViewById<View>(R.id.historyLayout).visibility)
    }

    @Test fun searchHistory_keepsTheLastFive_aPickedOneMovesToTheFront() {
        val names = listOf("林知远", "苏晚晴", "周星野", "陈默", "赵跃")
        // Writes five entries as a JSON array: ids 1 to 5, codes 100001 to 100005.
        history().writeText((1..5).joinToString(",", "[", "]") { """{"id":$it,"code":"10000$it","name":"${names[it - 1]}"}""" })
        val s = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        waitFor("the history") { s.findViewById<RecyclerView>(R.id.historyRecyclerView).adapter!!.itemCount == 5 }
        val results = s.findViewById<RecyclerView>(R.id.searchResultRecyclerView)
        // Picking SKU 6 makes six entries, so the last one, id 5, is dropped and 6 goes first:
        // [1,2,3,4,5] becomes [6,1,2,3,4].
        search(s, "100006")
        waitFor("a result") { results.adapter!!.itemCount == 1 }
        holder(results, 0).performClick()
        waitFor("six dropped to five") { history().readText().contains("100006") }
        // The regex reads the ids in the order they appear in the file.
        assertEquals(listOf(6L, 1, 2, 3, 4), Regex("\"id\":(\\d+)").findAll(history().readText()).map { it.groupValues[1].toLong() }.toList())
        // Picking SKU 3, which is already kept, moves it to the front without adding a second
        // copy: [6,1,2,3,4] becomes [3,6,1,2,4].
        search(s, "100003")
        waitFor("a result") { texts(results).contains("周星野") }
        holder(results, 0).performClick()
        waitFor("three moved up") { history().readText().startsWith("[{\"id\":3") }
        assertEquals(listOf(3L, 6, 1, 2, 4), Regex("\"id\":(\\d+)").findAll(history().readText()).map { it.groupValues[1].toLong() }.toList())
    }

    // ---- quote, charts, introduction ----

    @Test fun quote_chartsOpenTheLandscapeChart_introductionShowsTheProfile() {
        val quote = startSku(BaseSkuInfo(1, "林知远", "100001"), 0)
        val time = skuTime(quote)
        assertTrue(time.requireView().findViewById<TextView>(R.id.zz3Tv).text.endsWith("秒"))
        // The chart tabs are a fragment nested in SkuTimeFragment, so they are looked up in its
        // child fragment manager.
        val charts = time.childFragmentManager.findFragmentById(R.id.fragment_sku_time_chart_tabs) as ChartTabFragment
        assertEquals(listOf("分时", "日成交量", "日成交额"), charts.items)
        val minute = child<ChartMinuteFragment>(charts)
        // The KLineView draws nothing until its data arrives, so drawing it into a canvas shows
        // when the minute line has loaded.
        waitFor("the minute line") { drawsData(views(minute.requireView()).first { it is KLineView }) }
        // The click starts KLineLandActivity with tab set to the chart tab shown: 0 here and 2 for
        // the daily chart below.
        views(minute.requireView()).first { it is KLineView }.performClick()
        val land = nextStarted(quote)
        assertEquals(KLineLandActivity::class.java.name, land.component!!.className)
        assertEquals(0, land.getIntExtra("tab", -1))

        charts.currentItem = 2
        // userVisibleHint selects the ChartFragment page that is now shown, since the pager also
        // keeps pages next to it.
        val daily = child<ChartFragment>(charts) { it.userVisibleHint }
        waitFor("the daily candles") { drawsData(views(daily.requireView()).first { it is KLineView }) }
        views(daily.requireView()).first { it is KLineView }.performClick()
        val land2 = nextStarted(quote)
        assertEquals(2, land2.getIntExtra("tab", -1))
        // Built from the recorded intent, so it gets the same extras: its title reads name(code),
        // it opens on chart tab 2, and it shows the same current price.
        val landscape = Robolectric.buildActivity(KLineLandActivity::class.java, land2).setup().get()
        assertEquals("林知远(100001)", landscape.findViewById<TextView>(R.id.nameTv).text.toString())
        val landCharts = landscape.supportFragmentManager.findFragmentById(R.id.fragment_sku_time_chart_tabs) as ChartTabFragment
        assertEquals(2, landCharts.currentItem)
        assertEquals(time.requireView().findViewById<TextView>(R.id.currentPriceTv).text, landscape.findViewById<TextView>(R.id.currentPriceTv).text)

        // Tab 1 of the quote is the introduction, SkuDetailFragment.
        quote.currentItem = 1
        val intro = quote.supportFragmentManager.fragments.filterIsInstance<SkuDetailFragment>().first()
        waitFor("the profile") { texts(intro.requireView()).contains("林知远(100001)") }
        assertTrue(texts(intro.requireView()).contains("青年演员，代表作《远山》。"))
    }

    /**
     * Lists v and all its descendants depth-first, parents before children; callers use first { }
     * on this list, so the earliest match in that order wins.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
