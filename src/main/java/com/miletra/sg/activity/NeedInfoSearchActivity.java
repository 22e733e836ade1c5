/*
 * Runs a search screen for need listings: typing fetches keyword suggestions, and either the
 * keyboard search action or a tapped suggestion sets the product key on one shared request
 * parameter and loads the first page of results. The sort headers, pull-to-refresh and load-more
 * all go through getNeedList. getNeedList tags each request with an option, and its callbacks use
 * that option to replace or append the shared result list and update the refresh footer and
 * request-state view. The listeners use the parameter and page objects that initData creates, so a
 * search can only run after initData. A toggle switches the results between a two-column grid and
 * a single list while keeping the scroll position.
 */
package com.miletra.sg.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miletra.sg.R;
import com.miletra.sg.adapter.NeedGoodsSuggestionsAdapter;
import com.miletra.sg.adapter.NeedInfoAdapter;
import com.miletra.sg.api.NeedInfoAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.GetNeedListParam;
import com.miletra.sg.api.request.NeedSuggestionListParam;
import com.miletra.sg.api.response.NeedGoodsInfoBean;
import com.miletra.sg.api.response.NeedListBean;
import com.miletra.sg.api.response.PageBean;
import com.miletra.sg.dialog.AddShopCartDialog;
import com.miletra.sg.system.manager.UserManager;
import com.miletra.sg.widget.GridItemDecoration;
import com.miletra.sg.widget.RequestStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.coreannotation.ViewInject;

