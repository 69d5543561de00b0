/*
 * Lists root-level product categories in a pull-to-refresh list. Tapping a row opens either a
 * child-category screen or a goods list. The pull callbacks call loadData, which fetches the
 * categories and hands them to the adapter. getItemView binds each CategoryBean to a recycled row
 * and stores the bean on that row, so the shared click logic can read it back.
 */
package com.android.scjr.daiweina.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.image.ImageLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActClassify;
import com.android.scjr.daiweina.act.ActGoodsList;
import com.android.scjr.daiweina.bean.CategoryBean;
import com.android.scjr.daiweina.bean.CategoryEntity;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.url.HttpUrl;
import com.android.scjr.daiweina.util.ToastUtil;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListFragment;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;

/**
 * 分类
 * 
 */
public class FrmClassify extends SCJRListFragment<CategoryBean> implements
    PullListView.PullListViewListener {

  private ImageLoader mImageLoader;

  @Override
  public void onActivityCreated ( Bundle savedInstanceState ) {
    super.onActivityCreated ( savedInstanceState );
    mImageLoader = new ImageLoader ( getActivity (), R.drawable.img_loading_default );
    mTitleBar.setTitle ( R.string.title_goods_classify );
    mTitleBar.setTitleIcon ( 0 );
    mListView.setPullListener ( this );
    // When the list already holds rows, the pull indicators are only closed and nothing is
    // fetched; an empty list triggers a refresh instead.
    if ( mListData.size () > 0 ) {
      mListView.onRefreshFinish ();
      mListView.onLoadFinish ();
    } else {
      mListView.startOnRefresh ();
    }
  }

  @Override
  protected View getItemView ( int position , View convertView , ViewGroup parent ) {
    ViewHolder viewHolder = null;
    // View-holder reuse: a new row is inflated and its views cached in the tag only when the list
    // has no recycled row to offer.
    if ( convertView == null ) {
      convertView = LayoutInflater.from ( getActivity () ).inflate ( R.layout.item_classify ,
          null );
      viewHolder = new ViewHolder ();
      viewHolder.iv_image = ( ImageView ) convertView.findViewById ( R.id.iv_image );
      viewHolder.tv_name = ( TextView ) convertView.findViewById ( R.id.tv_title );
      viewHolder.tv_desc = ( TextView ) convertView.findViewById ( R.id.tv_desc );
      convertView.setTag ( viewHolder );
    } else {
      viewHolder = ( ViewHolder ) convertView.getTag ();
    }
    CategoryBean bean = mAdapter.getItem ( position );
    viewHolder.tv_name.setText ( bean.getCategoryName () );
    viewHolder.tv_desc.setText ( bean.getCategoryDescription () );
    // The bean goes under a second, keyed tag so it does not overwrite the ViewHolder in the plain
    // tag; the drawable id serves only as a unique key.
    convertView.setTag ( R.drawable.ic_logo , bean );
    convertView.setOnClickListener ( new View.OnClickListener () {

      @Override
      public void onClick ( View v ) {
        CategoryBean b = ( CategoryBean ) v.getTag ( R.drawable.ic_logo );
        // 有子分类时进入下一级分类，否则直接进入商品列表
        if ( b.isHasChildren () ) {
          // Both branches pass the category id under Constant.TAG and its name under
          // Constant.OBJECT; only the target screen differs.
          Intent intent = new Intent ( getActivity (), ActClassify.class );
          intent.putExtra ( Constant.TAG , b.getCategoryId () );
          intent.putExtra ( Constant.OBJECT , b.getCategoryName () );
          startActivity ( intent );
        } else {
          Intent intent = new Intent ( getActivity (), ActGoodsList.class );
          intent.putExtra ( Constant.TAG , b.getCategoryId () );
          intent.putExtra ( Constant.OBJECT , b.getCategoryName () );
          startActivity ( intent );
        }
      }
    } );
    return convertView;
  }

  @Override
  public void onResume () {
    super.onResume ();
    mListView.resetHeaderHeight ();
  }

  private void loadData () {
    HttpClientAsync httpClientAsync = HttpClientAsync.getInstance ();
    // The trailing 0 is the parent id, so every call fetches the same root-level list regardless
    // of mPageIndex.
    StringBuilder sb = new StringBuilder ( HttpUrl.getUrl ( "api/Product/GetCategoryListByParentId/" ) );
    sb.append ( 0 );
    httpClientAsync.get ( sb.toString () , null , "application/json" ,
        new HttpCallBack () {

          @Override
          public void onHttpStarted () {
          }

          @Override
          public void onHttpSuccess ( Object result ) {
            // A response can arrive after the user has left the screen. The isVisible check means
            // nothing touches the list or shows a toast once the fragment is no longer visible.
            if ( isVisible () ) {
              mListView.onRefreshFinish ();
              mListView.onLoadFinish ();
              CategoryEntity entity = ( CategoryEntity ) result;
              if ( entity != null && entity.getData () != null
                  && entity.getData ().size () > 0 ) {
                mAdapter.putData ( entity.getData () );
              } else {
                // A null entity, null data or an empty list all end here with a no-data toast;
                // putData is skipped, so the adapter keeps its previous rows.
                ToastUtil.showMessage ( R.string.text_no_data );
              }
            }
          }

          @Override
          public void onHttpFailure ( Exception error , String msg ) {
            if ( isVisible () ) {
              // The server's message takes precedence; an empty or null msg falls back to the
              // generic failure string.
              if ( !TextUtils.isEmpty ( msg ) ) {
                ToastUtil.showMessage ( msg );
              } else {
                ToastUtil.showMessage ( R.string.text_get_data_fail );
              }
              mListView.onRefreshFinish ();
              mListView.onLoadFinish ();
            }
          }
        } , CategoryEntity.class );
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

  static class ViewHolder {
    private ImageView iv_image;
    private TextView tv_name , tv_desc;
  }
}
