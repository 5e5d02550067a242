/*
 * Runs a product search screen: text typed into the search field becomes the keyword, and a
 * trailing newline or the keyboard's search action sends it to HttpRequest.searchSku, whose
 * results fill a list. Picking a result puts it at the front of a history of at most five entries,
 * saves that history as JSON in a cache file and opens the detail page. At creation the history is
 * read back from that file and recommended products are fetched into a two-column grid. The three
 * adapters are set up once in onCreate and later found again through their RecyclerViews by
 * refresh, handleHistory, readHistoryList and the clear button. Only the keyword survives
 * recreation.
 */
package com.mivotro.newton.moudles.start

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.R
import com.mivotro.newton.bean.BaseSkuInfo
import com.mivotro.newton.bean.ListResponseEntity
import com.mivotro.newton.bean.RecommendSku
import com.mivotro.newton.bean.SearchSkuData
import com.mivotro.newton.log.Logger
import com.mivotro.newton.moudles.network.HttpRequest
import com.mivotro.newton.ui.base.BaseActivity
import com.mivotro.newton.ui.base.UIUtil
import com.mivotro.newton.ui.recyclerview.adapter.ItemAdapter
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder
import com.mivotro.newton.view.CleanableEditText

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.nio.charset.Charset

import okio.Okio

import org.json.JSONArray
import org.json.JSONObject

/**
 * Lets the user search products, reuse up to five recent picks, or choose from recommendations,
 * and hands each choice to SkuDetailActivity.
 */
class SearchActivity : BaseActivity() {

    /**
     * The current search term, sent by refresh; null until the user types or a saved state
     * restores it.
     */
    private var keyWord: String? = null

    /**
     * Not saved in the instance state, so it starts again from zero after recreation.
     */
    private var searchCount: Int = 0

