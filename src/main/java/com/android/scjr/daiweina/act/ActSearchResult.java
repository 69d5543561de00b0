/*
 * Shows paged product search results for a keyword, with four sort tabs whose direction can be
 * flipped. The keyword comes from an intent extra or from the Enter key, and Enter also records it
 * in the local ORMLite history table. Reloads are started with mListView.startOnRefresh. loadData
 * builds the GET request from the shared fields mSearchKey, mPageIndex and mSortType, and its
 * callback either replaces the list (page 1) or appends to it. Sort direction is stored in the
 * enum constants themselves, so onCreate must reset them before the first load.
 */
package com.android.scjr.daiweina.act;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.android.scjr.daiweina.adapter.SearchResultAdapter;
import com.android.scjr.daiweina.bean.ProductsEntity;
import com.android.scjr.daiweina.bean.SearchKeyBean;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.db.SaveDbHelper;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 主页-搜索结果页面
 */
public class ActSearchResult extends SCJRBaseActivity implements CompoundButton.OnCheckedChangeListener, PullListView.PullListViewListener, View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {

    private ImageButton ibBack;
    private Button btnFilter;
    private ImageView ivLine;
    private ImageButton ibSearch;
    private EditText etSearchKey;
    private RadioButton rbPrice,rbSalesVolume,rbPeopleNum,rbCollect;
    private PullListView mListView;
    private SearchResultAdapter mAdapter;
    private LinearLayout llResult, llTitleBar;
    /**
     * Width of llResult in pixels, measured after layout. It stays 0 until the runnable posted in
     * initView runs, so an underline position computed before then lands at 0.
     */
    private int mScreenWidth;
    private ImageView ivClear;
    private View llFilter; //筛选布局

    /**
     * Each constant pairs the SortType query value with an IsAscending flag, "1" for ascending and
     * "0" otherwise. Enum constants are single process-wide objects, so setIsAscending changes are
     * seen by every instance of this activity and outlive it.
     */
    public enum SortType{
        PRICE("0","1"), SALES_VOLUME("1","1"), PEOPLE_NUM("2","1"), COLLECT("3","1");
        private String value;
        private String isAscending;
        private SortType(String value, String isAscending){this.value = value; this.isAscending = isAscending;}
        public String getValue() {return value;}
        public void setValue(String value){this.value = value;}
        public String getIsAscending() {return isAscending;}
        public void setIsAscending(String isAscending) {this.isAscending = isAscending;}
    }

    /**
     * These four fields alias the enum constants, so flipping a direction through them changes the
     * shared constants.
     */
    private SortType mPriceType = SortType.PRICE;               //价格
    private SortType mSaleNumType = SortType.SALES_VOLUME;      //销量
    private SortType mPeopleNumType = SortType.PEOPLE_NUM;      //浏览人数
    private SortType mCollectType = SortType.COLLECT;           //收藏数量

