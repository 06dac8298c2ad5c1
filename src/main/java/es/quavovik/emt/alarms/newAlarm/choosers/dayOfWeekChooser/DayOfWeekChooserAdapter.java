/*
 * Multiple-choice list of the seven WeekDay constants, Monday to Sunday, where a tap on the row or
 * on its circle toggles that day. Selection is kept by the base adapter by position, and each draw
 * sets the circle image from isSelected, so the image always matches the state at the time of
 * drawing.
 */
package es.quavovik.emt.alarms.newAlarm.choosers.dayOfWeekChooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import es.quavovik.emt.R;
import es.quavovik.emt.utils.listViewAdapter.MultipleSelectionListViewAdapter;

import java.util.Arrays;

class DayOfWeekChooserAdapter extends MultipleSelectionListViewAdapter<WeekDay> {

    public DayOfWeekChooserAdapter() {
        // Turned off so the row background does not change; the circle image alone shows whether a
        // day is selected.
        setBackgroundColoringEnabled(false);
        // The list is fixed at seven items in this order, so a position (0 to 6) matches the day's
        // order value.
        setItems(Arrays.asList(WeekDay.MONDAY, WeekDay.TUESDAY, WeekDay.WEDNESDAY, WeekDay.THURSDAY, WeekDay.FRIDAY, WeekDay.SATURDAY, WeekDay.SUNDAY));
    }

    @Override
    protected long getItemId(int position, WeekDay weekDay) {
        // The list never changes, so the position is a stable id.
        return position;
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder holder) {
        holder.addView(R.id.day_of_week_text_name);
        holder.addView(R.id.day_of_week_checkbox);
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_day_of_week, parent, false);
    }

    @Override
    protected void configureViewForDrawing(final int position, WeekDay weekDay, ViewHolder holder) {
        final TextView textView = (TextView) holder.getView(R.id.day_of_week_text_name);
        textView.setText(weekDay.getLongName());

        final ImageView checkbox = (ImageView) holder.getView(R.id.day_of_week_checkbox);
        if (isSelected(position)) {
            checkbox.setImageResource(R.drawable.ic_circular_checkbox_checked);
        } else {
            checkbox.setImageResource(R.drawable.bg_circle_e0e0e0);
        }

        // Listeners are set again on every draw so a reused row toggles the position it now shows,
        // not the one it showed before.
        holder.getView(R.id.day_of_week_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position);
            }
        });

        holder.getParent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position);
            }
        });
    }

    /**
     * Flips the selection for one position, for example a selected Wednesday at position 2 becomes
     * unselected.
     */
    private void toggleSelection(int position) {
        if (isSelected(position)) {
            unselectItem(position);
        } else {
            selectItem(position);
        }
    }
}
