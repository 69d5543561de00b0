/*
 * Shows hot search keywords fetched from the server. When one is tapped, it is recorded in the
 * local search history and the search results for it are opened. loadData requests the hot-key
 * endpoint and hands the keys to the adapter, and getItemView binds each key to a row for the
 * click handler. The ORMLite helper is obtained on the first save and released in onDestroy, so
 * acquire and release stay paired.
 */
package com.android.scjr.daiweina.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActSearchResult;
import com.android.scjr.daiweina.bean.HotKeyEntity;
import com.android.scjr.daiweina.bean.SearchKeyBean;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.db.SaveDbHelper;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 热门搜索
 * 
 */
public class FrmHotSearch extends SCJRListFragment<HotKeyEntity.HotKeyBean> implements
    PullListView.PullListViewListener {
  /**
   * Null until the first keyword is saved; when non-null, a helper reference is held that
   * onDestroy must release.
   */
  private SaveDbHelper dbHelper;

  @Override
  public void onActivityCreated ( Bundle savedInstanceState ) {
    super.onActivityCreated ( savedInstanceState );
    mTitleBar.setVisibility ( View.GONE );
    mListView.setDivider ( new BitmapDrawable ( BitmapFactory.decodeResource ( getResources () ,
        R.drawable.line_horizontal_gray ) ) );
    mListView.setBackgroundColor ( Color.WHITE );
    mListView.setPullListener ( this );
    // startOnRefresh is followed at once by the two finish calls. loadData is private and runs
    // only from the pull callbacks below.
    mListView.startOnRefresh ();
    mListView.onRefreshFinish ();
    mListView.onLoadFinish ();
  }

  private void loadData () {
    HttpClientAsync httpClientAsync = HttpClientAsync.getInstance ();
    StringBuilder sb = new StringBuilder ( HttpUrl.getUrl ( "api/Product/HotSearchKey/" ) );
    sb.append ( 20 );
    httpClientAsync.get ( sb.toString () , null , "application/json" ,
        new HttpCallBack () {

          @Override
          public void onHttpStarted () {
          }

          @Override
          public void onHttpSuccess ( Object result ) {
            // Unlike the category list, these callbacks do not check isVisible, so they update the
            // list and may show toasts after the fragment is hidden.
            mListView.onRefreshFinish ();
            mListView.onLoadFinish ();
            HotKeyEntity entity = ( HotKeyEntity ) result;
            // A null or empty result skips putData, keeping the current rows, and shows the
            // no-data toast instead.
            if ( entity != null && entity.getData () != null
                && entity.getData ().size () > 0 ) {
              mAdapter.putData ( entity.getData () , 0 );
            } else {
              ToastUtil.showMessage ( R.string.text_no_data );
            }
          }

          @Override
          public void onHttpFailure ( Exception error , String msg ) {
            if ( !TextUtils.isEmpty ( msg ) ) {
              ToastUtil.showMessage ( msg );
            } else {
              ToastUtil.showMessage ( R.string.text_get_data_fail );
            }
            mListView.onRefreshFinish ();
            mListView.onLoadFinish ();
          }
        } , HotKeyEntity.class );
  }

  @Override
  protected View getItemView ( int position , View convertView , ViewGroup parent ) {
    ViewHolder viewHolder = null;
    if ( convertView == null ) {
      convertView = LayoutInflater.from ( getActivity () ).inflate ( R.layout.item_news ,
          null );
      viewHolder = new ViewHolder ();
      viewHolder.tvTitle = ( TextView ) convertView.findViewById ( R.id.tv_name );
      convertView.setTag ( viewHolder );
    } else {
      viewHolder = ( ViewHolder ) convertView.getTag ();
    }

    HotKeyEntity.HotKeyBean bean = mAdapter.getItem ( position );
    viewHolder.tvTitle.setText ( bean.getHotKey () );
    // The bean is stored under a keyed tag so the ViewHolder in the plain tag is kept; the click
    // handler reads it back from the clicked view.
    convertView.setTag ( R.drawable.ic_logo , bean );
    convertView.setOnClickListener ( new View.OnClickListener () {

      @Override
      public void onClick ( View v ) {
        HotKeyEntity.HotKeyBean b = ( HotKeyEntity.HotKeyBean ) v.getTag ( R.drawable.ic_logo );
        // History is written before the results screen starts, so the keyword is already saved
        // when ActSearchResult opens.
        saveSearchKey ( b.getHotKey () );
        Intent intent = new Intent ( getActivity () , ActSearchResult.class );
        intent.putExtra ( Constant.OBJECT , b.getHotKey () );
        startActivity ( intent );
      }
    } );
    return convertView;
  }

  @Override
  public void onPullRefresh () {
    mPageIndex = 1;
    loadData ();
  }

  @Override
  public void onPullLoadMore () {
    mPageIndex++;
    loadData ();
  }

  // 保存搜索记录：先删除相同关键字的旧记录，再插入新记录
  private void saveSearchKey ( String key ) {
    // Empty or null keys are ignored: nothing is written and no helper is acquired.
    if ( !TextUtils.isEmpty ( key ) ) {
      if ( dbHelper == null ) {
        dbHelper = OpenHelperManager.getHelper ( getActivity () ,
            SaveDbHelper.class );
      }
      try {
        Dao<SearchKeyBean , Integer> executeDao = dbHelper
            .getDao ( SearchKeyBean.class );
        // Deleting every row whose key column equals the keyword keeps one entry per keyword. For
        // example, tapping the same word twice leaves a single row dated at the second tap.
        List<SearchKeyBean> queryForEq = executeDao.queryForEq (
            "key" , key );
        for ( SearchKeyBean b : queryForEq ) {
          executeDao.delete ( b );
        }
        SearchKeyBean bk = new SearchKeyBean ();
        bk.setKey ( key );
        // The date is the current time in epoch milliseconds.
        bk.setDate ( System.currentTimeMillis () );
        executeDao.create ( bk );
      } catch ( SQLException e ) {
        // A database failure is only logged, and onClick still opens the results screen.
        Log.e ( "FrmHotSearch" , "search key not saved" , e );
      }
    }
  }

  @Override
  public void onDestroy () {
    super.onDestroy ();
    if ( dbHelper != null ) {
      // releaseHelper pairs with the single getHelper call in saveSearchKey; nulling the field
      // makes a later save acquire a fresh helper.
      OpenHelperManager.releaseHelper ();
      dbHelper = null;
    }
  }

  static class ViewHolder {
    private TextView tvTitle;
  }
}
