package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.scjr.daiweina.adapter.FrmPagerAdapter;
import com.android.scjr.daiweina.bean.SearchKeyBean;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.db.SaveDbHelper;
import com.android.scjr.daiweina.fragment.FrmHotSearch;
import com.android.scjr.daiweina.fragment.FrmRank;
import com.android.scjr.daiweina.fragment.FrmSearchHistory;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActSearch extends SCJRBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {
    private RadioButton rbRank;
    private RadioButton rbHot;
    private RadioButton rbHistory;
    private TextView tvCancel;
    private EditText etSearchKey;
    private ImageButton ibClear;
    private ViewPager mViewPager;
    private ImageView ivSearch;
    private FrmPagerAdapter mAdapter;
    private SaveDbHelper dbHelper;
    private ImageView ivClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        initView();
    }

    private void initView() {
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ibClear = (ImageButton) findViewById(R.id.ib_clear);
        etSearchKey = (EditText) findViewById(R.id.et_searchKey);
        etSearchKey.setOnKeyListener(this);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivClear.setVisibility(View.GONE);
        ivClear.setOnClickListener(this);

        rbRank = (RadioButton) findViewById(R.id.rb_rank);
        rbHot = (RadioButton) findViewById(R.id.rb_hot);
        rbHistory = (RadioButton) findViewById(R.id.rb_history);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        
        ivSearch.setOnClickListener(this);
        rbRank.setOnCheckedChangeListener(this);
        rbHot.setOnCheckedChangeListener(this);
        rbHistory.setOnCheckedChangeListener(this);
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new FrmRank());
        list.add(new FrmHotSearch());
        list.add(new FrmSearchHistory());
        mAdapter = new FrmPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        
        etSearchKey.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()<1) {
					ivClear.setVisibility(View.GONE);
				} else {
					ivClear.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView == rbRank) {
                mViewPager.setCurrentItem(0, true);
            } else if (buttonView == rbHot) {
                mViewPager.setCurrentItem(1, true);
            } else if (buttonView == rbHistory) {
                mViewPager.setCurrentItem(2, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivSearch) {
            // 调用搜索
            String key = etSearchKey.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                key = key.replace(" ", "");
                saveSearchKey(key);
                Intent intent = new Intent(this, ActSearchResult.class);
                intent.putExtra(Constant.OBJECT, key);
                startActivity(intent);
            } else {
                ToastUtil.showMessage(R.string.text_search_key_not_null);
            }
        } else if(v == tvCancel) {
        	onBackPressed();
        } else if(v == ivClear) {
        	etSearchKey.setText("");
        	etSearchKey.requestFocus();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                rbRank.setChecked(true);
                break;
            case 1:
                rbHot.setChecked(true);
                break;
            case 2:
                rbHistory.setChecked(true);
                break;
        }
    }
    
    private boolean canEnter = true;
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (canEnter && keyCode == KeyEvent.KEYCODE_ENTER) {
			// 2秒内禁止再次点击
			canEnter = false;
			String key = etSearchKey.getText().toString().trim();
			if (!TextUtils.isEmpty(key)) {
				key = key.replace(" ", "");
				saveSearchKey(key);
				Intent intent = new Intent(this, ActSearchResult.class);
				intent.putExtra(Constant.OBJECT, key);
				startActivity(intent);
			} else {
				ToastUtil.showMessage(R.string.text_search_key_not_null);
			}
			mViewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					canEnter = true;
				}
			}, 2000);
		}
		return false;
	}
	
	/**
	 * 保存搜索记录
	 */
	private void saveSearchKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			// 保存搜索
			if (dbHelper == null) {
				dbHelper = OpenHelperManager.getHelper(this, SaveDbHelper.class);
			}
			Dao<SearchKeyBean, Integer> dao;
			try {
				dao = dbHelper.getDao(SearchKeyBean.class);
				List<SearchKeyBean> list = dao.queryForEq("key", key);
				for (SearchKeyBean b : list) {
					dao.delete(b);
				}
				SearchKeyBean bean = new SearchKeyBean();
				bean.setKey(key);
				bean.setDate(System.currentTimeMillis());
				dao.create(bean);
			} catch (SQLException e) {
				Log.d("", "");
			}
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }
}
