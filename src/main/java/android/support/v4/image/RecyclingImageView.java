/*
 * An ImageView subclass that adds no behaviour; both constructors only pass their arguments to
 * ImageView.
 */
package android.support.v4.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
