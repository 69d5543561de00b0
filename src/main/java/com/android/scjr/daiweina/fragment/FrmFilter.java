/*
 * Shows a pull-to-refresh list of filter options whose row text depends on the FilterType passed
 * in the fragment arguments. onActivityCreated reads that type, styles the list and starts a
 * refresh. Each pull calls loadData, which closes the pull indicators and gives the adapter ten
 * new Bean rows. getItemView then labels every row according to the current type.
 */
package com.android.scjr.daiweina.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.scjr.daiweina.bean.Bean;
import com.android.scjr.daiweina.cookie.Constant;
import com.android.scjr.daiweina.view.PullListView;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条件列表
 * 
 */
public class FrmFilter extends SCJRListFragment<Bean> implements PullListView.PullListViewListener {

  /**
   * Set from the arguments under Constant.TAG. It stays null when the arguments lack that key, and
   * the switch in loadData then throws a NullPointerException.
   */
  private FilterType mFilterType;

  public static enum FilterType {
    CATEGORY , BRAND , AREA , PRICE
  }

  @Override
  public void onActivityCreated ( Bundle savedInstanceState ) {
    super.onActivityCreated ( savedInstanceState );
    mTitleBar.setVisibility ( View.GONE );
    Bundle bundle = getArguments ();
    if ( bundle != null && bundle.containsKey ( Constant.TAG ) ) {
      // getSerializable works here because Java enums are Serializable; the caller must have
      // stored a FilterType value under this key.
      mFilterType = ( FilterType ) bundle.getSerializable ( Constant.TAG );
    }
    mListView.setDivider ( new BitmapDrawable ( BitmapFactory.decodeResource ( getResources () ,
        R.drawable.line_horizontal_filter ) ) );
    mListView.setBackgroundColor ( Color.WHITE );
    mListView.setPullListener ( this );
    mListView.startOnRefresh ();
  }

  private void loadData () {
    switch ( mFilterType ) {
      case CATEGORY :
        break;
      case BRAND :
        break;
      case AREA :
        break;
      case PRICE :
        break;
    }
    mListView.onRefreshFinish ();
    mListView.onLoadFinish ();
    List<Bean> list = new ArrayList<Bean> ();
    for ( int i = 0 ; i < 10 ; i++ ) {
      list.add ( new Bean () );
    }
    mAdapter.putData ( list , list.size () );
  }

  @Override
  protected View getItemView ( int position , View convertView , ViewGroup parent ) {
    ViewHolder viewHolder = null;
    if ( convertView == null ) {
      convertView = LayoutInflater.from ( getActivity () ).inflate ( R.layout.item_news ,
          null );
      viewHolder = new ViewHolder ();
      viewHolder.tvTitle = ( TextView ) convertView.findViewById ( R.id.tv_name );
      // Clearing all four compound drawables removes any icons the shared item_news layout places
      // around the title, so filter rows show text only.
      viewHolder.tvTitle.setCompoundDrawables ( null , null , null , null );
      convertView.setTag ( viewHolder );
    } else {
      viewHolder = ( ViewHolder ) convertView.getTag ();
    }

    // No branch matches a null type, so in that case the row keeps whatever text the inflated or
    // recycled view already had.
    if ( mFilterType == FilterType.CATEGORY ) {
      viewHolder.tvTitle.setText ( "分类分类" );
    } else if ( mFilterType == FilterType.BRAND ) {
      viewHolder.tvTitle.setText ( "品牌品牌" );
    } else if ( mFilterType == FilterType.AREA ) {
      viewHolder.tvTitle.setText ( "所在地所在地" );
    } else if ( mFilterType == FilterType.PRICE ) {
      viewHolder.tvTitle.setText ( "价格价格" );
    }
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

  static class ViewHolder {
    private TextView tvTitle;
  }
}
