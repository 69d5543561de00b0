/*
 * Lists paged comments on one product and shows a comment footer only to users the server allows
 * to comment. checkCanComment asks the server for eligibility and stores the answer in canComment.
 * showComment and disshowComment then fill or clear the footer container ll to match. Because
 * onCreateView runs before onActivityCreated, the footer is first cleared and then filled once the
 * check returns; a view rebuilt later uses the last stored answer. Submitting a comment reloads
 * page 1 and repeats the eligibility check, and setId must be called before onActivityCreated
 * since every request uses the id field.
 */
package com.android.scjr.daiweina.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActLogin;
import com.android.scjr.daiweina.bean.CommentEntity;
import com.android.scjr.daiweina.bean.ProductCommentEntity;
import com.android.scjr.daiweina.cookie.ShareCookie;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.CommUtil;
import com.android.scjr.daiweina.util.StringUtil;
import com.android.scjr.daiweina.util.TimeToUtil;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;

import java.util.ArrayList;

/**
 * 产品评论
 */
public class FrmProductReviews extends
        SCJRListFragment<ProductCommentEntity.ProductCommentBean> implements
        PullListView.PullListViewListener, SCJRListFragment.AddHeaderViewCallBack {

    private int id;
    private TextView tvSend;
    private EditText etContext;
    /**
     * Last eligibility answer, from the server or from a submitted comment. It stays false until
     * the check returns 1, and stays false for logged-out users.
     */
    private boolean canComment = false;
    /**
     * Footer container found in onCreateView; showComment and disshowComment need it set, so their
     * asynchronous callers depend on the view already existing.
     */
    private LinearLayout ll;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started alongside the list refresh. The two requests touch separate views: the check
        // touches only the footer and loadData only the list.
        checkCanComment();
        mListView.setPullListener(this);
        mListView.startOnRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ll = (LinearLayout) view.findViewById(R.id.layout_bottom);
        // On first creation canComment is still false here, so the footer starts empty until
        // checkCanComment answers.
        if (canComment) {
            showComment();
        } else {
            disshowComment();
        }
        return view;
    }

    private void showComment() {
        // Called from network callbacks, so a detached fragment skips building the footer.
        if (getActivity() != null) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_product_refer, null);
            etContext = (EditText) v.findViewById(R.id.et_content);
            tvSend = (TextView) v.findViewById(R.id.tv_send);
            tvSend.setText("发表评论");
            tvSend.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String msg = etContext.getText().toString();
                    // Only the text is checked here; login is checked again in comment. Empty text
                    // and text over 200 characters are rejected with a toast.
                    if (StringUtil.isEmpty(msg)) {
                        ToastUtil.showMessage("请输入评论内容");
                    } else if (msg.length() > 200) {
                        ToastUtil.showMessage("评论内容最多200个字");
                    } else {
                        comment(msg);
                    }
                }
            });
            // Clearing first keeps repeated calls from stacking several footers.
            ll.removeAllViews();
            ll.addView(v);
        }
    }

    private void disshowComment() {
        ll.removeAllViews();
    }

    public void setId(int id) {
        this.id = id;
    }

    private void loadData(int id) {

        mTitleBar.setVisibility(View.GONE);

        HttpClientAsync client = HttpClientAsync.getInstance();
        // The path holds the product id, the page index and a page size of 15; for example, a
        // refresh for id 7 requests GetProductComments/7/1/15.
        client.get(HttpUrl.getUrl("api/Product/GetProductComments/" + id + "/" + mPageIndex + "/15"), null, "application/json", new HttpCallBack() {

            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpFailure(Exception e, String strMsg) {
                if (!StringUtil.isEmpty(strMsg))
                    ToastUtil.showMessage(strMsg);
                // A failed load-more gives back its page increment, so the same page is requested
                // again next time; page 1 stays 1.
                if (mPageIndex > 1)
                    mPageIndex--;
                if (mListData.size() == 0)
                    showEmptyView("暂无评论");
                // Both indicators stop, since the request may come from either a refresh or a
                // load-more.
                mListView.onRefreshFinish();
                mListView.onLoadFinish();
            }

            @Override
            public void onHttpSuccess(Object data) {
                ProductCommentEntity entity = (ProductCommentEntity) data;
                ArrayList<ProductCommentEntity.ProductCommentBean> list = entity.getData();
                // With a null list the held items stay as they were. The empty view appears only
                // if nothing is held after putData.
                if (list != null) {
                    mAdapter.putData(list);
                    if (mListData.size() == 0) {
                        showEmptyView("暂无评论");
                    } else {
                        initListView();
                    }
                }

                mListView.onRefreshFinish();
                mListView.onLoadFinish();
            }
        }, ProductCommentEntity.class);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_product_reviews, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The reply container is emptied on every bind because a recycled row may hold views added
        // for a previous item.
        holder.llReplyContent.removeAllViews();

        ProductCommentEntity.ProductCommentBean bean = mListData.get(position);
        if (bean != null) {
            holder.tvColor.setVisibility(View.GONE);
            String name = bean.getUserName();
            holder.tvContent.setText(bean.getContent());
            String time = bean.getCreatTime();
            // The time is read as a decimal count of seconds and multiplied by 1000 to get
            // milliseconds. For example, "1500000000" becomes 1500000000000 before it is formatted
            // as year, month and day. An empty value clears the date.
            if (!StringUtil.isEmpty(time))
                holder.tvDate.setText(TimeToUtil.getSystemTimeSetFormat(Long.parseLong(time) * 1000, "yyyy年MM月dd日"));
            else
                holder.tvDate.setText("");
            // Mask phone numbers and e-mail addresses before showing the buyer's name
            if (CommUtil.isMobileNO(name)) {
                // The lookbehind lets a match begin only three characters after the end of the
                // last match, so the first match covers characters 4 to 7. For example,
                // 13812345678 becomes 138****5678, and the four digits left over are too few to
                // match again.
                name = name.replaceAll("(?<=\\G.{3})(\\d{1})(\\d{3})", "****");
            } else if (CommUtil.checkEmail(name)) {
                String[] names = name.split("@");
                if (names.length > 1) {
                    String name1;
                    if (names[0].length() > 2) {
                        name1 = names[0].substring(0, 2);
                    } else {
                        name1 = names[0];
                    }
                    String name2 = names[1];
                    name = name1 + "***@" + name2;
                }
            }
            holder.tvBuyer.setText(name);
        }

        convertView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    @Override
    public void onPullRefresh() {
        // A refresh restarts from page 1.
        mPageIndex = 1;
        loadData(id);

    }

    @Override
    public void onPullLoadMore() {
        // Incremented before the request; the failure path in loadData reverts it.
        mPageIndex++;
        loadData(id);
    }

    @Override
    public void addHeaderView() {
    }

    /**
     * Runs only for logged-in users; otherwise nothing is requested and the footer keeps its
     * current state. A data value of 1 allows commenting, while any other value or a failed
     * request clears the footer.
     */
    private void checkCanComment() {
        if (ShareCookie.isLoginAuth()) {
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams param = new HttpParams();

            client.post(HttpUrl.getUrl("api/Product/JudgeUserToComment/" + id + "/" + ShareCookie.getUserId()), param, "application/json", new HttpCallBack() {

                @Override
                public void onHttpStarted() {
                }

                @Override
                public void onHttpSuccess(Object data) {
                    CommentEntity entity = (CommentEntity) data;
                    int code = entity.getData();
                    canComment = code == 1;
                    if (canComment) {
                        showComment();
                    } else {
                        disshowComment();
                    }
                }

                @Override
                public void onHttpFailure(Exception e, String strMsg) {
                    disshowComment();
                }
            }, CommentEntity.class);
        }
    }

    private void comment(String content) {
        // Login is checked again at send time; a logged-out user is sent to the login screen with
        // the text left in place.
        if (!ShareCookie.isLoginAuth()) {
            showActivity(ActLogin.class);
        } else {
            showWaitingDialog();
            HttpClientAsync client = HttpClientAsync.getInstance();
            HttpParams param = new HttpParams();

            param.put("UserId", ShareCookie.getUserId());
            param.put("ProductId", id);
            param.put("Content", content);
            client.post(HttpUrl.getUrl("api/Product/SubmitProductComment/"), param, "application/json", new HttpCallBack() {

                @Override
                public void onHttpStarted() {
                }

                @Override
                public void onHttpSuccess(Object data) {
                    dismissWaitingDialog();
                    CommentEntity entity = (CommentEntity) data;

                    String msg = entity.getMessage();

                    if (!StringUtil.isEmpty(msg))
                        ToastUtil.showMessage(msg);

                    // A data value of 1 means the comment was stored. Only then is the form closed
                    // and canComment set to false.
                    boolean isFinish = entity.getData() == 1;

                    canComment = !isFinish;

                    if (isFinish) {
                        etContext.setText("");
                        disshowComment();
                        // The keyboard is hidden through the window token of ll, the footer
                        // container.
                        InputMethodManager imm = (InputMethodManager) ll.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ll.getWindowToken(), 0);
                        // Reloads page 1 so the new comment can appear. It then asks the server
                        // again whether another comment is allowed, which may bring the footer
                        // back.
                        onPullRefresh();
                        checkCanComment();
                    }
                }

                @Override
                public void onHttpFailure(Exception e, String strMsg) {
                    // On failure the dialog closes and the typed text stays for another try.
                    dismissWaitingDialog();
                    if (!StringUtil.isEmpty(strMsg))
                        ToastUtil.showMessage(strMsg);
                }
            }, CommentEntity.class);
        }
    }

    class ViewHolder {
        public TextView tvBuyer, tvContent, tvColor, tvDate;
        public ImageView ivImage;
        public LinearLayout llReplyContent;

        public ViewHolder(View v) {
            ivImage = (ImageView) v.findViewById(R.id.iv_image);
            tvBuyer = (TextView) v.findViewById(R.id.tv_buyer);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvColor = (TextView) v.findViewById(R.id.tv_color);
            tvDate = (TextView) v.findViewById(R.id.tv_date);
            llReplyContent = (LinearLayout) v.findViewById(R.id.layout_replyContent);
        }
    }

}
