/*
 * Lists family groups with pull-to-refresh and paging, and lets the user run a keyword search over
 * the same list. Paged browsing keeps every loaded page in cachedGroups and copies it into
 * groupList, the list the adapter shows. A search replaces groupList with its results but leaves
 * cachedGroups alone. Clearing the search box copies the cache back and turns refresh and
 * load-more on again, after doSearch switched them off. The two flows keep separate cursors,
 * keyword for browsing and pageExtra for search, and each is replaced by the extra string from the
 * last successful response.
 */
package com.jallazo.busniess.family.activity

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallazo.business.app.base.BaseActivity
import com.jallazo.business.common.callback.ResultWithMessageCallback
import com.jallazo.business.common.toast.MessageToast
import com.jallazo.business.common.view.dialog.LoadingDialog
import com.jallazo.business.common.view.dialog.LoadingDialogFactory
import com.jallazo.business.common.view.widget.RecycleEmptyView
import com.jallazo.business.utils.DimenUtils
import com.jallazo.busniess.family.FamilyRequests
import com.jallazo.busniess.family.adapter.FamilySquareListAdapter
import com.jallazo.busniess.family.bean.FamilyGroupInfo
import com.jallazo.common.view.widget.TitleBar
import com.jallazo.common.view.xrecycleview.XRecyclerView
import com.jallazo.lib.common.utils.DrawableUtils
import com.jallazo.lib.common.util.ScreenUtils
import com.jallazo.lib.common.utils.StringUtils
import com.jallazo.wockaihei.R

/**
 * 家族广场列表
 */
class FamilySquareListActivity : BaseActivity() {

