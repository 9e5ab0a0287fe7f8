/*
 * Shows the user's own family groups in a paged list with pull-to-refresh. Each getMyFamilyGroups
 * response is appended to groupList, which the adapter wraps, and its extra string becomes the
 * cursor for the next request. An empty cursor marks a first-page load, which clears the list.
 * onCreate loads the first page, refresh resets the cursor and load-more reuses it.
 */
package com.jallazo.busniess.family.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallazo.business.app.base.BaseActivity
import com.jallazo.business.common.callback.ResultWithMessageCallback
import com.jallazo.business.common.toast.MessageToast
import com.jallazo.business.common.view.widget.RecycleEmptyView
import com.jallazo.busniess.family.FamilyRequests
import com.jallazo.busniess.family.adapter.FamilySquareOpenListAdapter
import com.jallazo.busniess.family.bean.FamilyGroupInfo
import com.jallazo.common.view.widget.TitleBar
import com.jallazo.common.view.xrecycleview.XRecyclerView
import com.jallazo.wockaihei.R

/**
 * 家族广场列表
 */
class FamilySquareOpenListActivity : BaseActivity() {

    /**
     * Lazy lookups resolve on first use, which must come after setContentView; the first access is
     * in onCreate right after that call.
     */
    private val titleBar by lazy { findViewById<TitleBar>(R.id.title_bar) }
    private val viewEmpty by lazy { findViewById<RecycleEmptyView>(R.id.view_empty) }
    private val recyclerView by lazy { findViewById<XRecyclerView>(R.id.recycler_view) }
    private lateinit var adapter: FamilySquareOpenListAdapter
    private val groupList = mutableListOf<FamilyGroupInfo>()
    /**
     * Paging cursor sent to getMyFamilyGroups; empty means the first page.
     */
    private var keyword = ""

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_square_open_list)

        titleBar.setTitelText("")
        titleBar.setDividerVisible(false)
        titleBar.setLeftBtnOnClickListener(object : TitleBar.OnLeftClickListener {
            override fun onLeftClick() {
                finish()
            }
        })

        adapter = FamilySquareOpenListAdapter(groupList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Goes back to the first page so the next success clears the list, and resets
                // no-more so paging can continue.
                keyword = ""
                recyclerView.setNoMore(false)
                loadGroups()
            }

            override fun onLoadMore() {
                loadGroups()
            }
        })
        loadGroups()
    }

    fun loadGroups() {
        FamilyRequests.getMyFamilyGroups(
            keyword,
            object : ResultWithMessageCallback<List<FamilyGroupInfo>> {
                override fun onSuccess(data: List<FamilyGroupInfo>, extra: String) {
                    recyclerView.refreshComplete()
                    recyclerView.loadMoreComplete()
                    // A first-page success replaces the list instead of appending to it.
                    if (keyword.isEmpty()) {
                        groupList.clear()
                    }
                    if (data.isNotEmpty()) {
                        groupList.addAll(data)
                    } else {
                        // An empty page while nothing is loaded keeps no-more off. An empty page
                        // after earlier ones marks the end, for example a third page with no rows
                        // after twenty rows were loaded.
                        if (groupList.isEmpty()) {
                            recyclerView.setNoMore(false)
                        } else {
                            recyclerView.setNoMore(true)
                        }
                    }
                    adapter.notifyDataSetChanged()
                    // Saved after appending, so the next onLoadMore continues from this page.
                    keyword = extra
                    updateEmptyView()
                }

                override fun onError(code: Int, message: String?) {
                    // Both indicators are stopped because one callback serves refresh and
                    // load-more.
                    recyclerView.refreshComplete()
                    recyclerView.loadMoreComplete()
                    if (message != null && message.isNotEmpty()) {
                        MessageToast.showMessage(message)
                    }
                    updateEmptyView()
                }
            })
    }

    fun updateEmptyView() {
        if (groupList.isEmpty()) {
            viewEmpty.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.GONE
        }
    }

}
