package com.miletra.sg.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.miletra.sg.BuildConfig;
import com.miletra.sg.R;
import com.miletra.sg.activity.BrandSearchSelectActivity;
import com.miletra.sg.activity.MainActivity;
import com.miletra.sg.activity.MessageMainActivity;
import com.miletra.sg.activity.NeedInfoSearchActivity;
import com.miletra.sg.activity.OfferOrderActivity;
import com.miletra.sg.activity.ProvideActivity;
import com.miletra.sg.adapter.NeedInfoAdapter;
import com.miletra.sg.api.CommonAPI;
import com.miletra.sg.api.MessageAPI;
import com.miletra.sg.api.NeedInfoAPI;
import com.miletra.sg.api.net.HttpTask;
import com.miletra.sg.api.request.GetNeedListParam;
import com.miletra.sg.api.request.NewMessageCountParam;
import com.miletra.sg.api.response.BannerBean;
import com.miletra.sg.api.response.BrandBean;
import com.miletra.sg.api.response.NeedListBean;
import com.miletra.sg.api.response.NewMessageCountBean;
import com.miletra.sg.api.response.PageBean;
import com.miletra.sg.dialog.AddShopCartDialog;
import com.miletra.sg.system.manager.UserManager;
import com.miletra.sg.widget.CustomViewPager;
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
import net.cc.qbaseframework.coreutils.AppUIUtils;

public class HomeFragment extends CustomFragment implements View.OnClickListener {

    private static final int REQUESTCODE_SELECT_BRAND = 1;
    private static final String MODE_LIST = "list";//列表布局
    private static final String MODE_GRID = "grid";//网格布局

    private static final String SORT_FIELD_STARTDATE = "startDate";
    private static final String SORT_FIELD_BUYPRICE = "buyPrice";
    private static final String SORT_FIELD_PLANQUANTITY = "planQuantity";

    @ViewInject(R.id.iv_select_brand)
    private ImageView ivSelectBrand;

    @ViewInject(R.id.ll_searchview)
    private LinearLayout llSearchView;

    @ViewInject(R.id.ll_sort_provdate)
    private LinearLayout llSortProvDate;
    @ViewInject(R.id.iv_sort_provdate)
    private ImageView ivSortProvDate;

    @ViewInject(R.id.ll_sort_provprice)
    private LinearLayout llSortProvPrice;
    @ViewInject(R.id.iv_sort_provprice)
    private ImageView ivSortProvPrice;

    @ViewInject(R.id.ll_sort_provquantity)
    private LinearLayout llSortProvQuantity;
    @ViewInject(R.id.iv_sort_provquantity)
    private ImageView ivSortProvQuantity;