    /**
     * Current sort; it starts on price, whose underline position is 0.
     */
    private SortType mSortType = mPriceType;                    //分类类型
    /**
     * Page numbers start at 1. Page 1 means the next response replaces the list; any higher page
     * is appended.
     */
    private int mPageIndex = 1;                                 //当前页码
    private String mSearchKey;                                  //搜索关键字
    private SaveDbHelper dbHelper;                              //数据库
    /**
     * Debounce flag for Enter in onKey. It is cleared on the first Enter and restored 2000 ms
     * later.
     */
    private boolean canEnter = true;                            //搜索快捷键是否可以响应

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_result);
        // Without this reset, a direction flipped on an earlier visit would carry over, because
        // the constants outlive the activity.
        for (SortType type : SortType.values()) {
            type.setIsAscending("1"); //每次进入都从升序开始
        }
        initView();
        // Runs only after initView, which set up mListView and read the keyword from the intent.
        mListView.startOnRefresh();
    }

    private void initView(){
        ibBack= (ImageButton) findViewById(R.id.ib_back);
        btnFilter = (Button) findViewById(R.id.btn_filter);
        ivLine = (ImageView) findViewById(R.id.iv_line);
        ibSearch= (ImageButton) findViewById(R.id.ib_search);
        etSearchKey = (EditText) findViewById(R.id.et_searchKey);
        etSearchKey.setOnKeyListener(this);
        rbPrice = (RadioButton) findViewById(R.id.rb_price);
        rbSalesVolume = (RadioButton) findViewById(R.id.rb_salesvolume);
        rbPeopleNum = (RadioButton) findViewById(R.id.rb_peopleNum);
        rbCollect = (RadioButton) findViewById(R.id.rb_collect);
        mListView= (PullListView) findViewById(R.id.lv_searchResult);
        llResult = (LinearLayout) findViewById(R.id.layout_result);
        llTitleBar = (LinearLayout) findViewById(R.id.layout_titlebar);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivClear.setVisibility(View.GONE);
        ivClear.setOnClickListener(this);

        llFilter = LayoutInflater.from(this).inflate(R.layout.layout_filter, null);

        ibBack.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        etSearchKey.setOnFocusChangeListener(this);
        rbPrice.setOnClickListener(this);
        rbSalesVolume.setOnClickListener(this);
        rbPeopleNum.setOnClickListener(this);
        rbCollect.setOnClickListener(this);

        //ListView适配器
        mAdapter = new SearchResultAdapter(this);
        mListView.setDivider(null);
        mListView.setPadding(0, 0, 0, 10);
        mListView.setPullListener(this);
        mListView.setAdapter(mAdapter);
        // Posted so it runs after layout, when getWidth is no longer 0. Each of the four tabs gets
        // a quarter: for example, 1080 px gives a 270 px underline.
        llResult.post(new Runnable() {
            @Override
            public void run () {
                mScreenWidth = llResult.getWidth();
                ViewGroup.LayoutParams lp = ivLine.getLayoutParams();
                lp.width =  mScreenWidth / 4;
                ivLine.setLayoutParams(lp);
            }
        });
        etSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the box has text. Clearing through ivClear comes
                // back here with length 0 and hides it.
                if (s.length() < 1) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged (Editable s) {

            }
        });
        Intent intent = getIntent();
        // mSearchKey is set only when the extra is present. The request reads mSearchKey, not the
        // text box, so typing alone does not change the search.
        if(intent.hasExtra(Constant.OBJECT)){
            mSearchKey = intent.getStringExtra(Constant.OBJECT);
            etSearchKey.setText(mSearchKey);
        }

    }

    /**
     * 访问服务器数据
     */
    private void loadData(){
        HttpClientAsync client = HttpClientAsync.getInstance();
        // Example: keyword tea, page 2, sales sort descending appends
        // SearchKey=tea&PageSize=15&PageIndex=2&SortType=1&IsAscending=0 to the base from
        // HttpUrl.getUrl. The keyword is URI-encoded. The page size 15 must match the check in
        // onHttpSuccess.
        client.get(HttpUrl.getUrl("api/Product/GetSearchProducts?SearchKey=") + Uri.encode(mSearchKey) + "&PageSize=" + 15
                + "&PageIndex=" + mPageIndex + "&SortType=" + mSortType.getValue() + "&IsAscending=" + mSortType.getIsAscending(),
                null, "application/json", new HttpCallBack() {
            @Override
            public void onHttpStarted () {

            }

            @Override
            public void onHttpSuccess (Object result) {
                // Both indicators are stopped because this one callback serves both refresh and
                // load-more.
                mListView.onRefreshFinish();
                mListView.onLoadFinish();
                ProductsEntity bean = (ProductsEntity) result;
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    // Page 1 replaces the rows, as after a new keyword or sort; later pages are
                    // appended.
                    if(mPageIndex == 1){
                        mAdapter.resetAdapter(bean.getData());
                    }else{
                        mAdapter.updateAdapter(bean.getData(),0);
                    }

                    // A short page means the server has nothing more to send: 15 rows keeps
                    // load-more on, 14 turns it off.
                    if (bean.getData().size() < 15) {
                        mListView.setPullLoadEnable(false);
                    }else{
                        mListView.setPullLoadEnable(true);
                    }
                } else {
                    // An empty or null result also ends paging. On a later page, the rows already
                    // shown are kept.
                    mListView.setPullLoadEnable(false);
                    ToastUtil.showMessage(R.string.text_no_data);
                    if (mPageIndex == 1) {
                        //当查询第一页，没有数据时要清空，如果要加载更多时则什么都不做
                        mAdapter.clearAdapter();
                    }
                }
            }

            @Override
            public void onHttpFailure (Exception exception, String msg) {
                // The message passed by the client is preferred over the generic string.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showMessage(msg);
                } else {
                    ToastUtil.showMessage(R.string.text_get_data_fail);
                }
                mListView.onRefreshFinish();
                mListView.onLoadFinish();
                mListView.setPullLoadEnable(false);
                // On a later page the rows already loaded stay visible, but load-more stays off.
                if (mPageIndex == 1) {
                    //当加载失败并且是第一页时要清空
                    mAdapter.clearAdapter();
                }
            }
        }, ProductsEntity.class);
    }

    @Override
    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
        // Called through setCheckState, which passes true only for the tapped tab; calls with
        // false change nothing. Choosing the tab already in use sends no request.
        boolean canRequest = true;
        if (isChecked) {
            if (buttonView == rbPrice) {
                if (mSortType == mPriceType) {
                    canRequest = false;
                } else {
                    mSortType = mPriceType;
                    // Tab indexes 0 to 3 match the left-to-right quarters used by
                    // changeLinePosition.
                    changeLinePosition(0);
                }
            } else if (buttonView == rbSalesVolume) {
                if (mSortType == mSaleNumType) {
                    canRequest = false;
                } else {
                    mSortType = mSaleNumType;
                    changeLinePosition(1);
                }
            } else if (buttonView == rbPeopleNum) {
                if (mSortType == mPeopleNumType) {
                    canRequest = false;
                } else {
                    mSortType = mPeopleNumType;
                    changeLinePosition(2);
                }
            } else if (buttonView == rbCollect) {
                if (mSortType == mCollectType) {
                    canRequest = false;
                } else {
                    mSortType = mCollectType;
                    changeLinePosition(3);
                }
            }
            if (canRequest) {
                // A new sort restarts from page 1, so the response replaces the list.
                mPageIndex = 1;
                mListView.startOnRefresh();
            }
        }
    }

    @Override
    public void onPullRefresh () {
        // A refresh always restarts at page 1.
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onPullLoadMore () {
        // The page is advanced before loading so loadData asks for the next one: after pages 1 and
        // 2 are shown, this requests page 3.
        mPageIndex += 1;
        loadData();
    }

    @Override
    public void onFocusChange (View v, boolean hasFocus) {
    }

    @Override
    public void onClick (View v) {
        if (v == ibBack) {
            onBackPressed();
        } else if (v == btnFilter) {
            //弹出筛选框
            Intent intent = new Intent(this,ActFilter.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in,0);
        }else if(v == rbPrice){
            // Tapping the active tab flips its direction and reloads from page 1. "1" becomes "0"
            // and the tab is marked selected; "0" becomes "1" and it is unmarked. Tapping another
            // tab switches the sort through setCheckState and keeps that tab's last stored
            // direction.
            if(mSortType == mPriceType){
                String isAscending;
                if(TextUtils.equals("1", mPriceType.getIsAscending())){
                    rbPrice.setSelected(true);
                    isAscending = "0";
                }else{
                    rbPrice.setSelected(false);
                    isAscending = "1";
                }
                mPriceType.setIsAscending(isAscending);
                mPageIndex = 1;
                mListView.startOnRefresh();
            }else{
                setCheckState(rbPrice);
            }
        }else if(v == rbPeopleNum){
            // Same toggle as the price tab, for the browse-count sort.
            if(mSortType == mPeopleNumType){
                String isAscending;
                if(TextUtils.equals("1", mPeopleNumType.getIsAscending())){
                    rbPeopleNum.setSelected(true);
                    isAscending = "0";
                }else{
                    rbPeopleNum.setSelected(false);
                    isAscending = "1";
                }
                mPeopleNumType.setIsAscending(isAscending);
                mPageIndex = 1;
                mListView.startOnRefresh();
            }else{
                setCheckState(rbPeopleNum);
            }
        }else if(v == rbCollect){
            // Same toggle as the price tab, for the collect sort.
            if(mSortType == mCollectType){
                String isAscending;
                if(TextUtils.equals("1", mCollectType.getIsAscending())){
                    rbCollect.setSelected(true);
                    isAscending = "0";
                }else{
                    rbCollect.setSelected(false);
                    isAscending = "1";
                }
                mCollectType.setIsAscending(isAscending);
                mPageIndex = 1;
                mListView.startOnRefresh();
            }else{
                setCheckState(rbCollect);
            }
        }else if(v == rbSalesVolume){
            // Same toggle as the price tab, for the sales sort.
            if(mSortType == mSaleNumType){
                String isAscending;
                if(TextUtils.equals("1", mSaleNumType.getIsAscending())){
                    rbSalesVolume.setSelected(true);
                    isAscending = "0";
                }else{
                    rbSalesVolume.setSelected(false);
                    isAscending = "1";
                }
                mSaleNumType.setIsAscending(isAscending);
                mPageIndex = 1;
                mListView.startOnRefresh();
            }else{
                setCheckState(rbSalesVolume);
            }
        }else if(v == ivClear){
            // Only the text is cleared; mSearchKey and the shown results stay until Enter is
            // pressed.
            etSearchKey.setText("");
            etSearchKey.requestFocus();
        }
    }

    /**
     * 设置RadioButton状态
     * @param rb
     */
    private void setCheckState(View rb){
        // Every tab goes through onCheckedChanged, but only the one equal to rb gets true, so at
        // most one sort change happens.
        onCheckedChanged(rbPrice, rb == rbPrice ? true:false);
        onCheckedChanged(rbCollect, rb == rbCollect ? true:false);
        onCheckedChanged(rbPeopleNum, rb == rbPeopleNum ? true:false);
        onCheckedChanged(rbSalesVolume, rb == rbSalesVolume ? true:false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void changeLinePosition(int position){
        // ObjectAnimator needs API 11, so older devices move the underline by left margin instead.
        // Example: width 1080 and position 2 give an X or leftMargin of 540.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(ivLine, "X", (float) position * mScreenWidth / 4);
            oa.start();
        }else{
            // The underline's parent must supply margin layout params, or this cast throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ivLine.getLayoutParams();
            mlp.leftMargin = mScreenWidth*position/4;
            ivLine.setLayoutParams(mlp);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // onKey is called for both key-down and key-up of Enter. canEnter lets the first one act
        // and blocks repeats for 2 seconds.
        if(canEnter && keyCode == KeyEvent.KEYCODE_ENTER){//键盘回车
            canEnter = false;
           String key = etSearchKey.getText().toString().trim();
            if(!TextUtils.isEmpty(key)){
                //过滤空格
                key = key.replace(" ", "");
                saveSearchKey(key);
                mSearchKey = key;
                mListView.startOnRefresh();
            }else{
                ToastUtil.showMessage(R.string.text_search_key_not_null);
            }
            // The flag is re-enabled on a delay even when the key was empty, so the empty-key
            // toast also shows at most once per 2 seconds.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canEnter = true;
                }
            }, 2000);
        }
        // Returning false leaves the key event to the EditText's own handling.
        return false;
    }

    /**
     * 保存搜索关键字到数据库
     * @param key
     */
    private void saveSearchKey(String key){
        if(!TextUtils.isEmpty(key)){
            // The helper is fetched lazily on the first save and released in onDestroy. ORMLite
            // counts getHelper calls, so each one must be paired with one releaseHelper.
            if(dbHelper == null){
                dbHelper = OpenHelperManager.getHelper(this, SaveDbHelper.class);
            }
            Dao<SearchKeyBean, Integer> searchKeyDao = null;
            try {
                searchKeyDao = dbHelper.getDao(SearchKeyBean.class);
                //先删除重复的
                List<SearchKeyBean> queryList = searchKeyDao.queryForEq("key", key);
                for (SearchKeyBean info:queryList) {
                    searchKeyDao.delete(info);
                }

                //保存关键字
                SearchKeyBean info = new SearchKeyBean();
                info.setKey(key);
                info.setDate(System.currentTimeMillis());
                searchKeyDao.create(info);
            } catch (SQLException e) {
                // A database error is only logged; the search itself still goes ahead.
                Log.e(ActSearchResult.class.getName(), "Unable to save search key", e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released only if saveSearchKey acquired it, which keeps the get and release counts
        // balanced.
        if(dbHelper != null){
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }
}
