// Stand-in for net.cc.qbaseframework.corebase.BaseListAdapter from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.corebase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for net.cc.qbaseframework.corebase.BaseListAdapter (outside library), written from its
 * callers in the app. A ListView adapter over a list of T; getView hands on to getCustomView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mList = new ArrayList<T>();

    /**
     * The items are copied; a null list gives an empty adapter.
     */
    public BaseListAdapter(Context context, List<? extends T> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * 当前数据(即适配器自己的列表)
     */
    public List<T> getData() {
        return mList;
    }

    /**
     * 替换数据并刷新；先复制，所以传入getData()本身也不会清空
     */
    public void updateAdapter(List<? extends T> list) {
        List<T> copy = new ArrayList<T>();
        if (list != null) {
            copy.addAll(list);
        }
        mList.clear();
        mList.addAll(copy);
        notifyDataSetChanged();
    }

    protected abstract View getCustomView(int position, View convertView, ViewGroup parent);

    /**
     * 行内控件的点击，v为被点击的控件，item为该行数据
     */
    protected abstract void onUserClick(View v, T item);

    public class UserOnClickListener implements View.OnClickListener {
        private final int mPosition;

        public UserOnClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            onUserClick(v, getItem(mPosition));
        }
    }
}