    /**
     * Wraps groupList itself, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    lateinit var adapter: FamilySquareListAdapter
    private var progressDialog: LoadingDialog? = null
    val groupList = mutableListOf<FamilyGroupInfo>()
    /**
     * Holds all browse pages loaded so far; it survives searches so the browse list can be
     * restored without a request.
     */
    val cachedGroups = mutableListOf<FamilyGroupInfo>()
    /**
     * Browse paging cursor sent to getFamilyGroupList; empty means the first page, and
     * pull-to-refresh resets it.
     */
    var keyword: String? = ""
    /**
     * Search cursor passed to searchFamilyGroups; it is reset whenever the input text changes.
     */
    var pageExtra = ""

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_square_list)

        findViewById<TitleBar>(R.id.title_bar).setTitelText("")
        findViewById<TitleBar>(R.id.title_bar).setDividerVisible(false)
        findViewById<TitleBar>(R.id.title_bar).setLeftBtnOnClickListener(object :
            TitleBar.OnLeftClickListener {
            override fun onLeftClick() {
                finish()
            }
        })

        findViewById<EditText>(R.id.et_input).background =
            DrawableUtils.createRoundDrawable(0xFFF5F5F5.toInt(), DimenUtils.dp2px(18))
        adapter = FamilySquareListAdapter(groupList)
        findViewById<XRecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this)
        findViewById<XRecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<XRecyclerView>(R.id.recycler_view).setPullRefreshEnabled(true)
        findViewById<XRecyclerView>(R.id.recycler_view).setLoadingListener(object :
            XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Resetting the cursor makes the next success clear the cache and start over, and
                // turning no-more off lets paging resume.
                keyword = ""
                findViewById<XRecyclerView>(R.id.recycler_view).setNoMore(false)
                loadGroups()
            }

            override fun onLoadMore() {
                loadGroups()
            }
        })
        // The first page loads at once, before the input listeners are attached.
        loadGroups()
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit makes the next search start from the first result page.
                pageExtra = ""
                // An empty box ends search mode, and the cached browse pages come back without a
                // network call.
                if (s.isEmpty()) {
                    groupList.clear()
                    groupList.addAll(cachedGroups)
                    adapter.notifyDataSetChanged()
                    updateEmptyView()
                    findViewById<XRecyclerView>(R.id.recycler_view).setPullRefreshEnabled(true)
                    findViewById<XRecyclerView>(R.id.recycler_view).setLoadingMoreEnabled(true)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<EditText>(R.id.et_input).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, iKey: Int, event: KeyEvent?): Boolean {
                // Enter arrives for both key down and key up; acting only on ACTION_UP runs one
                // search per press. Returning false leaves the key event unconsumed.
                if (iKey == KeyEvent.KEYCODE_ENTER) {
                    if (event!!.action == KeyEvent.ACTION_UP) {
                        ScreenUtils.hideSoftKeyboard(this@FamilySquareListActivity)
                        if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_input).text.toString())) {
                            MessageToast.showMessage("")
                        } else {
                            doSearch()
                        }
                    }
                }
                return false
            }
        })
    }

    private fun doSearch() {
        // Paging is off while search results are shown, since refresh and load-more would fetch
        // browse pages into the same list.
        findViewById<XRecyclerView>(R.id.recycler_view).setPullRefreshEnabled(false)
        findViewById<XRecyclerView>(R.id.recycler_view).setLoadingMoreEnabled(false)
        showLoading()
        FamilyRequests.searchFamilyGroups(
            pageExtra,
            findViewById<EditText>(R.id.et_input).text.toString(),
            object : ResultWithMessageCallback<List<FamilyGroupInfo>> {
                // Results replace the shown list outright, and cachedGroups is left untouched.
                override fun onSuccess(data: List<FamilyGroupInfo>, extra: String) {
                    pageExtra = extra
                    groupList.clear()
                    groupList.addAll(data)
                    adapter.notifyDataSetChanged()
                    updateEmptyView()
                    hideLoading()
                }

                override fun onError(code: Int, message: String?) {
                    if (message != null && message.isNotEmpty()) {
                        MessageToast.showMessage(message)
                    }
                    updateEmptyView()
                    hideLoading()
                }
            })
    }

    fun loadGroups() {
        FamilyRequests.getFamilyGroupList(
            keyword,
            object : ResultWithMessageCallback<List<FamilyGroupInfo>> {
                // Both completes are called because the same callback serves refresh and
                // load-more.
                override fun onSuccess(data: List<FamilyGroupInfo>, extra: String) {
                    findViewById<XRecyclerView>(R.id.recycler_view).refreshComplete()
                    findViewById<XRecyclerView>(R.id.recycler_view).loadMoreComplete()
                    // On a first-page load (empty cursor) the cache is cleared, so refreshed data
                    // replaces the old pages instead of being appended.
                    if (keyword.isNullOrEmpty()) {
                        cachedGroups.clear()
                    }
                    // An empty page after earlier pages means the end was reached; an empty first
                    // page leaves no-more off.
                    if (data.isNotEmpty()) {
                        cachedGroups.addAll(data)
                    } else if (cachedGroups.isNotEmpty()) {
                        findViewById<XRecyclerView>(R.id.recycler_view).setNoMore(true)
                    }
                    groupList.clear()
                    groupList.addAll(cachedGroups)
                    adapter.notifyDataSetChanged()
                    // The cursor is stored only after the list is rebuilt, so the next onLoadMore
                    // asks for the page after this one.
                    keyword = extra
                    updateEmptyView()
                }

                override fun onError(code: Int, message: String?) {
                    findViewById<XRecyclerView>(R.id.recycler_view).refreshComplete()
                    findViewById<XRecyclerView>(R.id.recycler_view).loadMoreComplete()
                    if (message != null && message.isNotEmpty()) {
                        MessageToast.showMessage(message)
                    }
                    updateEmptyView()
                }
            })
    }

    fun updateEmptyView() {
        // Visibility follows groupList, so an empty search result shows the empty view even when
        // cached pages exist.
        if (groupList.isEmpty()) {
            findViewById<RecycleEmptyView>(R.id.view_empty).visibility = View.VISIBLE
        } else {
            findViewById<RecycleEmptyView>(R.id.view_empty).visibility = View.GONE
        }
    }

    /**
     * Creates the loading dialog lazily through LoadingDialogFactory and reuses it afterwards.
     * This method and hideLoading both return early when isActivityDestroyed is true.
     */
    fun showLoading() {
        if (isActivityDestroyed()) {
            return
        }
        if (progressDialog == null) {
            progressDialog = LoadingDialogFactory.create(this)
            progressDialog!!.show()
        }
        progressDialog!!.show()
    }

    fun hideLoading() {
        if (isActivityDestroyed()) {
            return
        }
        if (progressDialog != null) {
            // Dismisses only a dialog that is currently showing.
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    override fun finish() {
        super.finish()
        ScreenUtils.hideSoftKeyboard(this)
    }
}
