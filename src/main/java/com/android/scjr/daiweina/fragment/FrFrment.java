/*
 * Specializes the SCJRListFragment list base to Bean items and supplies the getItemView hook that
 * the base declares for building each row.
 */
package com.android.scjr.daiweina.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.android.scjr.daiweina.bean.Bean;
import com.android.scjr.zsgz.SCJRListFragment;

public class FrFrment extends SCJRListFragment<Bean> {

    public void setId(int id){

    }
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
