/*
 * Wraps a ViewPager in a FrameLayout that turns its pages on a timer and can overlay a row of page
 * dots. Attributes read at construction set the dot drawable, gravity, margins and spacing, and
 * whether auto-paging runs and whether it stops at the last page. setAdapter and
 * notifyDataSetChanged record the page count, rebuild the dots and restart the timer. Each
 * schedule point removes any pending runnable from the shared Handler before posting it again. The
 * runnable advances mCurrentPageIndex and wraps to page 0 after the last page, and the resulting
 * page selection posts it again.
 */
package com.miletra.sg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miletra.sg.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 自定义ViewPager：自定义的ViewPager是一个组件，该组件要显示的ViewPager是组件中的一个子控件
 * 
 * 在XML文件中，开发人员可以配置以下的属性：
 *    轮播的底网的显示的图片drawable_id，底网显示的位置（上，下，左，右）,底网到屏幕左边的距离，底网到屏幕右边的距离，底网到屏幕底边的距离，
 * 下一张页面到当前页面之间的间距，是否在最后一页停止，是否自动循环
 * 
 * 使用注意事项：
 *    (1.)使用这个ViewPager，就要将其封装成FrameLayout，同时要指定layout_width和layout_height属性(即那两个FrameLayout)
 *    (2.)这个ViewPager支持设置拉动滑块时长，使用了自己的Scroller子类来实现这个功能
 * </pre>
 */

public class CustomViewPager extends FrameLayout {

    /**
     * Delay in milliseconds between automatic page turns.
     */
    private final int TIME = 5000; // 轮播间隔时间
    private Context mContext;
    private int mCurrentPageIndex; // 当前页下标
    public ViewPager mViewPager; // 轮播切换
    private ViewPagerNavigation mNavigation; // 轮播导航栏--小圆点
    /**
     * The attribute path sets this to -1 when no drawable is given. Dots are built only when the
     * value differs from -1.
     */
    private int mDrawableId; // 轮播小圆点的图片Id
    /**
     * Always includes BOTTOM, and the gravity attribute adds its bits on top.
     */
    private int mGravity; // 轮播小圆点的位置 默认居底部居中
    /**
     * Left margin in pixels placed before each dot. The attribute default is 3.
     */
    private int mPadding; // 轮播下一张页面到当前页面之间的间距
    /**
     * Drives both the number of dots and the wraparound point in run.
     */
    private int mPageCount; // viewpager页数
    private CustomOnPageChangeListener mListener; // 内部页面监听器的抽象接口
    /**
     * When true, the timer is not posted again once the last page is selected, so auto-paging
     * halts there.
     */
    private boolean mAutoEnd; // 是否在最后一页停止自动轮播
    /**
     * Only the attribute path sets this, with a default of true. A pager built with only a Context
     * keeps false, and addScheduleSliding then posts nothing.
     */
    private boolean mAutoSlider; // 是否自动循环
    private int mMarginLeft, mMarginRight, mMarginBottom; // 小圆点左边，右边，下面距离屏幕的距离

    private View mMainView; // 整个CustomViewPager(这个自定义控件的根控件)
    /**
     * Created on the constructing thread, so the paging runnable runs on that thread.
     */
    private Handler mHandler;

    /*
     * 仅传入Context的构造方法
     */
    public CustomViewPager(Context context) {
        super(context);
        // Order matters in every constructor: initView reads mContext and mDrawableId, so both
        // init calls must run first.
        initMemberVariable(context);
        initAttribute(context, null);
        initView();
    }

