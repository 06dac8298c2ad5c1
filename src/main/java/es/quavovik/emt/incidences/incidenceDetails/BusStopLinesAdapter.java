/*
 * Shows a list of lines as small icon images in a RecyclerView laid out by a Flexbox layout
 * manager. Lines are appended through addItem, and binding a position loads that line's icon by
 * URL through the application's image loader into a plain ImageView created in code rather than
 * inflated from a layout.
 */
package es.quavovik.emt.incidences.incidenceDetails;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.MetricUtils;

import java.util.LinkedList;
import java.util.List;

class BusStopLinesAdapter extends RecyclerView.Adapter<BusStopLinesAdapter.SimpleViewHolder> {

    private List<Line> mListLines = new LinkedList<>();

    @NonNull
    @Override
    public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each cell is a fixed 25dp square with a 5dp left and 10dp bottom margin; the
        // FlexboxLayoutManager LayoutParams type is used so the parent layout manager accepts the
        // child.
        FlexboxLayoutManager.LayoutParams layoutParams = new FlexboxLayoutManager.LayoutParams(MetricUtils.dp(25), MetricUtils.dp(25));
        layoutParams.setMargins(MetricUtils.dp(5), 0, 0, MetricUtils.dp(10));

        ImageView imageView = new ImageView(parent.getContext());

        imageView.setLayoutParams(layoutParams);

        return new SimpleViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position) {
        // getItem gives null for an out-of-range position, so this check skips the image load
        // instead of throwing.
        Line item = getItem(position);

        if (item != null) {
            EMTApplication.getInstance().getImageLoader().displayImage(
                    GenericUtils.getLineIconURL("75", item.getTypeLineForIconGeneration(), item.getPublicId(), false),
                    holder.getItem());

        }
    }

    /**
     * Bounds-checked lookup: a negative index, or one at or past the size (e.g. index 3 in a list
     * of 3 lines), returns null.
     */
    public Line getItem(int i) {

        if (i < 0 || i >= getItemCount()) {
            return null;
        } else {
            return mListLines.get(i);
        }
    }

    @Override
    public int getItemCount() {
        return mListLines.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mItem;

        public SimpleViewHolder(ImageView view) {
            super(view);
            mItem = view;
        }

        public ImageView getItem() {
            return mItem;
        }
    }

    /**
     * Appends without notifying the adapter, so lines added after the list is on screen only
     * appear once the caller triggers a refresh.
     */
    public void addItem(Line p_busLine) {
        mListLines.add(p_busLine);
    }
}
