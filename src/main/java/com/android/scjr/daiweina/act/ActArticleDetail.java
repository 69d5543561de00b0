/*
 * Shows one article, either a news item or a help-center entry, fetched by id. initViews reads the
 * id, an optional title and a mode flag from the launching Intent, then starts one of two GET
 * requests: the presence of Constant.TAG selects the help request, its absence the news one. Each
 * request's callback shows a waiting dialog on start and dismisses it on either outcome. On
 * success it passes the parsed bean to a refresh method that fills the title, date and WebView.
 * The WebView is configured, including hiding its zoom buttons, before any content arrives.
 */
package com.android.scjr.daiweina.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.android.scjr.daiweina.bean.HelpCenterValue;
import com.android.scjr.daiweina.bean.HelpCenterValueEntity;
import com.android.scjr.daiweina.bean.NewsInfoBean;
import com.android.scjr.daiweina.bean.NewsInfoDetailEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.ui.AppTitleBar;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseActivity;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class ActArticleDetail extends SCJRBaseActivity implements View.OnClickListener
{

    private TextView mTvTitle;
    private TextView mTvDate;
    /**
     * Renders the article body from an HTML string passed as data, not from a page loaded by URL.
     */
    private WebView mWvContent;
    /**
     * Id appended to the request path; filled from Constant.LOGID, with -1 as the getIntExtra
     * fallback when the extra holds no int.
     */
    private int mArticleId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_article_detail);
        this.initViews();
    }

    private void initViews()
    {
        mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar1);
        mTitleBar.setTitle("详情");
        mTitleBar.setTitleIcon(R.drawable.icon_back);
        mTitleBar.setIconOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mWvContent = (WebView) findViewById(R.id.tv_content);
        // Overlay scrollbars are drawn over the content, so they take no width away from the page.
        mWvContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWvContent.getSettings().setDefaultTextEncodingName("utf-8");
        // Built-in zoom enables pinch zooming; the next call hides the on-screen zoom buttons that
        // come with it, so only gestures remain.
        mWvContent.getSettings().setBuiltInZoomControls(true);
        setZoomControlGone(mWvContent);
        Intent intent = this.getIntent();
        if (intent.hasExtra(Constant.LOGID))
        {
            mArticleId = intent.getIntExtra(Constant.LOGID, -1);
        }
        // -1 is the explicit getIntExtra default, so an id extra of the wrong type also backs out
        // of the screen.
        if (mArticleId == -1)
        {
            this.onBackPressed();
        }
        // A title extra replaces the default "详情" title set just above.
        if (intent.hasExtra(Constant.TITLE))
        {
            String title = intent.getStringExtra(Constant.TITLE);
            mTitleBar.setTitle(title);
        }
        // Only the presence of Constant.TAG matters, not its value: present loads a help entry,
        // absent loads a news item.
        if (intent.hasExtra(Constant.TAG))
        {
            this.loadHelpData();
        }
        else
            this.loadNewsData();
    }

    private void loadNewsData()
    {
        HttpClientAsync client = HttpClientAsync.getInstance();
        // The id is concatenated after the path returned by HttpUrl.getUrl, so id 42 requests a
        // path ending in "GetNewDetail/42"; the response is parsed into NewsInfoDetailEntity, the
        // class passed as the last argument.
        client.get(HttpUrl.getUrl("api/News/GetNewDetail/") + mArticleId, null,
                "application/json", new HttpCallBack()
                {

                    @Override
                    public void onHttpSuccess(Object obj)
                    {
                        dismissWaitingDialog();
                        NewsInfoDetailEntity entity = (NewsInfoDetailEntity) obj;
                        // A null entity or null data payload counts as no data: only a toast is
                        // shown and the views keep their layout defaults.
                        if (entity != null && entity.getData() != null)
                        {
                            refreshNewsViews(entity.getData());
                        }
                        else
                            ToastUtil.showMessage(R.string.text_no_data);
                    }

                    @Override
                    public void onHttpStarted()
                    {
                        showWaitingDialog();
                    }

                    @Override
                    public void onHttpFailure(Exception e, String msg)
                    {
                        dismissWaitingDialog();
                        // A message from the failure callback is preferred; an empty or null one
                        // falls back to the generic fetch-failure string.
                        if (!TextUtils.isEmpty(msg))
                        {
                            ToastUtil.showMessage(msg);
                        }
                        else
                        {
                            ToastUtil.showMessage(R.string.text_get_data_fail);
                        }
                    }
                }, NewsInfoDetailEntity.class);
    }

    private void loadHelpData()
    {
        HttpClientAsync client = HttpClientAsync.getInstance();
        // Same flow as loadNewsData, but against the help-center path and parsed into
        // HelpCenterValueEntity.
        client.get(HttpUrl.getUrl("api/HelpCenter/GetHelpDetail/") + mArticleId, null,
                "application/json", new HttpCallBack()
                {

                    @Override
                    public void onHttpSuccess(Object obj)
                    {
                        dismissWaitingDialog();
                        HelpCenterValueEntity entity = (HelpCenterValueEntity) obj;
                        if (entity != null && entity.getData() != null)
                        {
                            refreshHelpViews(entity.getData());
                        }
                        else
                            ToastUtil.showMessage(R.string.text_no_data);
                    }

                    @Override
                    public void onHttpStarted()
                    {
                        showWaitingDialog();
                    }

                    @Override
                    public void onHttpFailure(Exception e, String msg)
                    {
                        dismissWaitingDialog();
                        if (!TextUtils.isEmpty(msg))
                        {
                            ToastUtil.showMessage(msg);
                        }
                        else
                        {
                            ToastUtil.showMessage(R.string.text_get_data_fail);
                        }
                    }
                }, HelpCenterValueEntity.class);
    }

    private void refreshNewsViews(NewsInfoBean bean)
    {
        mTvTitle.setText(bean.getNewsTitle());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getCreateTime goes to the java.sql.Date long constructor, so it is read as milliseconds
        // since the epoch, then formatted with both date and time in the device's default time
        // zone.
        Date date = new Date(bean.getCreateTime());
        mTvDate.setText(sdf.format(date));
        // Empty content leaves the WebView blank; a null MIME type makes WebView treat the data as
        // text/html, and utf-8 matches the encoding set in initViews.
        if (!TextUtils.isEmpty(bean.getNewsContent()))
        {
            mWvContent.loadDataWithBaseURL(null, bean.getNewsContent(), null, "utf-8", null);
        }
    }

    private void refreshHelpViews(HelpCenterValue bean)
    {
        mTvTitle.setText(bean.getHelpName());
        // Help entries carry no timestamp, so the date row is removed from the layout rather than
        // left empty.
        mTvDate.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.getHelpContent()))
        {
            mWvContent.loadDataWithBaseURL(null, bean.getHelpContent(), null, "utf-8", null);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.id_navigation_icon)
        {
            this.onBackPressed();
        }
    }

    //  禁止WebView的内置缩放按键
    public void setZoomControlGone(View view)
    {
        Field mZoomControlField;

        try
        {
            // Reflection swaps WebView's private zoom controller for a fresh one whose controls
            // are already hidden; if the field does not exist, NoSuchFieldException is caught and
            // printed and the stock buttons stay.
            mZoomControlField = WebView.class.getDeclaredField("mZoomButtonsController");
            mZoomControlField.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try
            {
                // The passed view must be a WebView for this set to succeed; otherwise
                // IllegalArgumentException is caught and printed.
                mZoomControlField.set(view, mZoomButtonsController);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
    }
}
