package com.jallazo.busniess.main.view.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.family.util.SortSuspensionItemDecoration;
import com.jallazo.busniess.main.adapter.SearchUserAdapter;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.bean.SearchUserAndRoomBean;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseActivity {

    private TextView searchButton;
    private EditText searchInput;
    private XRecyclerView recyclerView;
    private TextView dataNullText;
    private TextView nullResultText;
    private LoadingDialog loadingDialog;
    private SearchUserAdapter adapter;
    private final List<SearchUserAndRoomBean> searchResults = new ArrayList<>();
    private String pageCursor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        ImageView searchBackImage = findViewById(R.id.iv_search_back);
        searchButton = findViewById(R.id.tv_search);
        nullResultText = findViewById(R.id.tv_null_result);
        searchInput = findViewById(R.id.et_search_keyword);
        recyclerView = findViewById(R.id.recyclerView);
        dataNullText = findViewById(R.id.tv_data_null);
        ImageView clearImage = findViewById(R.id.iv_clear);
        ScreenUtils.setupEditText(this, searchInput, DimenUtils.dp2px(10));
        searchInput.setBackground(DrawableUtils.createRoundDrawable(0xFFF6F7F8, DimenUtils.dp2px(18)));
        //设置XrecyclerView管理器
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        //禁掉更新动画
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                doSearch();
            }
        });

        //适配器
        adapter = new SearchUserAdapter(searchResults);
        //分隔线
        SortSuspensionItemDecoration itemDecoration = new SortSuspensionItemDecoration(context, searchResults, recyclerView, Typeface.DEFAULT_BOLD)
                .setTextSize(DimenUtils.sp2px(15f))
                .setTextColor(Color.GRAY)
                .setPaddingLeft(DimenUtils.dp2px(16))
                .setSuspensionHeight(DimenUtils.dp2px(22))
                .setBackgroundColor(Color.GRAY);
        //加载分隔线
        recyclerView.addItemDecoration(itemDecoration);
        //加载适配器
        recyclerView.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() <= 0) {
                    showResultList();
                    searchResults.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //写个快捷键是否按下的判断 && 当前事件触发为按键放开
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ScreenUtils.hideSoftInput(SearchUserActivity.this);
                    if (StringUtils.isEmpty(searchInput.getText().toString())) {
                        MessageToast.showMessage("");
                        return false;
                    }
                    pageCursor = "";
                    doSearch();
                    EventTracker.reportClick("");
                }
                return false;
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        searchBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(searchInput.getText().toString())) {
                    MessageToast.showMessage("");
                } else {
                    pageCursor = "";
                    doSearch();
                }
                EventTracker.reportClick("");
            }
        });
        EventTracker.reportShow("");
    }

    private void doSearch() {
        showLoading();
        UserProfileApi.searchUsersAndRooms(searchInput.getText().toString(), pageCursor, new ResultWithMessageCallback<List<SearchUserAndRoomBean>>() {
            @Override
            public void onSuccess(List<SearchUserAndRoomBean> result, String nextPageCursor) {
                recyclerView.loadMoreComplete();
                hideLoading();
                if (ActivityUtils.isInvalid(SearchUserActivity.this)) {
                    return;
                }
                if (TextUtils.isEmpty(pageCursor)) {
                    searchResults.clear();
                }
                if (result != null && result.size() > 0) {
                    searchResults.addAll(result);
                    adapter.setUsers(searchResults);
                    adapter.notifyDataSetChanged();
                    dataNullText.setVisibility(View.GONE);
                    showResultList();
                } else {
                    if (searchResults.size() <= 0) {
                        showNullResult();

                    }
                }
                pageCursor = nextPageCursor;
                recyclerView.setNoMore(TextUtils.isEmpty(nextPageCursor));
            }

            @Override
            public void onError(int code, String message) {
                recyclerView.loadMoreComplete();
                hideLoading();
                if (TextUtils.isEmpty(pageCursor)) {
                    showNullResult();
                }
                if (!StringUtils.isEmpty(message)) {
                    MessageToast.showMessage(message);
                }
            }
        });
    }

    /**
     * 显示无结果
     */
    private void showNullResult() {
        String keywords = searchInput.getText().toString();
        String nullContent = "" + keywords + "";
        int colorPosition = nullContent.indexOf(keywords);
        SpannableStringBuilder spb = new SpannableStringBuilder(nullContent);
        spb.setSpan(new ForegroundColorSpan(0xFFFEB822), colorPosition, colorPosition + keywords.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        nullResultText.setText(spb);
        nullResultText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        dataNullText.setVisibility(View.GONE);
    }

    /**
     * 显示列表
     */
    private void showResultList() {
        nullResultText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        if (isActivityDestroyed()) return;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(SearchUserActivity.this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDestroyed()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }
}