    /**
     * Only the keyword is kept; the result list is empty again after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_KEY_WORD, keyWord)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The restored keyword is not put back into the field or searched here; it waits for the
        // next refresh.
        if (savedInstanceState != null) {
            keyWord = savedInstanceState.getString(KEY_KEY_WORD)
        }
        // Must come before the setup calls below, because they look up views from this layout.
        addViewInBody(R.layout.activity_search)

        //设置搜索结果列表
        setResultRecyclerView(this)

        //设置搜索历史
        setHistoryRecyclerView(this)

        //设置推荐商品
        setHotRecyclerView(this)

        // The keyboard is hidden only when a focused view still has a window token, then the
        // screen closes.
        click(findViewById<View>(R.id.cancelBtn) as TextView).subscribe(Consumer<View> {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager.isActive && currentFocus != null) {
                if (currentFocus.windowToken != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
            finish()
        })

        // The section is hidden and the adapter emptied whether or not the file delete succeeds.
        click(findViewById<View>(R.id.clearHistoryBtn) as TextView).subscribe(Consumer<View> {
            clearHistory()
            (findViewById<View>(R.id.historyLayout) as LinearLayout).visibility = View.GONE
            (findViewById<View>(R.id.historyRecyclerView) as RecyclerView).visibility = View.GONE
            val itemAdapter = (findViewById<View>(R.id.historyRecyclerView) as RecyclerView).adapter as ItemAdapter<BaseSkuInfo, ItemViewHolder>
            itemAdapter.setItems(null)
        })

        afterTextChange(findViewById<View>(R.id.searchEt) as CleanableEditText).subscribe(Consumer<String> {
            // Empty text is skipped, so clearing the field keeps the last non-empty keyword.
            if (!TextUtils.isEmpty(it)) {
                // A trailing newline counts as a submit: "milk\n" becomes "milk", the field is
                // reset to "milk", the cursor goes to index 4 and a search runs. The setText call
                // fires this watcher again with "milk", which takes the else branch and only
                // stores the keyword.
                if (it.endsWith("\n")) {
                    keyWord = it.replace("\n", "")
                    (findViewById<View>(R.id.searchEt) as CleanableEditText).setText(keyWord)
                    // A lone "\n" leaves an empty keyword, which clears the field but starts no
                    // search.
                    if (!TextUtils.isEmpty(keyWord)) {
                        val index = keyWord!!.length
                        (findViewById<View>(R.id.searchEt) as CleanableEditText).setSelection(index, index)
                        refresh()
                    }
                } else {
                    keyWord = it
                }
            }
        })

        (findViewById<View>(R.id.searchEt) as CleanableEditText).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning false leaves the action unconsumed, so the keyboard's own handling
                // still runs.
                refresh()
            }
            false
        })
    }

    /**
     * Starts a search on the io scheduler and handles the reply on the main thread. A response
     * rejected by CommonHttpRequestCallback.filter changes nothing on screen, and errors are only
     * logged.
     */
    private fun refresh() {
        // searchCount counts searches, so the scroll below is skipped only for the first result set.
        searchCount++
        HttpRequest.searchSku(keyWord)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<ListResponseEntity<SearchSkuData>>())
                .observeOn(AndroidSchedulers.mainThread())
                .filter{ CommonHttpRequestCallback.filter(it)}
                .subscribe(Consumer<ListResponseEntity<SearchSkuData>> {
                    // With no results a toast is shown and the previous results stay in the list.
                    if (it.data.isEmpty()) {
                        showToast("无搜索结果")
                    } else {
                        val itemAdapter = (findViewById<View>(R.id.searchResultRecyclerView) as RecyclerView)
                                .adapter as ItemAdapter<SearchSkuData, ItemViewHolder>
                        itemAdapter.setItems(it.data)
                        UIUtil.hideSoftInput(me, (findViewById<View>(R.id.searchEt) as CleanableEditText))
                        // This branch has a non-empty list, so only searchCount decides: the first
                        // search (count 1) does not scroll, the second (count 2) scrolls to the
                        // top.
                        if (it.data.size != 0 && searchCount != 1) {
                            (findViewById<View>(R.id.scrollView) as ScrollView).fullScroll(View.FOCUS_UP)
                        }
                    }
                }, Consumer<Throwable> { Logger.e(TAG, "", it) })
    }

    /**
     * 设置搜索结果列表
     */
    private fun setResultRecyclerView(context: Context) {
        // A vertical list with dividers, whose adapter starts without items until refresh fills
        // it.
        val searchResultRecyclerView = findViewById<View>(R.id.searchResultRecyclerView) as RecyclerView
        searchResultRecyclerView.layoutManager = LinearLayoutManager(context)
        searchResultRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        val itemAdapter = object : ItemAdapter<SearchSkuData, ItemViewHolder>(null) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                return ItemViewHolder.newInstance(R.layout.activity_search_list_item, parent)
            }

            override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: SearchSkuData) {
                (holder.id(R.id.activity_search_list_item_name) as ItemViewHolder).text(item.name)
                (holder.id(R.id.activity_search_list_item_code) as ItemViewHolder).text(item.code)
            }
        }
        // The history is updated and saved before the detail page opens with mode 1.
        itemAdapter.setOnItemClickListener { v, position, item ->
            // 添加历史在前
            val baseSkuInfo = BaseSkuInfo(item.skuId, item.name, item.code)
            // handleHistory changes the history adapter's list, then writeHistoryItem saves it on
            // the io scheduler.
            writeHistoryItem(handleHistory(baseSkuInfo))
            // 跳转至商品详情页
            SkuDetailActivity.start(me, baseSkuInfo,1)
        }

        searchResultRecyclerView.adapter = itemAdapter
    }

    /**
     * Shares the row layout of the results, and a click here opens the detail page without
     * reordering the history.
     */
    private fun setHistoryRecyclerView(context: Context) {
        val recyclerView = findViewById<View>(R.id.historyRecyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        val itemAdapter = object : ItemAdapter<BaseSkuInfo, ItemViewHolder>(null) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                return ItemViewHolder.newInstance(R.layout.activity_search_list_item, parent)
            }

            override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: BaseSkuInfo) {
                (holder.id(R.id.activity_search_list_item_name) as ItemViewHolder).text(item.name)
                (holder.id(R.id.activity_search_list_item_code) as ItemViewHolder).text(item.code)
            }
        }
        itemAdapter.setOnItemClickListener { v, position, item ->
            SkuDetailActivity.start(me, item,1)
        }
        recyclerView.adapter = itemAdapter

        // Called after the adapter is attached, because its callback reads the adapter from the
        // RecyclerView.
        readHistoryList()
    }

    private fun setHotRecyclerView(context: Context) {
        val recyclerView = findViewById<View>(R.id.hotRecyclerView) as RecyclerView
        // Recommendations are laid out two per row.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        val itemAdapter = object : ItemAdapter<RecommendSku, ItemViewHolder>(null) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                return ItemViewHolder.newInstance(R.layout.activity_search_recommend_list_item, parent)
            }

            override fun onBindViewHolder(holder: ItemViewHolder, position: Int, item: RecommendSku) {
                Logger.i(TAG, "onBindViewHolder() item.avatar = " + item.avatar)
                (holder.id(R.id.activity_search_recommend_list_item_avatar) as ItemViewHolder).image(item.avatar, R.drawable.default_img)
                (holder.id(R.id.activity_search_recommend_list_item_name) as ItemViewHolder).text(item.name)
                (holder.id(R.id.activity_search_recommend_list_item_code) as ItemViewHolder).text(item.code)
            }
        }
        // This screen is finished before the detail page starts with mode 0, using a BaseSkuInfo
        // built from the recommendation's id, name and code.
        itemAdapter.setOnItemClickListener { v, position, item ->
            finish()
            SkuDetailActivity.start(this@SearchActivity, BaseSkuInfo(item.id, item.name, item.code),0)
        }

        recyclerView.adapter = itemAdapter

        // The map step's !! turns a null data field into an error, which goes to the error
        // consumer and hides the section.
        HttpRequest.getRecommendSkuList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter{ CommonHttpRequestCallback.filter(it)}
                .map { responseEntity -> responseEntity.data!! }
                .subscribe(Consumer<List<RecommendSku>> {
                    // An empty list hides the title and grid, the same as the error path below.
                    if (it.isEmpty()) {
                        (findViewById<View>(R.id.hotTitleTv) as TextView).visibility = View.GONE
                        (findViewById<View>(R.id.hotRecyclerView) as RecyclerView).visibility = View.GONE
                    } else {
                        (findViewById<View>(R.id.hotTitleTv) as TextView).visibility = View.VISIBLE
                        (findViewById<View>(R.id.hotRecyclerView) as RecyclerView).visibility = View.VISIBLE
                        val itemAdapter = (findViewById<View>(R.id.hotRecyclerView) as RecyclerView)
                                .adapter as ItemAdapter<RecommendSku, ItemViewHolder>
                        itemAdapter.setItems(it)
                    }
                }, Consumer<Throwable> {
                    (findViewById<View>(R.id.hotTitleTv) as TextView).visibility = View.GONE
                    (findViewById<View>(R.id.hotRecyclerView) as RecyclerView).visibility = View.GONE
                })
    }

    private fun readHistoryList() {
        // Reads and parses the history file on the io scheduler, then shows or hides the history
        // section on the main thread.
        Observable.just(File(cacheDir, HISTORY_FILE_PATH))
                .compose(bindToLifecycle<File>())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(Function<File, List<BaseSkuInfo>> { file ->
                    val bufferedSource = Okio.buffer(Okio.source(file))
                    // A missing file throws here, and the error consumer then hides the history
                    // section. An empty file also fails, because Gson returns null and the map
                    // step may not emit null. The file is closed once read, or on a read error.
                    val json = bufferedSource.use { it.readString(Charset.forName("UTF-8")) }
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                    // List of BaseSkuInfo rather than a list of raw maps.
                    val type = object : TypeToken<List<BaseSkuInfo>>() {
                    }.type
                    Gson().fromJson<List<BaseSkuInfo>>(json, type)
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<BaseSkuInfo>> {
                    // A file holding "[]" parses to an empty list and hides the section.
                    if (it.isEmpty()) {
                        (findViewById<View>(R.id.historyLayout) as LinearLayout).visibility = View.GONE
                        (findViewById<View>(R.id.historyRecyclerView) as RecyclerView).visibility = View.GONE
                    } else {
                        (findViewById<View>(R.id.historyLayout) as LinearLayout).visibility = View.VISIBLE
                        (findViewById<View>(R.id.historyRecyclerView) as RecyclerView).visibility = View.VISIBLE
                        val itemAdapter = (findViewById<View>(R.id.historyRecyclerView) as RecyclerView).adapter as ItemAdapter<BaseSkuInfo, ItemViewHolder>
                        itemAdapter.setItems(it)
                    }
                }, Consumer<Throwable> {
                    // A missing file, as before the first pick, also arrives here and is reported
                    // before the section is hidden.
                    CommonHttpRequestCallback.onError(it)
                    (findViewById<View>(R.id.historyLayout) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.historyRecyclerView) as RecyclerView).visibility = View.GONE
                })
    }

    /**
     * 插入数据
     */
    private fun handleHistory(baseSkuInfo: BaseSkuInfo): List<BaseSkuInfo> {
        // Keeps the history newest first, with no duplicates by BaseSkuInfo equality and at most
        // five entries. With [A,B,C,D,E], picking C gives [A,B,D,E], which has four entries and so
        // stays whole before C is put first, giving [C,A,B,D,E]. Picking a new F removes E first
        // and gives [F,A,B,C,D].
        val historyRecyclerView = findViewById<View>(R.id.historyRecyclerView) as RecyclerView
        val itemAdapter = historyRecyclerView.adapter as ItemAdapter<BaseSkuInfo, ItemViewHolder>
        // The list from the history adapter is edited in place and returned, not rebuilt, so each
        // pick adds to the entries kept so far.
        var baseSkuList: MutableList<BaseSkuInfo>? = itemAdapter.items
        // With no entries yet, the pick is appended alone and becomes a one-entry history.
        if (baseSkuList == null || baseSkuList.isEmpty()) {
            val list = itemAdapter.items
            list.add(baseSkuInfo)
            return list
        } else {
            //如果列表中存在则删除该Item
            if (baseSkuList.contains(baseSkuInfo)) {
                baseSkuList.remove(baseSkuInfo)
            }
            //如果列表中元素达到5个，则删除最后那个元素
            if (baseSkuList.size == 5) {
                // Index 4 is the oldest entry once the list holds five.
                baseSkuList.removeAt(4)
            }
            //添加新的元素到首位置
            baseSkuList.add(0, baseSkuInfo)
        }
        return baseSkuList
    }

    /**
     * Writes each entry as a JSON object with id, code and name into one array. Okio.sink on the
     * file replaces the old content instead of appending.
     */
    private fun writeHistoryItem(skus: List<BaseSkuInfo>) {
        Observable.just(File(cacheDir, HISTORY_FILE_PATH))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(Consumer<File> {file ->
                    val jsonArray = JSONArray()
                    for (sku in skus) {
                        val skuJson = JSONObject()
                        skuJson.put("id", sku.id)
                        skuJson.put("code", sku.code)
                        skuJson.put("name", sku.name)
                        jsonArray.put(skuJson)
                    }
                    val bufferedSink = Okio.buffer(Okio.sink(file))
                    // writeString returns the sink, so close flushes the buffered text and
                    // releases the file in one chain.
                    bufferedSink.writeString(jsonArray.toString(), Charset.forName("UTF-8")).close()
                }, Consumer<Throwable> {
                    // A failed write is reported but not retried, so the file keeps its old
                    // content or none.
                    CommonHttpRequestCallback.onError(it)
                })
    }

    /**
     * 清空搜索历史
     *
     * @return 是否清除成功
     */
    private fun clearHistory(): Boolean {
        // Returns false when the file is absent or could not be deleted.
        return File(cacheDir, HISTORY_FILE_PATH).delete()
    }

    companion object {

        internal val TAG = SearchActivity::class.java.simpleName

        /**
         * Bundle key for the keyword in the saved instance state.
         */
        private val KEY_KEY_WORD = "keyword"

        /**
         * File(cacheDir, child) resolves this under the cache directory, and the read, write and
         * clear steps all use the same name.
         */
        private val HISTORY_FILE_PATH = "/search_history.dat"

        /**
         * 启动当前页面
         *
         * @param context 环境上下文
         */
        fun start(context: Context) {
            // Starts the screen with no extras, so it always begins without a keyword.
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
}
