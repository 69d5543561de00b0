/*
 * Drives three cascading wheels for province, city and area from the ormlite.db tables through
 * DbHelper. A province change refills the city wheel, which in turn refills the area wheel, and a
 * city change refills the area wheel. Each list is queried by the ID of the item currently
 * selected one level up. The lists kept in the fields line up with the wheel positions, so getID
 * and getAddress read the selected entries by index. Query errors are printed, and a failed city
 * or area query leaves that level empty.
 */
package com.android.scjr.daiweina.view;

import android.content.Context;
import android.view.View;

import com.android.scjr.daiweina.adapter.ProvinceWheelAdapter;
import com.android.scjr.daiweina.db.Area;
import com.android.scjr.daiweina.db.AssetsDatabaseManager;
import com.android.scjr.daiweina.db.City;
import com.android.scjr.daiweina.db.DbHelper;
import com.android.scjr.daiweina.db.Province;
import com.android.scjr.zsgz.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三级滚轮，数据来自 ormlite.db
 */
public class WheelProvinceMain {
	/**
	 * Screen height in pixels, which the caller sets before initProvincePicker to scale the wheel
	 * text; 0 keeps the default size.
	 */
	public int screenheight;
	private Context mContext;
	private WheelProvinceView wvProvince, wvCity, wvArea;
	private DbHelper helper;
	private List<Province> provinces = new ArrayList<Province>();
	private List<City> cities = new ArrayList<City>();
	private List<Area> areas = new ArrayList<Area>();

	public WheelProvinceMain(View view, Context context) {
		mContext = context;
		wvProvince = (WheelProvinceView) view.findViewById(R.id.wv_province);
		wvCity = (WheelProvinceView) view.findViewById(R.id.wv_city);
		wvArea = (WheelProvinceView) view.findViewById(R.id.wv_area);
		// The asset database manager is set up before DbHelper opens the database of the same
		// name.
		AssetsDatabaseManager.initManager(context.getApplicationContext());
		AssetsDatabaseManager.getManager().getDatabase("ormlite.db");
		helper = new DbHelper(context);
		wvProvince.addChangingListener(new OnWheelProvinceChangedListener() {
			@Override
			public void onChanged(WheelProvinceView wheel, int oldValue, int newValue) {
				fillCities();
			}
		});
		wvCity.addChangingListener(new OnWheelProvinceChangedListener() {
			@Override
			public void onChanged(WheelProvinceView wheel, int oldValue, int newValue) {
				fillAreas();
			}
		});
	}

	/** 参数为省、市、区的初始位置 */
	public void initProvincePicker(int province, int city, int area) {
		if (screenheight > 0) {
			// Integer division comes first: a 1920-pixel screen gives 1920/100 = 19, times 3 = 57.
			int size = screenheight / 100 * 3;
			wvProvince.setTextSize(size);
			wvCity.setTextSize(size);
			wvArea.setTextSize(size);
		}
		try {
			provinces = helper.getProvinceDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		List<String> names = new ArrayList<String>();
		for (Province p : provinces) {
			names.add(p.getProvinceName());
		}
		wvProvince.setAdapter(new ProvinceWheelAdapter(names, mContext));
		// Cities and areas are filled for the wheels' current positions before the starting
		// positions are set.
		fillCities();
		wvProvince.setCurrentItem(province);
		wvCity.setCurrentItem(city);
		wvArea.setCurrentItem(area);
	}

	private void fillCities() {
		cities = new ArrayList<City>();
		if (!provinces.isEmpty()) {
			try {
				cities = helper.getCityDao().queryForEq("provinceId",
						provinces.get(wvProvince.getCurrentItem()).getProvinceId());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		List<String> names = new ArrayList<String>();
		for (City c : cities) {
			names.add(c.getCityName());
		}
		wvCity.setAdapter(new ProvinceWheelAdapter(names, mContext));
		fillAreas();
	}

	private void fillAreas() {
		areas = new ArrayList<Area>();
		if (!cities.isEmpty()) {
			try {
				// Uses the city wheel's current position, so it must run after wvCity has its new
				// adapter; fillCities calls it after setting that adapter.
				areas = helper.getAreaDao().queryForEq("cityId", cities.get(wvCity.getCurrentItem()).getCityId());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		List<String> names = new ArrayList<String>();
		for (Area a : areas) {
			names.add(a.getAreaName());
		}
		wvArea.setAdapter(new ProvinceWheelAdapter(names, mContext));
	}

	/** 返回 {省ID, 市ID, 区ID} */
	public int[] getID() {
		// A level with no data keeps 0 in its slot.
		int[] ids = new int[3];
		if (!provinces.isEmpty()) {
			ids[0] = provinces.get(wvProvince.getCurrentItem()).getProvinceId();
		}
		if (!cities.isEmpty()) {
			ids[1] = cities.get(wvCity.getCurrentItem()).getCityId();
		}
		if (!areas.isEmpty()) {
			ids[2] = areas.get(wvArea.getCurrentItem()).getAreaId();
		}
		return ids;
	}

	/** 省、市、区名称，以两个空格分隔 */
	public String getAddress() {
		StringBuffer sb = new StringBuffer();
		if (!provinces.isEmpty()) {
			sb.append(provinces.get(wvProvince.getCurrentItem()).getProvinceName());
		}
		if (!cities.isEmpty()) {
			sb.append("  ").append(cities.get(wvCity.getCurrentItem()).getCityName());
		}
		if (!areas.isEmpty()) {
			sb.append("  ").append(areas.get(wvArea.getCurrentItem()).getAreaName());
		}
		return sb.toString();
	}
}
