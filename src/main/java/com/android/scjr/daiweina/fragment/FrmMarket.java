/*
 * Shows a market screen: a pull-to-refresh list of recommended products, with a header holding an
 * auto-advancing banner carousel and its row of indicator dots, plus shortcut entries that open
 * other screens. onCreate builds both adapters first, and onCreateView wires the views, asks for
 * banners and starts a list refresh, whose pull callback fetches the products. The carousel runs
 * as a loop: playNext schedules myRunnable, the runnable moves the pager one page on, and the page
 * listener updates the dots and calls playNext again. The fields mCurrentViewPager, mViewPageSize
 * and isGetBannerOver are shared by the runnable, the banner callback and the page listener.
 */
package com.android.scjr.daiweina.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.image.RecyclingImageView;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActGroupBuying;
import com.android.scjr.daiweina.act.ActIntegral;
import com.android.scjr.daiweina.act.ActNewsCenter;
import com.android.scjr.daiweina.act.ActPanicBuying;
import com.android.scjr.daiweina.act.ActSearch;
import com.android.scjr.daiweina.adapter.MarketGoodsGridAdapter;
import com.android.scjr.daiweina.adapter.MarketGoodsViewPagerAdapter;
import com.android.scjr.daiweina.bean.BannerEntity;
import com.android.scjr.daiweina.bean.RecomProBean;
import com.android.scjr.daiweina.bean.RecomProductEntity;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

import java.util.ArrayList;

public class FrmMarket extends SCJRBaseFragment implements View.OnClickListener, PullListView.PullListViewListener
{

    private EditText     et_search;
    private PullListView gl_goods;

    private LinearLayout ll_grouppurchase;
    private LinearLayout ll_scarebuying;
    private LinearLayout ll_creditsexchange;
    private LinearLayout ll_newscenter;

    private TextView tv_grouppurchase;
    private TextView tv_scarebuying;
    private TextView tv_creditsexchange;
    private TextView tv_newscenter;

    private ViewPager vp_pager;
    private LinearLayout ll_point;

    /**
     * Delay in milliseconds passed to postDelayed, so the carousel advances every 5 seconds.
     */
    private int mJgTime = 5000;
    /**
     * Index of the banner page on screen, written both by the runnable and by onPageSelected so a
     * manual swipe is respected.
     */
    private int mCurrentViewPager;
    /**
     * Banner count from the network response, used as the modulus for wrapping; while it is 0 the
     * runnable does nothing, which also avoids a division by zero.
     */
    private int mViewPageSize;
    private MarketGoodsGridAdapter mGoodsGridAdapter;
    private MarketGoodsViewPagerAdapter mGoodsViewPagerAdapter;

    /**
     * Becomes true only after a banner response with a non-null list has been loaded.
     */
    private boolean isGetBannerOver = false;
    private Handler mHandler = new Handler();

    /**
     * Advances one page and does not repost itself; the next post comes from onPageSelected
     * calling playNext once the page changes.
     */
    private Runnable myRunnable = new Runnable() {

	@Override
	public void run()
	{
	    if (isGetBannerOver && mViewPageSize != 0)
	    {
		mCurrentViewPager = mCurrentViewPager + 1;
		// Wraps past the last page, e.g. with 3 banners and current page 2, (2 + 1) % 3 gives 0,
		// back to the first banner.
		mCurrentViewPager = mCurrentViewPager % mViewPageSize;
		vp_pager.setCurrentItem(mCurrentViewPager);
	    }
	}
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	View v = inflater.inflate(R.layout.fragment_market, container, false);

	et_search = (EditText) v.findViewById(R.id.et_search);
	tv_grouppurchase = (TextView) v.findViewById(R.id.tv_grouppurchase);
	tv_scarebuying = (TextView) v.findViewById(R.id.tv_scarebuying);
	tv_creditsexchange = (TextView) v.findViewById(R.id.tv_creditsexchange);
	tv_newscenter = (TextView) v.findViewById(R.id.tv_newscenter);

	ll_grouppurchase = (LinearLayout) v.findViewById(R.id.ll_grouppurchase);
	ll_scarebuying = (LinearLayout) v.findViewById(R.id.ll_scarebuying);
	ll_creditsexchange = (LinearLayout) v.findViewById(R.id.ll_creditsexchange);
	ll_newscenter = (LinearLayout) v.findViewById(R.id.ll_newscenter);

	ll_grouppurchase.setOnClickListener(this);
	ll_scarebuying.setOnClickListener(this);
	ll_creditsexchange.setOnClickListener(this);
	ll_newscenter.setOnClickListener(this);

	tv_grouppurchase.setOnClickListener(this);
	tv_scarebuying.setOnClickListener(this);
	tv_creditsexchange.setOnClickListener(this);
	tv_newscenter.setOnClickListener(this);
	et_search.setOnClickListener(this);

	gl_goods = (PullListView) v.findViewById(R.id.gl_goods);
	gl_goods.setDivider(null);
	gl_goods.setPullListener(this);
	// The carousel and dot strip sit inside this header, so they scroll with the product list.
	View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_header, null);