public class NeedInfoSearchActivity extends CustomActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Filled only by getNeedSuggestionsData; tapping one of its rows starts a search by that row's
     * product code.
     */
    private NeedGoodsSuggestionsAdapter mSuggestionsAdapter;
    @ViewInject(R.id.et_keyword)
    private EditText etKeyWord;
    @ViewInject(R.id.iv_clear)
    private ImageView ivClear;
    @ViewInject(R.id.ll_sort_provdate)
    private LinearLayout llSortProvDate;
    @ViewInject(R.id.ll_sort_provprice)
    private LinearLayout llSortProvPrice;
    @ViewInject(R.id.ll_sort_provquantity)
    private LinearLayout llSortProvQuantity;
    @ViewInject(R.id.iv_layout)
    private ImageView ivLayout;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.request_state_view)
    private RequestStateView requestStateView;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.lv_suggestions)
    private ListView lvSuggestions;
    private NeedInfoAdapter mAdapter;
    /**
     * Holds the accumulated result rows: option 0 and option 1 responses replace it, and option 2
     * responses append to it.
     */
    private List<NeedListBean> mNeedList=new ArrayList<>();
    @ViewInject(R.id.ll_search_content)
    private LinearLayout llSearchContent;

    /**
     * Created once and reused, so removing it before adding it again in updateLayoutMode leaves
     * exactly one divider decoration on the grid.
     */
    private GridItemDecoration mGridItemDecoration;
    @ViewInject(R.id.iv_sort_provdate)
    private ImageView ivSortProvDate;
    @ViewInject(R.id.iv_sort_provprice)
    private ImageView ivSortProvPrice;
    @ViewInject(R.id.iv_sort_provquantity)
    private ImageView ivSortProvQuantity;
    /**
     * mSortField and mSortType are joined with a space into the request's sort string, for example
     * "buyPrice desc".
     */
    private String mSortField;
    private String mSortType;
    private String SORT_TYPE_ASC="asc";
    private String SORT_TYPE_DESC="desc";
    /**
     * Identifies the sort header that is currently active. Only updateSortView sets it, and
     * setSort compares against it to decide between flipping the direction and switching to
     * another field.
     */
    private int mCurSortViewId;
    /**
     * Each successful list response replaces this object, so the current page and total page count
     * come from the server and the next load-more reads them from here.
     */
    private PageBean<NeedListBean> mPageBean;
    // 0 = initial search, 1 = pull to refresh, 2 = load more
    private int  mPageRequestType;
    /**
     * One request object is reused for every list request, so the product key survives sort
     * changes and refreshes until a new search replaces it.
     */
    private GetNeedListParam mParam;
    private static final String MODE_GRID = "grid";
    private static final String MODE_LIST = "list";
    /**
     * Always holds one of the two mode constants, and updateLayoutMode compares it by reference
     * against them.
     */
    private String mCurrentMode=MODE_GRID;
    /**
     * Records the first visible item whenever the scroll state changes; updateLayoutMode scrolls
     * back to it after swapping layout managers.
     */
    private int mCurPosition=0;
    private static final String SORT_FIELD_STARTDATE="startDate";
    private static final String SORT_FIELD_BUYPRICE="buyPrice";
    private static final String SORT_FIELD_PLANQUANTITY="planQuantity";

    /**
     * Starts in grid mode with two columns, which matches the initial value of mCurrentMode. The
     * result container stays hidden until the request-state view shows it, and the keyword field
     * takes focus with the keyboard open.
     */
    @Override
    public void initViews() {
        initToolbar();
        ClassicsFooter footer = new ClassicsFooter(this);
        refreshLayout.setRefreshFooter(footer);
        mSuggestionsAdapter=new NeedGoodsSuggestionsAdapter(this);
        lvSuggestions.setAdapter(mSuggestionsAdapter);
        // Lets the request-state view show or hide the results container as the loading, empty,
        // failed and success states change.
        requestStateView.setContentViewId(R.id.ll_search_content);
        llSearchContent.setVisibility(View.GONE);

        mGridItemDecoration=new GridItemDecoration(this,R.drawable.shape_grid_diver);
        mAdapter=new NeedInfoAdapter(this,R.layout.adapter_needinfo_grid,mNeedList);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(mGridItemDecoration);
        etKeyWord.setFocusable(true);
        etKeyWord.setFocusableInTouchMode(true);
        etKeyWord.requestFocus();
        showKeyboard(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_needinfo_search;
    }
    @NonNull
    public Toolbar initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button closes the keyboard before finishing, and the item is still passed on to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            showKeyboard(false);
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // When the suggestion list is open and has rows, the first back press only hides it and a
        // second back press leaves the screen.
        if(lvSuggestions.getVisibility()==View.VISIBLE&&mSuggestionsAdapter.getCount()>0){
            lvSuggestions.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
    @Override
    public void initViewsListener() {
        etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each non-empty change sends its own suggestion request, and a reply that arrives
                // after the text has changed is ignored in the callback. Clearing the text hides
                // the list without sending a request.
                if(editable!=null&& !TextUtils.isEmpty(editable.toString())){
                    getNeedSuggestionsData(editable.toString());
                }else{
                    lvSuggestions.setVisibility(View.GONE);
                }
            }
        });
        etKeyWord .setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false still lets the editor run its default handling.
                if(EditorInfo.IME_ACTION_SEARCH==actionId){
                    // The suggestion list is hidden even when the keyword is empty and no search
                    // runs.
                    lvSuggestions.setVisibility(View.GONE);
                    String keyWord=v.getText().toString();
                    if(TextUtils.isEmpty(keyWord)){
                        return false;
                    }
                    // The typed text replaces any earlier product key, including one set from a
                    // suggestion's product code.
                    mParam.setProductKey(keyWord);
                    getNeedList(0);
                }
                return false;
            }
        });
        ivClear.setOnClickListener(this);
        llSortProvDate.setOnClickListener(this);
        llSortProvPrice.setOnClickListener(this);
        llSortProvQuantity.setOnClickListener(this);
        ivLayout.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so this first branch also matches
                // the grid layout.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    mCurPosition= manager.findFirstVisibleItemPosition();
                }else if(layoutManager instanceof GridLayoutManager){
                    GridLayoutManager manager = (GridLayoutManager) layoutManager;
                    mCurPosition= manager.findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Pull-to-refresh reloads the first page with the current key and sort without showing the
        // full loading state.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                getNeedList(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getNeedList(2);
            }
        });
        mSuggestionsAdapter.setOnUserListener(new NeedGoodsSuggestionsAdapter.OnUserListener() {
            @Override
            public void onClickItem(NeedGoodsInfoBean bean) {

                lvSuggestions.setVisibility(View.GONE);
                // A chosen suggestion searches by its product code rather than by the text in the
                // field, and the field keeps showing the typed text.
                mParam.setProductKey(bean.getProductCode());
                getNeedList(0);
            }
        });

        // Handles the three actions on a result row: opening its details, opening the add-to-cart
        // dialog, and making an offer. Each action passes only the row's id.
        mAdapter.setOnUserListener(new NeedInfoAdapter.OnUserListener() {
            @Override
            public void onClickItem(NeedListBean bean) {

                Intent intent = new Intent(NeedInfoSearchActivity.this, ProvideActivity.class);
                intent.putExtra("data", bean.getId());
                startActivity(intent);
            }

            @Override
            public void onClickAddShopCart(NeedListBean bean) {

                new AddShopCartDialog(NeedInfoSearchActivity.this,bean.getId()).show();
            }

            @Override
            public void onClickOfferShopCart(NeedListBean bean) {

                // Without a login the user is sent to the login screen with the "offerOrder" tag,
                // and the offer screen is not opened.
                if(!UserManager.isLogined()) {
                    UserManager.toLogin(NeedInfoSearchActivity.this,"offerOrder");
                    return;
                }
                Intent intent = new Intent(NeedInfoSearchActivity.this, OfferOrderActivity.class);
                intent.putExtra("data", bean.getId());
                startActivity(intent);
            }

        });

    }

    @Override
    public void initData() {
        // Paging, request and sort state all start fresh here. updateSortView also sets
        // mCurSortViewId to the date header, so the first tap on that header flips it to
        // descending.
        mPageBean=new PageBean<>();
        mPageRequestType=0;
        mParam=new GetNeedListParam();
        mSortField=SORT_FIELD_STARTDATE;
        mSortType=SORT_TYPE_ASC;
        updateSortView();
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both resources turns off the closing transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Failures are ignored, so the suggestion list keeps whatever it showed before. The keyword is
     * captured by the callback and compared with the live text to drop stale replies.
     */
    private void getNeedSuggestionsData(@NonNull String keyword){

        NeedSuggestionListParam param=new NeedSuggestionListParam();
        param.setProductKey(keyword);
        addAsyncTask(NeedInfoAPI.getInstance().getNeedSuggestionList(this, param, new HttpTask.RequestListener<List<NeedGoodsInfoBean>>() {
            @Override
            public void onSuccess(String data) {

                // A reply for a keyword that is no longer typed is dropped.
                if(!keyword.equals(etKeyWord.getText().toString())){
                    return;
                }
                List<NeedGoodsInfoBean> list= JSON.parseArray(data,NeedGoodsInfoBean.class);
                // A null or empty reply hides the list instead of showing an empty dropdown.
                if(list!=null&&list.size()>0){

                    mSuggestionsAdapter.updateAdapter(list);
                    lvSuggestions.setVisibility(View.VISIBLE);
                }else{

                    lvSuggestions.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {

            }
        }));
    }

    /**
     * Option 0 shows the loading state and starts from the first page. Option 1 resets paging before
     * requesting. Option 2 requests the next page. All options send the current sort and page
     * size.
     */
    private void getNeedList(int option){
        // The sort is rebuilt on every call, so a header change made just before a refresh is sent
        // with that request.
        mParam.setSort(mSortField + " " + mSortType);
        // The success and failure callbacks read their own request's option to decide whether to
        // finish a refresh, finish a load-more or update the loading state.
        mPageRequestType=option;
        switch (mPageRequestType){

            case 0:

                // Shows the loading state and clears the no-more-data flag, so the footer can page
                // again after a previous search ran out.
                requestStateView.showRequestStatus();
                mPageBean.reset();
                refreshLayout.setNoMoreData(false);
                // The page and limit are read back after reset, so the request starts from
                // whatever page reset sets.
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;
            case 1:
                mPageBean.reset();
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;
            case 2:

                // Only the request is advanced, for example current page 2 requests page 3.
                // mPageBean moves forward only when the response replaces it.
                mParam.setPage(mPageBean.getCurrPage()+1);
                mParam.setLimit(mPageBean.getPageSize());
            default:break;
        }
        // Load-more stays disabled while this request is in flight, so a second load-more cannot
        // start. The response turns it back on.
        refreshLayout.setEnableLoadMore(false);
        addAsyncTask(NeedInfoAPI.getInstance().getNeedInfoList(this, mParam, new HttpTask.RequestListener<PageBean<List<NeedListBean>>>() {
            @Override
            public void onSuccess(String data) {

                // The response replaces the paging state before its list is parsed again into
                // typed beans, so showData later compares the server's current and total pages.
                mPageBean=JSON.parseObject(data,PageBean.class);
                List<NeedListBean> list= JSON.parseArray(mPageBean.getList(),NeedListBean.class);
                if(list==null||list.size()==0){
                    // An empty next page ends paging and keeps the results shown.
                    if(option==2){
                        refreshLayout.finishLoadMore(true);
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(true);
                        return;
                    }
                    // For option 0 or option 1 an empty reply ends any refresh animation and shows
                    // the nothing-found state in place of the old results.
                    refreshLayout.finishRefresh(true);
                    requestStateView.setNothingText("没有搜索到相关收购商品");
                    requestStateView.showNothingStatus();
                    return;
                }
                // Turns load-more back on after the request disabled it. showData may then mark
                // the end of the data.
                refreshLayout.setEnableLoadMore(true);
                switch (option){
                    case 0:
                        // Options 0 and 1 both replace the list, and only option 1 has a refresh
                        // animation to finish.
                        mNeedList=list;
                        break;
                    case 1:
                        refreshLayout.finishRefresh(true);
                        mNeedList=list;
                        break;
                    case 2:
                        refreshLayout.finishLoadMore(true);
                        // Appends in place, so earlier pages stay ahead of the new rows.
                        mNeedList.addAll(list);
                    default:break;
                }
                showData(mNeedList);
                // Switches to the success state only once, avoiding repeated state changes on each
                // later page.
                if(!requestStateView.isSuccessState()){
                    requestStateView.showSuccessfulStatus();
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {

                switch (option){
                    case 1:
                        refreshLayout.finishRefresh(false);
                        break;
                    case 2:
                        refreshLayout.finishLoadMore(false);
                        break;
                    default:break;
                }
                // A failed refresh or load-more keeps the results shown and load-more can be
                // tried again.
                if(option!=0){
                    refreshLayout.setEnableLoadMore(true);
                    return;
                }
                // Only an initial search replaces the screen with the failed state. A refresh or
                // load-more keeps the earlier results.
                requestStateView.showFailedStatus();
            }
        }));
    }
    /**
     * Gives the adapter a copy of the list, so later appends to mNeedList reach the screen only
     * through the next call here. On the last page, for example current page 3 of 3, load-more is
     * enabled with no-more-data set one second later; otherwise load-more is simply enabled again.
     */
    private void showData(@NonNull List<NeedListBean> list){

        mAdapter.updateAdapter(new ArrayList<>(list));
        if(mPageBean.getCurrPage()==mPageBean.getTotalPage()){
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.setNoMoreData(true);
                }
            },1000);
        }else{
            refreshLayout.setEnableLoadMore(true);
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_clear:
                // Emptying the text goes through the text watcher, which hides the suggestions.
                // The current results and product key stay as they are.
                etKeyWord.setText("");
                break;
            case R.id.ll_sort_provdate:
                setSort(R.id.ll_sort_provdate);
                break;
            case R.id.ll_sort_provprice:
                setSort(R.id.ll_sort_provprice);
                break;
            case R.id.ll_sort_provquantity:
                setSort(R.id.ll_sort_provquantity);
                break;
            case  R.id.iv_layout:
                updateLayoutMode();
                break;
            default:break;

        }
    }
    /**
     * Each switch rebuilds the item layout, installs a new layout manager and attaches the adapter
     * again before restoring mCurPosition. The button then shows the icon of the mode the next tap
     * would switch to.
     */
    private void updateLayoutMode(){

        if(mCurrentMode==MODE_GRID){
            ivLayout.setImageResource(R.drawable.ic_grid_layout);
            mCurrentMode=MODE_LIST;
            mAdapter.reBuildLayout(R.layout.adapter_needinfo_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(mAdapter);
            recyclerView.scrollToPosition(mCurPosition);
        }else if(mCurrentMode==MODE_LIST){
            ivLayout.setImageResource(R.drawable.ic_list_layout);
            mCurrentMode=MODE_GRID;
            mAdapter.reBuildLayout(R.layout.adapter_needinfo_grid);
            recyclerView.setLayoutManager(new GridLayoutManager(this,2));
            recyclerView.setAdapter(mAdapter);
            recyclerView.scrollToPosition(mCurPosition);
            // Removing before adding keeps a single divider decoration after repeated switches
            // back to the grid.
            recyclerView.removeItemDecoration(mGridItemDecoration);
            recyclerView.addItemDecoration(mGridItemDecoration);
        }
    }
    /**
     * Tapping the active header flips its direction, for example price desc becomes price asc. A
     * different header starts at its own default: date ascending, price and quantity descending.
     * Either way the results reload through option 1, so no full loading state appears.
     */
    private void setSort(int viewId){

        if(viewId==mCurSortViewId){
            mSortType=SORT_TYPE_ASC.equals(mSortType)?SORT_TYPE_DESC:SORT_TYPE_ASC;
        }else{
            switch (viewId){
                case R.id.ll_sort_provdate:
                    mSortField=SORT_FIELD_STARTDATE;
                    mSortType=SORT_TYPE_ASC;
                    break;
                case R.id.ll_sort_provprice:
                    mSortField=SORT_FIELD_BUYPRICE;
                    mSortType=SORT_TYPE_DESC;
                    break;
                case R.id.ll_sort_provquantity:
                    mSortField=SORT_FIELD_PLANQUANTITY;
                    mSortType=SORT_TYPE_DESC;
                    break;
                default:break;
            }
        }
        updateSortView();
        getNeedList(1);
    }
    /**
     * Highlights only the header that matches mSortField and shows its arrow, up for ascending and
     * down for descending. The other arrows are made invisible rather than gone, so they keep
     * their space. Any other field value leaves the views and mCurSortViewId unchanged.
     */
    private void updateSortView(){
        if(SORT_FIELD_STARTDATE.equals(mSortField)){
            llSortProvDate.setSelected(true);
            ivSortProvDate.setVisibility(View.VISIBLE);
            llSortProvPrice.setSelected(false);
            ivSortProvPrice.setVisibility(View.INVISIBLE);
            llSortProvQuantity.setSelected(false);
            ivSortProvQuantity.setVisibility(View.INVISIBLE);

            if(SORT_TYPE_ASC.equals(mSortType)){
                ivSortProvDate.setImageResource(R.drawable.ic_sort_up);
            }else{
                ivSortProvDate.setImageResource(R.drawable.ic_sort_down);
            }
            mCurSortViewId=R.id.ll_sort_provdate;
        }else if(SORT_FIELD_BUYPRICE.equals(mSortField)){
            llSortProvDate.setSelected(false);
            ivSortProvDate.setVisibility(View.INVISIBLE);
            llSortProvPrice.setSelected(true);
            ivSortProvPrice.setVisibility(View.VISIBLE);
            llSortProvQuantity.setSelected(false);
            ivSortProvQuantity.setVisibility(View.INVISIBLE);

            if(SORT_TYPE_ASC.equals(mSortType)){
                ivSortProvPrice.setImageResource(R.drawable.ic_sort_up);
            }else{
                ivSortProvPrice.setImageResource(R.drawable.ic_sort_down);
            }
            mCurSortViewId=R.id.ll_sort_provprice;
        }else if(SORT_FIELD_PLANQUANTITY.equals(mSortField)){
            llSortProvDate.setSelected(false);
            ivSortProvDate.setVisibility(View.INVISIBLE);
            llSortProvPrice.setSelected(false);
            ivSortProvPrice.setVisibility(View.INVISIBLE);
            llSortProvQuantity.setSelected(true);
            ivSortProvQuantity.setVisibility(View.VISIBLE);
            if(SORT_TYPE_ASC.equals(mSortType)){
                ivSortProvQuantity.setImageResource(R.drawable.ic_sort_up);
            }else{
                ivSortProvQuantity.setImageResource(R.drawable.ic_sort_down);
            }
            mCurSortViewId=R.id.ll_sort_provquantity;
        }
    }
}
