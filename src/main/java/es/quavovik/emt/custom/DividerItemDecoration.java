/*
 * Item decoration for a RecyclerView that reserves space below each item and can paint a divider
 * drawable. getItemOffsets picks the space by adapter position: mVerticalSpaceHeight for every
 * item but the last, and mBottomPadding for the last. onDraw paints the drawable under each
 * visible child across the parent's padded width. Without a drawable, only the spacing applies.
 */
package es.quavovik.emt.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read at index 0 by the default constructor to fetch the theme's list divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;//drawable usado en el divisor
    private final int mVerticalSpaceHeight;
    private final int mBottomPadding;

    private boolean isDrawLastDivider = true;

    public void setDrawLastDivider(boolean drawLastDivider) {
        isDrawLastDivider = drawLastDivider;
    }

    //constructor a usar cuando se quiere usar el drawable por defecto del sistema
    public DividerItemDecoration(Context context) {
        // The TypedArray must be recycled after reading. This constructor sets both spacings to
        // zero, so the divider is painted without extra offset.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        mVerticalSpaceHeight = 0;
        mBottomPadding = 0;
    }
    //constructor a usar cuando se quiere usar el drawable con el id personalizado
    public DividerItemDecoration(Context context, int drawableRes, int mVerticalSpaceHeight, int mBottomPadding) {
        // Passing -1 leaves mDivider null, which gives spacing with nothing drawn.
        if (drawableRes != -1) {
            mDivider = ContextCompat.getDrawable(context, drawableRes);
        }
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        this.mBottomPadding = mBottomPadding;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // This counts visible children, so the skipped divider belongs to the last child on
            // screen, not necessarily to the adapter's last item.
            if (isDrawLastDivider == false) {
                //si hemos llegado al ultimo no queremos dibujar el divisor
                if (i == (childCount-1)) {
                    break;
                }
            }

            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: a child ending at y=200 with a 4 px bottom margin and a 2 px tall drawable
            // gets a divider from 204 to 206.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + (mDivider != null ? mDivider.getIntrinsicHeight() : 0);

            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with 5 items, positions 0 to 3 get mVerticalSpaceHeight below them and position
        // 4 gets mBottomPadding.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = mVerticalSpaceHeight;
        } else {
            outRect.bottom = mBottomPadding;
        }
    }
}