    @ViewInject(R.id.iv_layout)
    private ImageView ivLayout;

    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.request_state_view)
    private RequestStateView requestStateView;

    @ViewInject(R.id.banner)
    private CustomViewPager banner;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    private NeedInfoAdapter mAdapter;
    private List<NeedListBean> mNeedList = new ArrayList<>();

    private PageBean<NeedListBean> mPageBean;

    private int mPageRequestType;
    private GetNeedListParam mParam;

    private int mCurSortViewId;
    private String mSortField;
    private String mSortType;
    private String SORT_TYPE_ASC = "asc";
    private String SORT_TYPE_DESC = "desc";

    private String mCurrentMode = MODE_GRID;//当前布局,默认网格布局
    private GridItemDecoration mGridItemDecoration;

    private int mCurPosition = 0;

    @Override
    public void initViews() {
        initToolbar();
        initBanner();
        ClassicsFooter footer = new ClassicsFooter(getActivity());
        refreshLayout.setRefreshFooter(footer);
        requestStateView.setContentViewId(R.id.recycler_view);
        mGridItemDecoration = new GridItemDecoration(getActivity(), R.drawable.shape_grid_diver);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new NeedInfoAdapter(getActivity(), R.layout.adapter_needinfo_grid, mNeedList);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(mGridItemDecoration);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onAttach(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("miletra.sg.android.intent.action.ACTION_MESSAGE_UPDATE");
        intentFilter.addAction("miletra.sg.android.intent.action.ACTION_MESSAGE_NEW_COUNT_UPDATE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDetach();
    }

    public Toolbar initToolbar() {
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        menuItemMessage = menu.findItem(R.id.action_message);
        // The count may have arrived before the menu was made.
        updateMessageIcon(mMessageCount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_message:
                startActivity(new Intent(getActivity(), MessageMainActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsListener() {
        ivSelectBrand.setOnClickListener(this);
        llSearchView.setOnClickListener(this);
        llSortProvDate.setOnClickListener(this);
        llSortProvPrice.setOnClickListener(this);
        llSortProvQuantity.setOnClickListener(this);
        ivLayout.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                //通过LayoutManager找到当前显示的第一个item的position
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    mCurPosition = linearManager.findFirstVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    mCurPosition = gridLayoutManager.findFirstVisibleItemPosition();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getNeedList(1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getNeedList(2);
            }
        });
        mAdapter.setOnUserListener(new NeedInfoAdapter.OnUserListener() {
            @Override
            public void onClickItem(NeedListBean data) {
                Intent intent = new Intent(getActivity(), ProvideActivity.class);
                intent.putExtra("data", data.getId());
                getActivity().startActivity(intent);
            }

            @Override
            public void onClickAddShopCart(NeedListBean bean) {
                new AddShopCartDialog(getActivity(),bean.getId()).show();
            }

            @Override
            public void onClickOfferShopCart(NeedListBean bean) {
                if(!UserManager.isLogined()) {
                    UserManager.toLogin(getActivity(), "offerOrder");
                    return;
                }
                Intent intent = new Intent(getActivity(), OfferOrderActivity.class);
                intent.putExtra("data", bean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        getBannerData();
        mPageBean = new PageBean<>();

        mPageRequestType = 0;
        mParam = new GetNeedListParam();
        mSortField = SORT_FIELD_STARTDATE;
        mSortType = SORT_TYPE_ASC;
        updateSortView();
        getNewMessageCount();
        getNeedList(mPageRequestType);
    }

    private void getBannerData() {
        final Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        addAsyncTask(CommonAPI.getInstance().getBannerList(activity, new HttpTask.RequestListener<List<BannerBean>>() {
            @Override
            public void onSuccess(String data) {
                List<BannerBean> list = JSON.parseArray(data,BannerBean.class);
                List<View> imageViews = new ArrayList<View>();
                if(list != null && list.size() > 0) {
                    for(BannerBean bean : list) {
                        ImageView imageView = new ImageView(activity);
                        imageViews.add(initBannerView(imageView, bean));
                    }
                    banner.notifyDataSetChanged(imageViews);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }
        }));
    }

    private void initBanner() {
        FragmentActivity activity = getActivity();
        if(activity == null) {
            return;
        }
        Resources resources = getResources();
        int originalWidth = resources.getDimensionPixelOffset(R.dimen.dimen_375dp);
        int originalHeight = resources.getDimensionPixelOffset(R.dimen.dimen_150dp);
        int realWidth = AppUIUtils.getScreenWidth(activity);
        int realHeight = realWidth * originalHeight / originalWidth;
        LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams) banner.getLayoutParams();
        params.width = realWidth;
        params.height = realHeight;
        banner.setLayoutParams(params);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.img_banner_placeholder);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        List<View> views = new ArrayList<>();
        views.add(imageView);
        banner.setAdapter(new CustomViewPager.CustomViewPagerAdapter(views));
    }

    private View initBannerView(View view, BannerBean bean) {
        ImageView imageView = (ImageView) view;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.img_banner_placeholder);
        Glide.with(this)
                .setDefaultRequestOptions(options)
                .load(bean.getImageUrl()+BuildConfig.IMAGE_RESIZE_DEFAULT).into(imageView);
        return imageView;
    }

    private void getNeedList(int requestType) {
        mParam.setSort(mSortField + " " + mSortType);
        mPageRequestType = requestType;
        switch (mPageRequestType) {
            case 0:
                requestStateView.showRequestStatus();
                mPageBean.reset();
                refreshLayout.setNoMoreData(false);
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;
            case 1:
                mPageBean.reset();
                mParam.setPage(mPageBean.getCurrPage());
                mParam.setLimit(mPageBean.getPageSize());
                break;
            case 2:
                mParam.setPage(mPageBean.getCurrPage() + 1);
                mParam.setLimit(mPageBean.getPageSize());
                break;
        }
        refreshLayout.setEnableLoadMore(false);
        addAsyncTask(NeedInfoAPI.getInstance().getNeedInfoList(getActivity(), mParam, new HttpTask.RequestListener<PageBean<List<NeedListBean>>>() {
            @Override
            public void onSuccess(String data) {
                mPageBean = JSON.parseObject(data,PageBean.class);
                List<NeedListBean> list = JSON.parseArray(mPageBean.getList(),NeedListBean.class);
                if(list == null || list.size() == 0) {
                    // An empty next page ends paging and keeps the needs shown.
                    if(requestType == 2) {
                        refreshLayout.finishLoadMore(true);
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(true);
                        return;
                    }
                    refreshLayout.finishRefresh(true);
                    requestStateView.showNothingStatus();
                    return;
                }
                switch (requestType) {
                    case 0:
                        mNeedList = list;
                        break;
                    case 1:
                        refreshLayout.finishRefresh(true);
                        mNeedList = list;
                        break;
                    case 2:
                        refreshLayout.finishLoadMore(true);
                        mNeedList.addAll(list);
                        break;
                }
                showData(mNeedList);
                if(!requestStateView.isSuccessState()) {
                    requestStateView.showSuccessfulStatus();
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                switch (requestType) {
                    case 1:
                        refreshLayout.finishRefresh(false);
                        break;
                    case 2:
                        refreshLayout.finishLoadMore(false);
                        break;
                }
                // A failed refresh or load-more keeps the needs shown and load-more can be tried
                // again.
                if(requestType != 0) {
                    refreshLayout.setEnableLoadMore(true);
                    return;
                }
                requestStateView.showFailedStatus();
            }
        }));
    }

    private void showData(List<NeedListBean> needList) {
        mAdapter.updateAdapter(new ArrayList<>(needList));
        if (mPageBean.getCurrPage() == mPageBean.getTotalPage()) {
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.setNoMoreData(true);
                }
            }, 1000);
        }else {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    protected void handleResult(int requestCode, int resultCode, Intent data) {
        super.handleResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                BrandBean bean = (BrandBean) data.getSerializableExtra("data");
                if(!TextUtils.isEmpty(bean.getKey())) {
                    Glide.with(getActivity())
                            .load(bean.getImageUrl() + BuildConfig.IMAGE_RESIZE_100X100)
                            .into(ivSelectBrand);
                }else {
                    ivSelectBrand.setImageResource(R.drawable.ic_home_menu);
                }
                mParam.setProductKey(bean.getKey());
                getNeedList(0);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_brand:
                BrandSearchSelectActivity.selectBrand(this,REQUESTCODE_SELECT_BRAND);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.ll_searchview:
                goSearch();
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
            case R.id.iv_layout:
                updateLayoutMode();
                break;
        }
    }

    private void goSearch() {
        startActivity(new Intent(getActivity(), NeedInfoSearchActivity.class));
        getActivity().overridePendingTransition(0,0);
    }

    private void updateLayoutMode() {
        if(mCurrentMode ==  MODE_GRID) {
            ivLayout.setImageResource(R.drawable.ic_grid_layout);
            mCurrentMode = MODE_LIST;
            mAdapter.reBuildLayout(R.layout.adapter_needinfo_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(mAdapter);
            recyclerView.scrollToPosition(mCurPosition);
            //移除网格布局分割线
            recyclerView.removeItemDecoration(mGridItemDecoration);
        }else if (mCurrentMode ==  MODE_LIST) {
            ivLayout.setImageResource(R.drawable.ic_list_layout);
            mCurrentMode = MODE_GRID;
            mAdapter.reBuildLayout(R.layout.adapter_needinfo_grid);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
            recyclerView.setAdapter(mAdapter);
            recyclerView.scrollToPosition(mCurPosition);
            recyclerView.removeItemDecoration(mGridItemDecoration);
            recyclerView.addItemDecoration(mGridItemDecoration);
        }
    }

    private void setSort(int viewId) {
        //type是否需要切换
        if(viewId == mCurSortViewId) {
            mSortType = SORT_TYPE_ASC.equals(mSortType) ? SORT_TYPE_DESC : SORT_TYPE_ASC;
        }else {//切换排序方式,type重置
            switch (viewId) {
                case R.id.ll_sort_provdate:
                    mSortField = SORT_FIELD_STARTDATE;
                    mSortType = SORT_TYPE_ASC;
                    break;
                case R.id.ll_sort_provprice:
                    mSortField = SORT_FIELD_BUYPRICE;
                    mSortType = SORT_TYPE_DESC;
                    break;
                case R.id.ll_sort_provquantity:
                    mSortField = SORT_FIELD_PLANQUANTITY;
                    mSortType = SORT_TYPE_DESC;
                    break;
            }
        }
        updateSortView();
        getNeedList(1);//切换排序方式也是下拉刷新,重置页码
    }

    private void updateSortView() {
        if(SORT_FIELD_STARTDATE.equals(mSortField)) {
            llSortProvDate.setSelected(true);
            ivSortProvDate.setVisibility(View.VISIBLE);

            llSortProvPrice.setSelected(false);
            ivSortProvPrice.setVisibility(View.INVISIBLE);

            llSortProvQuantity.setSelected(false);
            ivSortProvQuantity.setVisibility(View.INVISIBLE);

            if(SORT_TYPE_ASC.equals(mSortType)) {
                ivSortProvDate.setImageResource(R.drawable.ic_sort_up);
            }else {
                ivSortProvDate.setImageResource(R.drawable.ic_sort_down);
            }
            mCurSortViewId = R.id.ll_sort_provdate;
        }else if(SORT_FIELD_BUYPRICE.equals(mSortField)) {
            //时间视图
            llSortProvDate.setSelected(false);
            ivSortProvDate.setVisibility(View.INVISIBLE);
            //金额视图
            llSortProvPrice.setSelected(true);
            ivSortProvPrice.setVisibility(View.VISIBLE);
            //数量视图
            llSortProvQuantity.setSelected(false);
            ivSortProvQuantity.setVisibility(View.INVISIBLE);

            if(SORT_TYPE_ASC.equals(mSortType)) {
                ivSortProvPrice.setImageResource(R.drawable.ic_sort_up);
            }else {
                ivSortProvPrice.setImageResource(R.drawable.ic_sort_down);
            }
            mCurSortViewId = R.id.ll_sort_provprice;

        }else if(SORT_FIELD_PLANQUANTITY.equals(mSortField)) {
            //时间视图
            llSortProvDate.setSelected(false);
            ivSortProvDate.setVisibility(View.INVISIBLE);
            //金额视图
            llSortProvPrice.setSelected(false);
            ivSortProvPrice.setVisibility(View.INVISIBLE);
            //数量视图
            llSortProvQuantity.setSelected(true);
            ivSortProvQuantity.setVisibility(View.VISIBLE);

            if(SORT_TYPE_ASC.equals(mSortType)) {
                ivSortProvQuantity.setImageResource(R.drawable.ic_sort_up);
            }else {
                ivSortProvQuantity.setImageResource(R.drawable.ic_sort_down);
            }
            mCurSortViewId = R.id.ll_sort_provquantity;
        }
    }

    private MenuItem menuItemMessage;
    private int mMessageCount;
    private void updateMessageIcon(int count) {
        mMessageCount = count;
        if(menuItemMessage == null) {
            return;
        }
        if(count > 0) {
            menuItemMessage.setIcon(ContextCompat.getDrawable(getActivity(),R.drawable.ic_message_new));
        }else {
            menuItemMessage.setIcon(ContextCompat.getDrawable(getActivity(),R.drawable.ic_message));
        }
    }

    private void getNewMessageCount() {
        NewMessageCountParam param = new NewMessageCountParam();
        param.setType("");
        addAsyncTask(MessageAPI.getInstance().getNewMessageCount(getActivity(), param, new HttpTask.RequestListener<NewMessageCountBean>() {
            @Override
            public void onSuccess(String data) {
                NewMessageCountBean messageCountBean = JSON.parseObject(data,NewMessageCountBean.class);
                updateMessageIcon(messageCountBean.getCount());
            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }
        }));
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("miletra.sg.android.intent.action.ACTION_MESSAGE_UPDATE".equals(intent.getAction())) {
                getNewMessageCount();
            }
            if("miletra.sg.android.intent.action.ACTION_MESSAGE_NEW_COUNT_UPDATE".equals(intent.getAction())) {
                getNewMessageCount();
            }
        }
    };
}
