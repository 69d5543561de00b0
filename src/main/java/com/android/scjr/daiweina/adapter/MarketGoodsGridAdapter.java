/*
 * Binds each recommended series to a grid cell holding a title and up to five product images.
 * getView reuses cells through a ViewHolder stored as the view tag and sizes the picture strip
 * once, when a cell is first inflated. The series' product list decides which image slots show:
 * product 0 goes to the fifth image view, and products 1 to 4 fill the first four in order.
 * Tapping the title opens ActHotGoods for the series, and tapping the first two small images opens
 * ActGoodsDetail for products 1 and 2.
 */
package com.android.scjr.daiweina.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.image.ImageLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.scjr.daiweina.act.ActGoodsDetail;
import com.android.scjr.daiweina.act.ActHotGoods;
import com.android.scjr.daiweina.bean.RecomProBean;
import com.android.scjr.daiweina.bean.SimpleProductBean;
import com.android.scjr.zsgz.R;
import com.android.scjr.zsgz.SCJRBaseAdapter;
import com.android.scjr.zsgz.SCJRBaseApplication;

import java.util.ArrayList;

/**
 * 首頁商品更多列表--ItemView頁面
 * Description: 创建item并且填充数据
 */

public class MarketGoodsGridAdapter extends SCJRBaseAdapter<RecomProBean> {

    /**
     * Created once per adapter with the default loading placeholder and shared by the image slots
     * of every cell.
     */
    private ImageLoader mImageLoader;

