/*
 * Builds a title bar entirely in code: a left icon TextView, a centered single-line title, and a
 * right container holding optional "more" text and icon, all hidden until set. Clicks on the left
 * icon go to the listener set by setIconOnClickListener if there is one, otherwise to
 * onBackPressed when back is enabled. The right container is shown only while its text or its icon
 * is visible, and setMoreText and setMoreIcon keep that up to date through updateMore. showIcon
 * gives each icon a label chosen from its drawable id.
 */
package com.android.scjr.daiweina.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.scjr.zsgz.R;

/**
 * 标题栏：左边导航图标(id_navigation_icon)，居中标题，右边“更多”(id_titie_rel_more，文字+图标)。
 * 图标是替身图，光看认不出按钮，所以图标旁带一个字。
 */
public class AppTitleBar extends RelativeLayout {
    private TextView mIcon;
    private TextView mTitle;
    private LinearLayout mMore;
    private TextView mMoreText;
    private TextView mMoreIcon;
    private View.OnClickListener mIconListener;
    private boolean mEnableBack;

    public AppTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        // A background given in XML is kept; the default color is applied only when none was set.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.home_buttom));
        }
        setMinimumHeight(dp(48));

        mIcon = newIconText(context);
        mIcon.setId(R.id.id_navigation_icon);
        mIcon.setPadding(pad, pad, pad, pad);
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom listener wins over back. Going back casts the context to Activity, so
                // back only works when this view lives in an Activity.
                if (mIconListener != null) {
                    mIconListener.onClick(v);
                } else if (mEnableBack) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.addRule(ALIGN_PARENT_LEFT);
        iconParams.addRule(CENTER_VERTICAL);
        addView(mIcon, iconParams);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 64dp side margins keep the centered title clear of the left icon and the right
        // container; longer titles end with an ellipsis.
        titleParams.leftMargin = dp(64);
        titleParams.rightMargin = dp(64);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mMore = new LinearLayout(context);
        mMore.setId(R.id.id_titie_rel_more);
        mMore.setOrientation(LinearLayout.HORIZONTAL);
        mMore.setGravity(Gravity.CENTER_VERTICAL);
        mMore.setPadding(pad, pad, pad, pad);
        mMore.setVisibility(View.GONE);
        mMoreText = new TextView(context);
        mMoreText.setTextColor(Color.WHITE);
        mMoreText.setTextSize(15);
        mMoreText.setVisibility(View.GONE);
        mMore.addView(mMoreText);
        mMoreIcon = newIconText(context);
        mMore.addView(mMoreIcon);
        LayoutParams moreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreParams.addRule(ALIGN_PARENT_RIGHT);
        moreParams.addRule(CENTER_VERTICAL);
        addView(mMore, moreParams);
    }

    private TextView newIconText(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(dp(4));
        view.setVisibility(View.GONE);
        return view;
    }

    /** 0 隐藏图标；否则显示图标和它的字 */
    private void showIcon(TextView view, int resId) {
        if (resId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            // Picks the label by drawable id: icon_add shows text_add, icon_setting shows
            // activity_setting, and any other drawable shows text_back.
            view.setText(resId == R.drawable.icon_add ? R.string.text_add
                    : resId == R.drawable.icon_setting ? R.string.activity_setting : R.string.text_back);
            view.setVisibility(View.VISIBLE);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding: at density 1.5, dp(12) is 12*1.5+0.5 = 18.5, which
        // is truncated to 18.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title == null ? "" : title);
    }

    /** 0 隐藏图标 */
    public void setTitleIcon(int resId) {
        showIcon(mIcon, resId);
    }

    public void setIconOnClickListener(View.OnClickListener listener) {
        mIconListener = listener;
    }

    /** 显示返回图标，点击时自己返回 */
    public void setEnableBack(boolean enable) {
        mEnableBack = enable;
        // Disabling hides the icon but keeps any listener set by setIconOnClickListener.
        setTitleIcon(enable ? R.drawable.icon_back : 0);
    }

    /** "" 隐藏文字 */
    public void setMoreText(String text) {
        if (TextUtils.isEmpty(text)) {
            mMoreText.setVisibility(View.GONE);
        } else {
            mMoreText.setText(text);
            mMoreText.setVisibility(View.VISIBLE);
        }
        updateMore();
    }

    public void setMoreIcon(int resId) {
        showIcon(mMoreIcon, resId);
        updateMore();
    }

    public void setMoreOnClickListener(View.OnClickListener listener) {
        mMore.setOnClickListener(listener);
        // A non-null listener makes the container clickable; clearing the listener also turns
        // clickability off.
        mMore.setClickable(listener != null);
    }

    private void updateMore() {
        // The container is visible if either child is visible, so hiding both the text and the
        // icon hides the whole area.
        boolean show = mMoreText.getVisibility() == View.VISIBLE || mMoreIcon.getVisibility() == View.VISIBLE;
        mMore.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
