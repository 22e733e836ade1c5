/*
 * Supplies a ViewPager with fragments and titles from a list that can be swapped at runtime.
 * setFragmentList removes the old fragments from the FragmentManager, runs that removal at once,
 * then swaps in the new list and titles and notifies the pager. setPagerItems swaps the list
 * without notifying. reLoad lets an OnReloadListener act before the pager is notified.
 */
package com.miletra.sg.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.cc.qbaseframework.corebase.BaseFragment;

public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager mFragmentManager;
    private List<BaseFragment> mFragmentList;
    private String[] mTitleArray;

    private OnReloadListener mListener;

    public CustomFragmentPagerAdapter(FragmentManager fm, Context cxt) {
        super(fm);
        mFragmentManager = fm;
        mFragmentList = new ArrayList<>();
    }

    public void setFragmentList(List<BaseFragment> list, String[] titleArray) {
        if (mFragmentList != null) {
            // 移除添加过的Fragments
            FragmentTransaction trans = mFragmentManager.beginTransaction();
            for (Fragment fragment : mFragmentList) {
                trans.remove(fragment);
            }
            // Running the pending transaction straight away means the old fragments are gone
            // before the pager asks for the new ones.
            trans.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
        mFragmentList = list;
        mTitleArray = titleArray;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than pages; the extra pages get an empty title.
        return position < mTitleArray.length ? mTitleArray[position] : "";
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * viewpager销毁一个页面之后再重建时会调用到这个方法，所以需要重新设定索引range
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // E.g. with 3 fragments, position 4 maps to 1, while position 2 passes through unchanged.
        return super.instantiateItem(container,
            mFragmentList.size() <= position ? position % mFragmentList.size() : position);
    }

    public void setPagerItems(List<BaseFragment> items) {
        if (items != null) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                // This commits one transaction per fragment without executing it at once. The
                // pager shows the new list only after notifyDataSetChanged, which reLoad calls.
                mFragmentManager.beginTransaction().remove(mFragmentList.get(i)).commit();
            }
            mFragmentList = items;
        }
    }

    /**
     * 重新加载
     */
    public void reLoad() {
        // The listener runs first so any list change it makes is in place when the pager is
        // notified.
        if (mListener != null) {
            mListener.onReload();
        }
        notifyDataSetChanged();
    }

    public void setOnReloadListener(OnReloadListener listener) {
        mListener = listener;
    }

    public interface OnReloadListener {
        void onReload();
    }
}