    public MarketGoodsGridAdapter(Context ctx) {
        super(ctx);
        mImageLoader = new ImageLoader(ctx, R.drawable.img_loading_default);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_marketlist, null);
            viewHolder.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
            viewHolder.iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
            viewHolder.iv_pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
            viewHolder.iv_pic4 = (ImageView) convertView.findViewById(R.id.iv_pic4);
            viewHolder.iv_pic5 = (ImageView) convertView.findViewById(R.id.iv_pic5);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
            //设置控件宽高
            ViewGroup.LayoutParams param1 = viewHolder.ll_pic.getLayoutParams();
            // The strip height is half of SCJRBaseApplication.mWidth after subtracting one, using
            // integer division, so a value of 1080 gives 539. This runs only for freshly inflated
            // cells; recycled ones keep the size set then.
            param1.height = (SCJRBaseApplication.mWidth - 1) / 2;
            param1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHolder.ll_pic.setLayoutParams(param1);
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell brings back its holder with the previous row's state, so
            // visibilities and images must be set again on every call. Each branch below sets all
            // five slots for that reason.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RecomProBean bean = getItem(position);
        if (bean != null) {
            viewHolder.tv_title.setText(bean.getSeriesType());
            // A null product list is treated as empty, which sends the cell to the last branch and
            // hides all five image slots.
            final ArrayList<SimpleProductBean> list = bean.getProducts() != null ? bean.getProducts() : new ArrayList<SimpleProductBean>();
            if (list != null) {
                // Branches test from the largest count down. A list with more than five products
                // still fills only five slots and ignores the rest.
                if (list.size() > 4) {
                    viewHolder.iv_pic1.setVisibility(View.VISIBLE);
                    viewHolder.iv_pic2.setVisibility(View.VISIBLE);
                    viewHolder.iv_pic3.setVisibility(View.VISIBLE);
                    viewHolder.iv_pic4.setVisibility(View.VISIBLE);
                    viewHolder.iv_pic5.setVisibility(View.VISIBLE);

                    SimpleProductBean product0 = list.get(0);
                    SimpleProductBean product1 = list.get(1);
                    SimpleProductBean product2 = list.get(2);
                    SimpleProductBean product3 = list.get(3);
                    SimpleProductBean product4 = list.get(4);
                    if (product0 != null) {
                        // Product 0 goes to iv_pic5 in every non-empty branch. A null entry is
                        // skipped, and its slot keeps the visibility set above.
                        mImageLoader.loadImage(product0.getProductImage(), viewHolder.iv_pic5);
                    }
                    if (product1 != null) {
                        mImageLoader.loadImage(product1.getProductImage(), viewHolder.iv_pic1);
                    }
                    if (product2 != null) {
                        mImageLoader.loadImage(product2.getProductImage(), viewHolder.iv_pic2);
                    }

                    if (product3 != null) {
                        mImageLoader.loadImage(product3.getProductImage(), viewHolder.iv_pic3);
                    }
                    if (product4 != null) {
                        mImageLoader.loadImage(product4.getProductImage(), viewHolder.iv_pic4);
                    }

                } else if (list.size() > 3) {
                    viewHolder.iv_pic1.setVisibility(View.VISIBLE);
                    viewHolder.iv_pic2.setVisibility(View.VISIBLE);
                    viewHolder.iv_pic3.setVisibility(View.VISIBLE);
                    // With four products the fourth small slot has no product. INVISIBLE keeps its
                    // space so the other images stay in their grid positions.
                    viewHolder.iv_pic4.setVisibility(View.INVISIBLE);
                    viewHolder.iv_pic5.setVisibility(View.VISIBLE);

                    SimpleProductBean product0 = list.get(0);
                    SimpleProductBean product1 = list.get(1);
                    SimpleProductBean product2 = list.get(2);
                    SimpleProductBean product3 = list.get(3);
                    if (product0 != null) {
                        mImageLoader.loadImage(product0.getProductImage(), viewHolder.iv_pic5);
                    }
                    if (product1 != null) {
                        mImageLoader.loadImage(product1.getProductImage(), viewHolder.iv_pic1);
                    }
                    if (product2 != null) {
                        mImageLoader.loadImage(product2.getProductImage(), viewHolder.iv_pic2);
                    }

                    if (product3 != null) {
                        mImageLoader.loadImage(product3.getProductImage(), viewHolder.iv_pic3);
                    }
                } else if (list.size() > 2) {
                    viewHolder.iv_pic1.setVisibility(View.VISIBLE);
                    viewHolder.iv_pic2.setVisibility(View.VISIBLE);
                    // With three products, slots 3 and 4 stay INVISIBLE and hold their space while
                    // products 1 and 2 fill iv_pic1 and iv_pic2.
                    viewHolder.iv_pic3.setVisibility(View.INVISIBLE);
                    viewHolder.iv_pic4.setVisibility(View.INVISIBLE);
                    viewHolder.iv_pic5.setVisibility(View.VISIBLE);

                    SimpleProductBean product0 = list.get(0);
                    SimpleProductBean product1 = list.get(1);
                    SimpleProductBean product2 = list.get(2);
                    if (product0 != null) {
                        mImageLoader.loadImage(product0.getProductImage(), viewHolder.iv_pic5);
                    }
                    if (product1 != null) {
                        mImageLoader.loadImage(product1.getProductImage(), viewHolder.iv_pic1);
                    }
                    if (product2 != null) {
                        mImageLoader.loadImage(product2.getProductImage(), viewHolder.iv_pic2);
                    }

                } else if (list.size() > 1) {
                    viewHolder.iv_pic1.setVisibility(View.VISIBLE);
                    // With two products only iv_pic1 and iv_pic5 show, and slots 2 to 4 stay
                    // INVISIBLE.
                    viewHolder.iv_pic2.setVisibility(View.INVISIBLE);
                    viewHolder.iv_pic3.setVisibility(View.INVISIBLE);
                    viewHolder.iv_pic4.setVisibility(View.INVISIBLE);
                    viewHolder.iv_pic5.setVisibility(View.VISIBLE);

                    SimpleProductBean product0 = list.get(0);
                    SimpleProductBean product1 = list.get(1);
                    if (product0 != null) {
                        mImageLoader.loadImage(product0.getProductImage(), viewHolder.iv_pic5);
                    }
                    if (product1 != null) {
                        mImageLoader.loadImage(product1.getProductImage(), viewHolder.iv_pic1);
                    }

                } else if (list.size() > 0) {
                    // With a single product the four small slots become GONE and free their space,
                    // so only iv_pic5 shows, holding product 0.
                    viewHolder.iv_pic1.setVisibility(View.GONE);
                    viewHolder.iv_pic2.setVisibility(View.GONE);
                    viewHolder.iv_pic3.setVisibility(View.GONE);
                    viewHolder.iv_pic4.setVisibility(View.GONE);
                    viewHolder.iv_pic5.setVisibility(View.VISIBLE);

                    SimpleProductBean product0 = list.get(0);
                    if (product0 != null) {
                        mImageLoader.loadImage(product0.getProductImage(), viewHolder.iv_pic5);
                    }

                } else {
                    // With no products every image slot is GONE, leaving only the title in the
                    // cell.
                    viewHolder.iv_pic1.setVisibility(View.GONE);
                    viewHolder.iv_pic2.setVisibility(View.GONE);
                    viewHolder.iv_pic3.setVisibility(View.GONE);
                    viewHolder.iv_pic4.setVisibility(View.GONE);
                    viewHolder.iv_pic5.setVisibility(View.GONE);
                }
            }
            // Listeners are replaced on each bind so they capture this call's list and bean.
            // iv_pic1 maps to list index 1, the same product that was loaded into that slot.
            viewHolder.iv_pic1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActGoodsDetail.class);
                    // Index 1 exists whenever this slot can be tapped, because iv_pic1 is GONE for
                    // lists shorter than two and a GONE view takes no taps.
                    intent.putExtra("id", list.get(1).getProductId());
                    mContext.startActivity(intent);
                }
            });

            viewHolder.iv_pic2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActGoodsDetail.class);
                    // This slot is INVISIBLE for lists of two or fewer, and invisible views take
                    // no taps, so list.get(2) is reached only when that index exists.
                    intent.putExtra("id", list.get(2).getProductId());
                    mContext.startActivity(intent);
                }
            });
            viewHolder.tv_title.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActHotGoods.class);
                    // The series id and type passed here are the values this cell shows, so the
                    // opened screen matches the tapped title.
                    intent.putExtra("id", bean.getSeriesId());
                    intent.putExtra("title", bean.getSeriesType());
                    mContext.startActivity(intent);
                }
            });

        }
        return convertView;
    }

    /**
     * Caches the seven child views of one cell so findViewById runs only at inflation.
     */
    static class ViewHolder {
        private ImageView iv_pic1, iv_pic2, iv_pic3, iv_pic4, iv_pic5;
        private TextView tv_title;
        private LinearLayout ll_pic;

    }
}
