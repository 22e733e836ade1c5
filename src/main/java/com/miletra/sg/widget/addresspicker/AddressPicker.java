/*
 * Builds a province, city and district picker in which one ListView swaps between three adapters
 * as the user taps tabs or rows. A row tap in onItemClick records its position, clears the lower
 * levels and asks the AddressProvider for the next level. Replies are posted to a Handler, which
 * stores the list and replays any saved default by performing a tap on it. The Handler then either
 * shows the next tab or ends the pick through callbackInternal. After each change, tab visibility,
 * the progress bar and the sliding indicator are refreshed from the shared lists, indices and
 * tabIndex.
 */
package com.miletra.sg.widget.addresspicker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miletra.sg.R;
import com.miletra.sg.api.response.AddressBean;

import java.util.List;

/**
 * Serves as the list's row listener and the close button's click listener; tab clicks go to
 * separate inner listener classes instead.
 */
public class AddressPicker implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String CODE_EMPTY = "";
	/**
	 * Marks a level with no chosen row; the three index fields start at it and are reset to it
	 * whenever a higher level changes.
	 */
	private static final int INDEX_INVALID = -1;
	private static final int INDEX_TAB_PROVINCE = 0;
	private static final int INDEX_TAB_CITY = 1;
	private static final int INDEX_TAB_DISTRICT = 2;

	/**
	 * Message codes that tell handleMessage which level a provider reply carries.
	 */
	private static final int WHAT_PROVINCE_PROVIDED=0;
	private static final int WHAT_CITY_PROVIDED=1;
	private static final int WHAT_DISTRICT_PROVIDED=2;
	private String mTitle;

    public interface OnAddressPickedListener {
		void onPicked(AddressBean province, AddressBean city, AddressBean district);
	}
	
	public interface OnCloseListener {
		void onClick();
	}

	private final Context context;
	private View view;
	private ListView listView;
	private ProgressBar progressBar;
	private ImageButton ibClose;
	private TextView tvProvince;
	private TextView tvCity;
	private TextView tvDistrict;
	private TextView tvTitle;
	private View indicator;
     //各个级别地址
	private List<AddressBean> mProvinceList;
	private List<AddressBean> mCityList;
	private List<AddressBean> mDistrictList;
	//各个级别数据适配器
	private ProvinceAdapter mProvinceAdapter;
	private CityAdapter mCityAdapter;
	private DistrictAdapter mDistrictAdapter;
	//监听
	private OnAddressPickedListener mListener;
	private OnCloseListener mCloseListener;

	/**
	 * Saved ids from setDefaultAddress; each one is compared with the ids of its level when that
	 * list arrives, and is reset to its initial value once its row has been replayed.
	 */
	private String defaultProvId=CODE_EMPTY;
	private String defaultCityId=CODE_EMPTY;
	private String defaultDistId=CODE_EMPTY;

	/**
	 * Positions of the chosen rows in mProvinceList, mCityList and mDistrictList; the adapters and
	 * callbackInternal index those lists with them, so each must go back to INDEX_INVALID whenever
	 * the list it points into is replaced.
	 */
	private int provinceIndex=INDEX_INVALID;
	private int cityIndex=INDEX_INVALID;
	private int districtIndex=INDEX_INVALID;
	//三个TAB
	private int tabIndex=INDEX_TAB_PROVINCE;

	private HorizontalScrollView hscrollview;
	private AddressProvider mAddressProvider;

	/**
	 * Order matters: mTitle must be set before initViews writes it into the title view, views must
	 * exist before listeners attach, and adapters must exist before the province request, whose
	 * reply the handler feeds into mProvinceAdapter.
	 */
	public AddressPicker(Context context, String title,AddressProvider addressProvider) {
		this.context = context;
		this.mAddressProvider = addressProvider;
		this.mTitle=title;
		initViews();
		initViewsListener();
		initAdapters();
		retrieveProvinces();
	}
	//老地址，三级地址区域ID
	public void setDefaultAddress(String provCode, String cityCode, String distCode){
		// Null or empty codes leave any earlier default untouched. Defaults are read only when a
		// level's reply is handled, and replies go through the handler's queue, so a call made
		// right after construction on the same thread still comes first.
		if(!TextUtils.isEmpty(provCode)){
			this.defaultProvId=provCode;
		}

		if(!TextUtils.isEmpty(cityCode)){
			this.defaultCityId=cityCode;
		}

		if(!TextUtils.isEmpty(distCode)){
			this.defaultDistId =distCode;
		}
	}

	private void initAdapters() {
		mProvinceAdapter = new ProvinceAdapter();
		mCityAdapter = new CityAdapter();
		mDistrictAdapter = new DistrictAdapter();
	}

	private void initViews() {
		// Inflated without a parent, so the caller must attach the result it gets from getView.
		view = LayoutInflater.from(context).inflate(R.layout.view_address_picker, null);
		//标题
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		ibClose = (ImageButton) view.findViewById(R.id.ib_close);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		listView = (ListView) view.findViewById(R.id.listView);
		indicator = view.findViewById(R.id.indicator);
		hscrollview = (HorizontalScrollView) view.findViewById(R.id.hscrollview);
		tvProvince = (TextView) view.findViewById(R.id.tv_province);
		tvCity = (TextView) view.findViewById(R.id.tv_city);
		tvDistrict = (TextView) view.findViewById(R.id.tv_district);

		tvTitle.setText(mTitle);
		updateIndicator();
	}

	private void initViewsListener() {
		ibClose.setOnClickListener(this);
		tvProvince.setOnClickListener(new OnProvinceTabClickListener());
		tvCity.setOnClickListener(new OnCityTabClickListener());
		tvDistrict.setOnClickListener(new OnDistrictTabClickListener());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the close button reaches this method; the tabs have their own listener classes.
		if(v.getId()==R.id.ib_close){
			if(mCloseListener != null) {
				mCloseListener.onClick();
			}
		}
	}
	
	public View getView() {
		return view;
	}

	private void updateIndicator() {
		// Posting defers reading the tabs' X positions and measured widths until layout has run,
		// instead of using values from before the tabs are measured.
		view.post(new Runnable() {
			@Override
			public void run() {
				switch (tabIndex){
					case INDEX_TAB_PROVINCE:
						buildIndicatorAnimatorTowards(tvProvince).start();
						break;
					case INDEX_TAB_CITY:
						buildIndicatorAnimatorTowards(tvCity).start();
						break;
					case INDEX_TAB_DISTRICT:
						buildIndicatorAnimatorTowards(tvDistrict).start();
						break;
					default:
						break;
				}
			}
		});
	}

	private void scrollToEnd() {
		// The 100 ms delay lets the tab strip lay out again after text and visibility changes, so
		// FOCUS_RIGHT reaches the new right edge and the newest tab comes into view.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hscrollview.fullScroll(View.FOCUS_RIGHT);
			}
		}, 100);
	}

	/**
	 * Going back to a tab swaps its adapter in and jumps to its chosen row, if any; the levels
	 * below keep their lists until another row is tapped.
	 */
	private class OnProvinceTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			tabIndex=INDEX_TAB_PROVINCE;
			listView.setAdapter(mProvinceAdapter);

			if(provinceIndex!=INDEX_INVALID) {
				listView.setSelection(provinceIndex);
			}
			updateTabsVisibility();
			updateIndicator();
		}
	}

	private class OnCityTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			listView.setAdapter(mCityAdapter);
			tabIndex=INDEX_TAB_CITY;

			if(cityIndex!=INDEX_INVALID) listView.setSelection(cityIndex);
			
			updateTabsVisibility();
			updateIndicator();

		}
	}

	private class OnDistrictTabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			listView.setAdapter(mDistrictAdapter);
			tabIndex=INDEX_TAB_DISTRICT;

			if(districtIndex!=INDEX_INVALID)listView.setSelection(districtIndex);
			updateTabsVisibility();
			updateIndicator();

		}
	}

	/**
	 * Animates the indicator's X from where it is to the tab's X, and its width from the current
	 * layout width to the tab's measured width, both on one interpolator. For example, moving from
	 * x 0 and width 120 to a tab at x 140 with width 96 slides it 140 px right while it shrinks by
	 * 24. Each width frame goes through setLayoutParams so the new width is laid out.
	 */
	private AnimatorSet buildIndicatorAnimatorTowards(TextView textView) {
		final ObjectAnimator position = ObjectAnimator.ofFloat(indicator, "X", indicator.getX(), textView.getX());
		final ViewGroup.LayoutParams params = indicator.getLayoutParams();
        final ValueAnimator width = ValueAnimator.ofInt(params.width, textView.getMeasuredWidth());
		width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.width = (int) animation.getAnimatedValue();
				indicator.setLayoutParams(params);
			}
		});
		AnimatorSet animSet = new AnimatorSet();
		animSet.setInterpolator(new FastOutSlowInInterpolator());
		animSet.playTogether(position, width);
		return animSet;
	}

	/**
	 * A tab shows only when its level has more than one entry, so single-entry levels are skipped
	 * on screen. The active tab is disabled so that tapping it again does nothing.
	 */
	private void updateTabsVisibility() {

		tvProvince.setVisibility(mProvinceList!=null && mProvinceList.size()>1
				? View.VISIBLE
				: View.GONE);

		tvCity.setVisibility(mCityList!=null && mCityList.size()>1
				? View.VISIBLE
				: View.GONE);

		tvDistrict.setVisibility(mDistrictList!=null && mDistrictList.size()>1
				? View.VISIBLE
				: View.GONE);

		tvProvince.setEnabled(tabIndex!=INDEX_TAB_PROVINCE);
		tvCity.setEnabled(tabIndex!=INDEX_TAB_CITY);
		tvDistrict.setEnabled(tabIndex!=INDEX_TAB_DISTRICT);
	}

	/**
	 * Handles both real taps and the taps that handleMessage replays for saved defaults, which
	 * pass a null view; tabIndex selects the branch. A province or city tap clears every level
	 * below it (text, list and index) and notifies those adapters so they count zero, then
	 * requests the next level.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final AddressBean item;
		switch (tabIndex) {
			case INDEX_TAB_PROVINCE:
				item = mProvinceAdapter.getItem(position);
				tvProvince.setText(item.getAreaName());
				tvCity.setText("请选择");
				tvDistrict.setText("请选择");
				mCityList = null;
				mDistrictList = null;
				mCityAdapter.notifyDataSetChanged();
				mDistrictAdapter.notifyDataSetChanged();
				// Setting provinceIndex before notifying mProvinceAdapter moves the check mark to
				// this row in the redraw.
				provinceIndex=position;
				cityIndex=INDEX_INVALID;
				districtIndex=INDEX_INVALID;
				mProvinceAdapter.notifyDataSetChanged();
				// The cities arrive later through the handler; until then the list still shows
				// provinces.
				retrieveCitysWith(item.getId());
				break;
			case INDEX_TAB_CITY:
				item = mCityAdapter.getItem(position);
				tvCity.setText(item.getAreaName());
				tvDistrict.setText("请选择");
				mDistrictList = null;
				mDistrictAdapter.notifyDataSetChanged();
				cityIndex=position;
				districtIndex=INDEX_INVALID;
				mCityAdapter.notifyDataSetChanged();
				retrieveDistrictsWith(item.getId());
				break;
			case INDEX_TAB_DISTRICT:
				item = mDistrictAdapter.getItem(position);
				tvDistrict.setText(item.getAreaName());
				districtIndex=position;
				mDistrictAdapter.notifyDataSetChanged();
				// Only a district tap ends the pick here; the shallower levels end in
				// handleMessage when the next level has at most one entry.
				callbackInternal();
				break;
		}

		// Runs after every branch, replayed taps included, so the tabs, indicator and scroll
		// position follow the new labels.
		updateTabsVisibility();
		updateIndicator();
		scrollToEnd();
	}

	/**
	 * Reports the chosen entries and then calls the close listener; with no pick listener set,
	 * neither call is made. For example, 34 provinces with row 5 chosen and a city list of one
	 * entry give onPicked(province at 5, null, null).
	 */
	private void callbackInternal() {
		if(mListener != null) {
			AddressBean province=null, city=null, district=null;
			if(mProvinceList!=null && mProvinceList.size()!=1 && provinceIndex!=INDEX_INVALID) {
				province = mProvinceList.get(provinceIndex);
			}

			if(mCityList!=null && mCityList.size()!=1 && cityIndex!=INDEX_INVALID) {
				city = mCityList.get(cityIndex);
			}

			if(mDistrictList!=null && mDistrictList.size()!=1 && districtIndex!=INDEX_INVALID) {
				district = mDistrictList.get(districtIndex);
			}

			mListener.onPicked(province, city, district);
			if(mCloseListener != null) {
				mCloseListener.onClick();
			}
		}
	}

	/**
	 * Shows the spinner while the adapter on the list has no rows, and hides it once there is at
	 * least one.
	 */
	private void updateProgressVisibility() {
		int itemCount = listView.getAdapter().getCount();
		progressBar.setVisibility(itemCount>0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * All three adapters follow one pattern: the count comes from the level's list (zero while it
	 * is null), the item id is the position, and getView reuses row views through a Holder tag.
	 * The chosen row gets a check mark and disabled text.
	 */
	private class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProvinceList==null ? 0 : mProvinceList.size();
		}

		@Override
		public AddressBean getItem(int position) {
			return mProvinceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if(convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_picker_type_item, parent, false);
				holder = new Holder();
				holder.textView = (TextView) convertView.findViewById(R.id.textView);
				holder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
				convertView.setTag(holder);
			}
			else {
				holder = (Holder) convertView.getTag();
			}
			AddressBean province = getItem(position);
			holder.textView.setText(province.getAreaName());
			// provinceIndex is dereferenced for every row drawn, so it must be a valid position in
			// mProvinceList whenever it is not INDEX_INVALID.
			boolean selected = (provinceIndex!=INDEX_INVALID) && (mProvinceList.get(provinceIndex).getId().equals(province.getId()));
			holder.textView.setEnabled(!selected);
			holder.imageViewCheckMark.setVisibility(selected ? View.VISIBLE : View.GONE);
			return convertView;
		}

		/**
		 * Kept in the row's tag so recycled rows skip findViewById.
		 */
		class Holder {
			TextView textView;
			ImageView imageViewCheckMark;
		}
	}

	/**
	 * Works like ProvinceAdapter but over mCityList and cityIndex; a province tap empties it by
	 * setting mCityList to null.
	 */
	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCityList==null ? 0 : mCityList.size();
		}

		@Override
		public AddressBean getItem(int position) {
			return mCityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_picker_type_item, parent, false);
				holder = new Holder();
				holder.textView = (TextView) convertView.findViewById(R.id.textView);
				holder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
				convertView.setTag(holder);
			}
			else {
				holder = (Holder) convertView.getTag();
			}
			AddressBean city = getItem(position);
			holder.textView.setText(city.getAreaName());
			boolean selected = (cityIndex!=INDEX_INVALID) && (mCityList.get(cityIndex).getId().equals(city.getId()));
			holder.textView.setEnabled(!selected);

			holder.imageViewCheckMark.setVisibility(selected ? View.VISIBLE : View.GONE);
			return convertView;
		}


		class Holder {
			TextView textView;
			ImageView imageViewCheckMark;
		}
	}

	/**
	 * Works like ProvinceAdapter but over mDistrictList and districtIndex; a province or city tap
	 * empties it.
	 */
	private class DistrictAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDistrictList==null ? 0 : mDistrictList.size();
		}

		@Override
		public AddressBean getItem(int position) {
			return mDistrictList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_picker_type_item, parent, false);
				holder = new Holder();
				holder.textView = (TextView) convertView.findViewById(R.id.textView);
				holder.imageViewCheckMark = (ImageView) convertView.findViewById(R.id.imageViewCheckMark);
				convertView.setTag(holder);
			}
			else {
				holder = (Holder) convertView.getTag();
			}
			AddressBean district = getItem(position);
			holder.textView.setText(district.getAreaName());
			boolean selected = (districtIndex!=INDEX_INVALID) && (mDistrictList.get(districtIndex).getId().equals(district.getId()));
			holder.textView.setEnabled(!selected);
			holder.imageViewCheckMark.setVisibility(selected ? View.VISIBLE : View.GONE);
			return convertView;
		}

		class Holder {
			TextView textView;
			ImageView imageViewCheckMark;
		}
	}

	/**
	 * Bound to the looper of the thread that builds the picker, so provider replies sent from any
	 * thread are handled there in arrival order.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what){
				case WHAT_PROVINCE_PROVIDED:
					// Replaces only the province list; the other levels keep whatever the last tap
					// left them.
					mProvinceList = (List<AddressBean>) msg.obj;
					if(mProvinceList !=null && mProvinceList.size()>0){
						for (int i = 0; i < mProvinceList.size(); i++) {
							AddressBean addressBean = mProvinceList.get(i);
							if(addressBean.getId().equals(defaultProvId)){
								provinceIndex=i;
								// tabIndex is set before performItemClick because onItemClick
								// branches on it. The replayed tap then runs the province branch
								// and requests cities, and it can run before the adapter is
								// attached below because getItem reads mProvinceList directly.
								tabIndex=INDEX_TAB_PROVINCE;
								listView.performItemClick(null,provinceIndex,0);
								defaultProvId=CODE_EMPTY;
								break;
							}
						}
					}
					mProvinceAdapter.notifyDataSetChanged();
					// Attached after any replay, so the list shows provinces until a city reply
					// with several entries switches it.
					listView.setAdapter(mProvinceAdapter);
					break;

				case WHAT_CITY_PROVIDED:

					mCityList = (List<AddressBean>) msg.obj;
					for (int i = 0; mCityList!=null && i < mCityList.size(); i++) {
						AddressBean addressBean = mCityList.get(i);
						if(addressBean.getId().equals(defaultCityId)){
							cityIndex=i;
							// Set before the replayed tap for the same reason as the province
							// case; the tap sets cityIndex, which the branch below then checks.
							tabIndex=INDEX_TAB_CITY;
							listView.performItemClick(null,cityIndex,0);
							defaultCityId=CODE_EMPTY;
							break;
						}
					}
					mCityAdapter.notifyDataSetChanged();

					// A province with zero or one city ends the pick here, unless the saved city's
					// replayed tap has gone on to its districts. callbackInternal reports null for
					// any single-entry or unselected level, and the list stays on the previous tab.
					if(mCityList!=null && mCityList.size()>1) {
						listView.setAdapter(mCityAdapter);
						tabIndex=INDEX_TAB_CITY;
					} else if(cityIndex==INDEX_INVALID) {
						callbackInternal();
					}
					break;
				case WHAT_DISTRICT_PROVIDED:
					mDistrictList = (List<AddressBean>) msg.obj;

					for (int i = 0; mDistrictList!=null && i < mDistrictList.size(); i++) {
						AddressBean addressBean = mDistrictList.get(i);
						if(addressBean.getId().equals(defaultDistId)){
							districtIndex=i;
							tabIndex=INDEX_TAB_DISTRICT;
							// A replayed district tap ends in callbackInternal through
							// onItemClick.
							listView.performItemClick(null,districtIndex,0);
							defaultDistId=CODE_EMPTY;
							break;
						}
					}

					mDistrictAdapter.notifyDataSetChanged();

					// Same rule one level down: with at most one district the pick completes
					// without showing the district tab, unless the replayed tap has reported it.
					if(mDistrictList!=null && mDistrictList.size()>1) {
						listView.setAdapter(mDistrictAdapter);
						tabIndex=INDEX_TAB_DISTRICT;
					} else if(districtIndex==INDEX_INVALID) {
						callbackInternal();
					}
					break;

			}

			// Runs after every reply so the tabs, spinner and indicator match the lists just
			// stored.
			updateTabsVisibility();
			updateProgressVisibility();
			updateIndicator();
			return true;
		}
	});

	private void retrieveProvinces() {
		// The spinner shows at once and stays until updateProgressVisibility finds rows in the
		// shown adapter.
		progressBar.setVisibility(View.VISIBLE);
		mAddressProvider.provideProvinces(new IAddressProvider.IAddressReceiver<AddressBean>() {
			@Override
			public void send(List<AddressBean> addressList) {
				handler.sendMessage(Message.obtain(handler, WHAT_PROVINCE_PROVIDED, addressList));
			}
		});
	}

	/**
	 * provId is the id of the province row just tapped or replayed.
	 */
	private void retrieveCitysWith(String provId) {
		progressBar.setVisibility(View.VISIBLE);

		mAddressProvider.provideCitysWith(provId, new IAddressProvider.IAddressReceiver<AddressBean>() {
			@Override
			public void send(List<AddressBean> data) {
				handler.sendMessage(Message.obtain(handler, WHAT_CITY_PROVIDED, data));
			}
		});
	}

	private void retrieveDistrictsWith(String cityId) {
		progressBar.setVisibility(View.VISIBLE);
		mAddressProvider.provideDistrictsWith(cityId, new IAddressProvider.IAddressReceiver<AddressBean>() {
			@Override
			public void send(List<AddressBean> data) {
				handler.sendMessage(Message.obtain(handler, WHAT_DISTRICT_PROVIDED, data));
			}
		});
	}

	/**
	 * Read at pick time by callbackInternal, so it can be set any time before the last level is
	 * chosen.
	 */
	public void setOnAddressSelectedListener(OnAddressPickedListener listener) {
		mListener = listener;
	}
	
	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

}