	vp_pager = (ViewPager) header.findViewById(R.id.vp_pager);
	ll_point = (LinearLayout) header.findViewById(R.id.ll_point);

	gl_goods.addHeaderView(header);
	// The adapters already exist here because onCreate runs before onCreateView.
	gl_goods.setAdapter(mGoodsGridAdapter);
	vp_pager.setAdapter(mGoodsViewPagerAdapter);
	getBanner();
	// Starts the list's refresh, which reaches onPullRefresh and so getGoodsList.
	gl_goods.startOnRefresh();
	return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	// The adapters belong to the fragment, not the view, so banner data loaded earlier is still
	// there if the view is rebuilt; getBanner checks for it.
	mGoodsGridAdapter = new MarketGoodsGridAdapter(getActivity());
	mGoodsViewPagerAdapter = new MarketGoodsViewPagerAdapter(getActivity());
	super.onCreate(savedInstanceState);

    }

    private void playNext()
    {
	// Cancelling first keeps at most one pending advance, so each page change restarts the full
	// 5-second countdown instead of stacking timers.
	mHandler.removeCallbacks(myRunnable);
	mHandler.postDelayed(myRunnable, mJgTime);
    }

    private void initPoint(LinearLayout view, int size)
    {
	// Without an attached activity there is no context for the dots, so none are added.
	if (getActivity() != null)
	    for (int i = 0; i < size; i++)
	    {
		RecyclingImageView point = new RecyclingImageView(getActivity());
		point.setScaleType(ImageView.ScaleType.FIT_XY);
		// The size is in raw pixels: each dot is 20 by 20 with 3 pixels of padding, and only the
		// first starts highlighted.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
		point.setLayoutParams(lp);
		point.setPadding(3, 3, 3, 3);
		// the dot's index doubles as its view id, looked up again in showPoint
		point.setId(i);
		if (i == 0)
		    point.setImageResource(R.drawable.ic_point1);
		else
		    point.setImageResource(R.drawable.ic_point2);
		view.addView(point);
	    }
    }

    @Override
    public void onPause()
    {
	super.onPause();
	// Stops the carousel while the screen is not in the foreground; onResume schedules it again.
	mHandler.removeCallbacks(myRunnable);
    }

    @Override
    public void onResume()
    {
	super.onResume();
	mHandler.postDelayed(myRunnable, mJgTime);
    }

    @Override
    public void onClick(View v)
    {
	// The container and its label share a target screen, so a tap on either opens the same
	// activity; other ids are ignored.
	switch (v.getId())
	{
	case R.id.et_search:
	    showActivity(ActSearch.class);
	    break;
	case R.id.ll_grouppurchase:
	case R.id.tv_grouppurchase:
	    showActivity(ActGroupBuying.class);
	    break;
	case R.id.ll_scarebuying:
	case R.id.tv_scarebuying:
	    showActivity(ActPanicBuying.class);
	    break;
	case R.id.ll_creditsexchange:
	case R.id.tv_creditsexchange:
	    showActivity(ActIntegral.class);
	    break;
	case R.id.ll_newscenter:
	case R.id.tv_newscenter:
	    showActivity(ActNewsCenter.class);
	    break;
	default:
	    break;
	}
    }

    private void getBanner()
    {
	// If banners were loaded before, the dots and listener are rebuilt from the adapter instead of
	// fetching again.
	if (mGoodsViewPagerAdapter.getCount() > 0)
	{
	    initPoint(ll_point, mGoodsViewPagerAdapter.getCount());
	    vp_pager.setOnPageChangeListener(new MyPageChangeListener(mGoodsViewPagerAdapter.getCount(), ll_point));
	    playNext();
	}
	else
	{
	    HttpClientAsync client = HttpClientAsync.getInstance();
	    // The response is parsed into BannerEntity before it reaches onHttpSuccess.
	    client.get(HttpUrl.getUrl("api/Product/GetBanners/1/15"), null, "application/json", new HttpCallBack() {

		@Override
		public void onHttpStarted()
		{

		}

		@Override
		public void onHttpSuccess(Object result)
		{
		    BannerEntity entity = (BannerEntity) result;
		    if (entity != null)
		    {
			ArrayList<BannerEntity.BannerBean> goodsList = entity.getData();
			if (goodsList != null)
			{
			    // The adapter must hold the data before the dots, listener and timer are set up,
			    // since they all depend on the page count.
			    mGoodsViewPagerAdapter.initData(goodsList);
			    mViewPageSize = goodsList.size();
			    initPoint(ll_point, goodsList.size());
			    isGetBannerOver = true;
			    vp_pager.setOnPageChangeListener(new MyPageChangeListener(mViewPageSize, ll_point));
			    playNext();
			}
		    }
		}

		@Override
		public void onHttpFailure(Exception error, String msg)
		{
		    // Failure only shows the server message, and only while the fragment is visible with a
		    // non-empty message; the carousel stays idle.
		    if (isVisible())
		    {
			if (!StringUtil.isEmpty(msg))
			    ToastUtil.showMessage(msg);
		    }
		}
	    }, BannerEntity.class);

	}
    }

    /**
     * Keeps the dots in step with the pager and restarts the auto-advance timer on every page
     * change.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener
    {
	private LinearLayout mView;
	private int mCount;

	public MyPageChangeListener(int count, LinearLayout view)
	{
	    this.mCount = count;
	    mView = view;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
	    // A position at or beyond the known count skips the dot update, since there are no dots
	    // for it.
	    if (mCount > position)
		showPoint(mCount, position);
	    mCurrentViewPager = position;
	    playNext();
	}

	private void showPoint(int count, int selectIndex)
	{
	    for (int i = 0; i < count; i++)
	    {
		// Finds each dot by the index id that initPoint gave it.
		ImageView whichSel = (ImageView) mView.findViewById(i);
		if (i == selectIndex)
		    whichSel.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_point1));
		else
		    whichSel.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_point2));
	    }
	}
    }

    /**
     * Loads recommended products for the signed-in user, or user 0 when signed out, e.g. a
     * signed-out request goes to api/Product/GetRecommendProducts/0/0.
     */
    private void getGoodsList()
    {
	HttpClientAsync client = HttpClientAsync.getInstance();
	String url = "api/Product/GetRecommendProducts/0/";
	if (!ShareCookie.isLoginAuth())
	    url = HttpUrl.getUrl(url + "0");
	else
	    url = HttpUrl.getUrl(url + ShareCookie.getUserId());

	client.get(url, null, "application/json", new HttpCallBack() {

	    @Override
	    public void onHttpStarted()
	    {

	    }

	    @Override
	    public void onHttpSuccess(Object result)
	    {
		// A response arriving after the fragment stops being visible is ignored.
		if (isVisible())
		{
		    RecomProductEntity entity = (RecomProductEntity) result;
		    if (entity != null)
		    {
			ArrayList<RecomProBean> goodsList = entity.getData();
			// An empty or missing list leaves the products already shown unchanged.
			if (goodsList != null && goodsList.size() > 0)
			{
			    mGoodsGridAdapter.putData(goodsList, goodsList.size());
			}
		    }
		}
		// The refresh is finished on every response, used or not, so the pull indicator never
		// stays stuck.
		gl_goods.onRefreshFinish();
	    }

	    @Override
	    public void onHttpFailure(Exception error, String msg)
	    {

		if (isVisible())
		{
		    if (!StringUtil.isEmpty(msg))
			ToastUtil.showMessage(msg);
		}
		// Failure also ends the refresh, so the user can pull again to retry.
		gl_goods.onRefreshFinish();
	    }
	}, RecomProductEntity.class);
    }

    @Override
    public void onPullRefresh()
    {
	getGoodsList();
    }

    @Override
    public void onPullLoadMore()
    {

    }

}