    /*
     * 有参构造方法
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMemberVariable(context);
        initAttribute(context, attrs);
        initView();
    }

    /*
     * 有参构造方法
     */
    public CustomViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMemberVariable(context);
        initAttribute(context, attrs);
        initView();
    }

    /**
     * 设置轮播页面的适配器
     * 
     * @param adapter
     */
    public void setAdapter(CustomViewPagerAdapter adapter) {
        // Removes a pending turn so an old adapter's timer cannot move the new pages early.
        cancelScheduleSliding();

        mPageCount = adapter.getCount(); // 获取页面个数
        mViewPager.setAdapter(adapter); // 设置适配器
        // Keeps the previous mCurrentPageIndex instead of resetting to the first page.
        mViewPager.setCurrentItem(mCurrentPageIndex);

        // Runs after mPageCount is set because the dot bar sizes itself from mPageCount when it is
        // created.
        if (mDrawableId != -1) { // 初始化小圆点
            initNavigation();
        }

        addScheduleSliding(); // 匹配定时轮播
    }

    /**
     * 设置轮播页面的应用场合,指定更新輪播的页面集合
     * 
     * @param viewList
     */
    public void notifyDataSetChanged(List<View> viewList) {
        cancelScheduleSliding();
        // Requires setAdapter to have been called first, because the current adapter is cast to
        // CustomViewPagerAdapter and updated in place.
        CustomViewPagerAdapter adapter = (CustomViewPagerAdapter) mViewPager
                .getAdapter();
        adapter.setData(viewList);

        mPageCount = viewList.size(); // 获取页面个数()

        if (mDrawableId != -1) { // 初始化小圆点
            initNavigation();
        }

        addScheduleSliding();
    }

    /**
     * 返回ViewPager对应的view的对象个数
     */
    public int getViewCount() {
        return mPageCount;
    }

    /**
     * 返回当前页面下标
     * 
     * @return
     */
    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    /**
     * 设置轮播到某一页面,主要是在添加轮播页面集合时使用
     */
    public void setCurrentItem(int pageIndex) {
        mViewPager.setCurrentItem(pageIndex);
    }

    /**
     * 系统页面状况监听器(抽象)
     * 
     * @param listener
     */
    public void setOnPageChangeListener(CustomOnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * 初始化成员变量
     * 
     * @param context
     */
    private void initMemberVariable(Context context) {
        this.mContext = context;
        mCurrentPageIndex = 0;
        mHandler = new Handler();
    }

    /**
     * 初始化自定义控件属性attribute
     * 
     * @param context
     * @param attrs
     */
    private void initAttribute(Context context, AttributeSet attrs) {
        // Without attributes, only gravity is set. The dot drawable, padding, margins and
        // auto-paging flags keep their field defaults.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.custom_viewpager);
            mDrawableId = typedArray.getResourceId(
                    R.styleable.custom_viewpager_vp_cycle_drawable_id, -1);
            // For example, the attribute LEFT gives BOTTOM | LEFT. The default CENTER acts like
            // BOTTOM | CENTER_HORIZONTAL because CENTER's vertical bit is already part of BOTTOM.
            mGravity = Gravity.BOTTOM
                    | typedArray
                            .getInteger(
                                    R.styleable.custom_viewpager_vp_cycle_gravity,
                                    Gravity.CENTER);

            mPadding = typedArray.getDimensionPixelSize(
                    R.styleable.custom_viewpager_vp_cycle_padding, 3);
            mMarginLeft = typedArray.getDimensionPixelSize(
                    R.styleable.custom_viewpager_vp_cycle_marginLeft, 0);
            mMarginRight = typedArray.getDimensionPixelSize(
                    R.styleable.custom_viewpager_vp_cycle_marginRight, 0);
            mMarginBottom = typedArray.getDimensionPixelSize(
                    R.styleable.custom_viewpager_vp_cycle_marginBottom, 0);
            mAutoEnd = typedArray.getBoolean(
                    R.styleable.custom_viewpager_vp_cycle_end, false);
            mAutoSlider = typedArray.getBoolean(
                    R.styleable.custom_viewpager_vp_cycle_auto, true);
            // The TypedArray must be recycled once all values have been read.
            typedArray.recycle(); // 获取属性完毕后要将其释放
        } else {
            mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        /**
         * 将这个自定义控件视图作为该组件的根视图,然后（配置view的属性）和显示子视图
         */
        mMainView = LayoutInflater.from(mContext).inflate(
                R.layout.view_custom_viewpager, this);
        // Inflating with this as root attaches the layout to this FrameLayout and returns this, so
        // the lookup searches this control's own children.
        mViewPager = (ViewPager) mMainView.findViewById(R.id.advertisement_shower); // 拿到子视图ViewPager

        // At construction mPageCount is still 0, so this bar has no dots until setAdapter rebuilds
        // it.
        if (mDrawableId != -1) {
            initNavigation(); // 初始化底网
        }

        // 系统内部监听器(像默认页面改变事件的监听）
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // 如果为外部提供的页面改变监听器设置了事件内容，就要调用处理；没有的话就忽略，不处理
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Every selection, whether from a swipe or from the timer, restarts the countdown
                // from the full delay.
                cancelScheduleSliding();

                if (mNavigation != null) { // 改变底网上小圆点的图标状态
                    mNavigation.setImageSelectorIndex(position);
                }

                mCurrentPageIndex = position;

                // For example, with four pages and mAutoEnd true, selecting index 3 posts nothing
                // and paging stops. A later swipe to another page arms the timer again.
                if (!mAutoEnd || (position != mPageCount - 1)) {
                    addScheduleSliding();
                }

                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }
        });

        /*
         * 设置ViewPager的拉动滑块的时间
         */
        setScrollDuration(mViewPager, 1000);
    }

    /**
     * 初始化轮播页面导航栏
     */
    private void initNavigation() {
        // Drops the previous bar so that rebuilding never stacks two dot rows.
        if (mNavigation != null) {
            removeView(mNavigation);
        }

        // The new bar reads mPageCount and mCurrentPageIndex while it is being built, so both must
        // already hold their current values.
        mNavigation = new ViewPagerNavigation(mContext);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = mGravity;

        /*
         * 设置mNavigation的四边距离
         */
        layoutParams.setMargins(mMarginLeft, 0, mMarginRight, mMarginBottom);
        mNavigation.setLayoutParams(layoutParams);

        // Added after the inflated ViewPager, so it is drawn above the pages.
        addView(mNavigation); // 将导航栏添加到本控件中
    }

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nowhere to move, and nothing is posted again.
            if (mPageCount == 1 || mPageCount == 0) {
                return;
            }

            // For example, with three pages the index goes 0, 1, 2 and then wraps back to 0.
            if (mCurrentPageIndex < mPageCount - 1) {
                mCurrentPageIndex++;
            } else if (mCurrentPageIndex == mPageCount - 1) {
                mCurrentPageIndex = 0;
            }
            // Changing the item fires onPageSelected, which posts this runnable again and keeps
            // the cycle going.
            mViewPager.setCurrentItem(mCurrentPageIndex);
        }
    };

    /**
     * 取消定时
     */
    private void cancelScheduleSliding() {
        mHandler.removeCallbacks(run);
    }

    /**
     * The pending run is dropped when the pager leaves its window, so a closed screen turns no
     * pages and is not kept.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelScheduleSliding();
        super.onDetachedFromWindow();
    }

    /**
     * 添加新的定时
     */
    private void addScheduleSliding() {
        if (mAutoSlider) {
            // Posts once; the next turn is scheduled from onPageSelected.
            mHandler.postDelayed(run, TIME);
        }
    }

    /**
     * viewpager适配器
     * 
     * @discription - 一个简单的PagerAdapter实现类,可以用作viewpager的页面适配
     */
    public static class CustomViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the caller's list as given. Page positions index directly into it.
         */
        private List<View> mViewList;

        public CustomViewPagerAdapter(List<View> views) {
            mViewList = views;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so view identity is the match.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent, so each list view is attached when its page is
            // created and removed in destroyItem.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            if (obj instanceof View) {
                container.removeView((View) obj);
            }
        }

        /*
         * 返回POSITION_NONE，数据更新后强制重新初始化所有的Page
         */
        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes the pager destroy and recreate every page after
            // notifyDataSetChanged, so a swapped list is fully redisplayed.
            return CustomViewPagerAdapter.POSITION_NONE;
        }

        /**
         * 轮播页面集合中页面变化时
         * 
         * @param viewList
         */
        public void setData(List<View> viewList) {
            mViewList = viewList;
            notifyDataSetChanged(); // 更新数据
        }
    }

    /**
     * 设置ViewPager单次拉动滑块时长
     * 
     * @param viewPager
     * @param duration
     */
    public static void setScrollDuration(ViewPager viewPager, long duration) {
        try {
            // Reaches the pager's private scroller through its field name by reflection. Any
            // failure is caught and logged, and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true); // 添加访问权限

            // 实例是我们自己定制的速度scoller
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    viewPager.getContext());
            scroller.setFixedDuration((int) duration);

            // 通过反射来把我们定制好的scroller赋值给ViewPager
            field.set(viewPager, scroller);
        } catch (Throwable th) {
            Log.e("UIUtils", th.getMessage());
        }
    }

    /**
     * 轮播导航栏--小圆点
     * 
     * @discription 底网
     */
    private class ViewPagerNavigation extends LinearLayout {
        /**
         * One dot per page, in page order, so a page position indexes its dot.
         */
        private List<ImageView> mImageViewList;

        public ViewPagerNavigation(Context context) {
            super(context);
            mImageViewList = new ArrayList<ImageView>(); // 实例化图片控件集合
            initViews(context);
        }

        /**
         * 初始化底网(显示导航小圆点)
         * 
         * @param context
         */
        private void initViews(Context context) {
            setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); // 设置底网布局
            setOrientation(LinearLayout.HORIZONTAL); // 子View是水平显示的

            // With fewer than two pages the bar stays empty, so a single page shows no dot.
            if (mPageCount < 2) {
                return;
            }

            // 创建子控件
            LayoutParams margin = null;
            ImageView imageView = null;
            for (int i = 0; i < mPageCount; i++) {
                margin = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // Each dot, including the first, gets mPadding as its left margin.
                margin.setMargins(mPadding, 0, 0, 0); // 子导航小圆点到父导航view的左边距离为mPadding

                imageView = new ImageView(context);
                imageView.setLayoutParams(margin);
                imageView.setContentDescription(null);
                imageView.setImageResource(mDrawableId);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The dot of the page shown starts selected.
                imageView.setSelected(i == mCurrentPageIndex);

                mImageViewList.add(imageView);
                addView(imageView); // 将小圆点视图添加到导航栏中
            }
        }

        /**
         * Clears every dot and then selects the one at index, so the selected-state drawable marks
         * only the current page.
         */
        public void setImageSelectorIndex(int index) {
            defaultSetView();
            mImageViewList.get(index).setSelected(true);
        }

        private void defaultSetView() {
            for (ImageView imageView : mImageViewList) {
                imageView.setSelected(false);
            }
        }
    }

// PageChange
    public interface CustomOnPageChangeListener {
        /**
         * Receives the inner pager's callbacks unchanged. onPageSelected is forwarded after the
         * dots and timer have been updated.
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

}
