/*
 * Lists the child categories of one parent category and lets the user drill down. The parent id
 * and an optional title arrive as Intent extras, and onCreate starts a refresh on the pull list.
 * The pull list's refresh and load-more callbacks both call loadData, which GETs the children of
 * mParentId and hands the whole list to the adapter inherited from SCJRListActivity. Tapping a row
 * opens another ActClassify when the category has children, so each level stacks as its own
 * activity, or ActGoodsList for a leaf category.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.image.ImageLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.CategoryBean;
import com.android.scjr.daiweina.bean.CategoryEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

/**
 * 商品分类
 */
public class ActClassify extends SCJRListActivity<CategoryBean>implements
        PullListView.PullListViewListener, View.OnClickListener
{

    private ImageLoader mImageLoader;
    /**
     * -1 means no parent id was supplied; onCreate backs out in that case.
     */
    private int mParentId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mImageLoader = new ImageLoader(this, R.drawable.img_loading_default);
        mTitleBar.setTitle(R.string.title_goods_classify);
        mTitleBar.setTitleIcon(R.drawable.icon_back);
        mTitleBar.setIconOnClickListener(this);
        mListView.setPullListener(this);

        Intent intent = this.getIntent();
        if (intent.hasExtra(Constant.TAG))
        {
            // Constant.TAG carries the parent category id and Constant.OBJECT the display title;
            // the row click handler writes the same two keys when it opens the next level.
            mParentId = intent.getIntExtra(Constant.TAG, -1);
            String title = intent.getStringExtra(Constant.OBJECT);
            if(!TextUtils.isEmpty(title)){
                mTitleBar.setTitle(title);
            }
        }
        if (mParentId == -1)
        {
            this.onBackPressed();
        }
        mListView.startOnRefresh();
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // Recycled rows reuse the holder stored in their tag, skipping inflation and the
        // findViewById lookups.
        if (view == null)
        {
            view = LayoutInflater.from(this).inflate(R.layout.item_classify, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            view.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) view.getTag();
        CategoryBean bean = mAdapter.getItem(position);
        viewHolder.tv_name.setText(bean.getCategoryName());
        viewHolder.tv_desc.setText(bean.getCategoryDescription());
        // The bean is stored under a keyed tag, with a resource id as the key as keyed tags
        // require, so the click handler reads the row's current bean from the view itself.
        view.setTag(R.drawable.ic_logo, bean);
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                CategoryBean b = (CategoryBean) v.getTag(R.drawable.ic_logo);
                // Categories with children reopen this activity one level deeper, e.g. tapping a
                // bean with id 7 starts ActClassify with TAG=7 and its name as the title; leaves
                // go to ActGoodsList with the same two extras.
                if (b.isHasChildren())
                {
                    Intent intent = new Intent(ActClassify.this, ActClassify.class);
                    intent.putExtra(Constant.TAG, b.getCategoryId());
                    intent.putExtra(Constant.OBJECT, b.getCategoryName());
                    ActClassify.this.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(ActClassify.this, ActGoodsList.class);
                    intent.putExtra(Constant.TAG, b.getCategoryId());
                    intent.putExtra(Constant.OBJECT, b.getCategoryName());
                    ActClassify.this.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Caches a row's child views so getItemView binds text without searching the row's hierarchy
     * again.
     */
    static class ViewHolder
    {
        // 商品图片
        private ImageView iv_image;

        // 商品名
        private TextView tv_name;

        // 商品描述
        private TextView tv_desc;
    }

    private void loadData()
    {
        HttpClientAsync client = HttpClientAsync.getInstance();
        // The request is keyed only by mParentId; mPageIndex does not enter the URL, so each call
        // fetches the complete child list.
        client.get(HttpUrl.getUrl("api/Product/GetCategoryListByParentId/") + mParentId, null,
                "application/json", new HttpCallBack()
                {

                    @Override
                    public void onHttpSuccess(Object obj)
                    {
                        // Both the refresh and load-more states are ended whichever gesture
                        // started the request, so the list's indicators stop either way.
                        mListView.onRefreshFinish();
                        mListView.onLoadFinish();
                        CategoryEntity entity = (CategoryEntity) obj;
                        // An empty list is treated like missing data: a toast and no adapter
                        // update.
                        if (entity != null && entity.getData() != null
                                && entity.getData().size() > 0)
                        {
                            mAdapter.putData(entity.getData(), entity.getData().size()); // the whole list: nothing more to load
                        }
                        else
                        {
                            ToastUtil.showMessage(R.string.text_no_data);
                        }
                    }

                    @Override
                    public void onHttpStarted()
                    {

                    }

                    @Override
                    public void onHttpFailure(Exception e, String msg)
                    {

                        // Prefers the message from the failure callback and falls back to the
                        // generic fetch-failure string when it is empty or null.
                        if (!TextUtils.isEmpty(msg))
                        {
                            ToastUtil.showMessage(msg);
                        }
                        else
                        {
                            ToastUtil.showMessage(R.string.text_get_data_fail);
                        }
                        // The list states are ended after the toast, so a failed request still
                        // releases the pull indicators.
                        mListView.onRefreshFinish();
                        mListView.onLoadFinish();

                    }
                }, CategoryEntity.class);
    }

    @Override
    public void onPullRefresh()
    {
        // A refresh resets the page counter to 1 before reloading.
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onPullLoadMore()
    {
        // Load-more advances the counter, then calls the same loadData as a refresh.
        mPageIndex++;
        loadData();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.id_navigation_icon)
        {
            this.onBackPressed();
        }
    }
}
