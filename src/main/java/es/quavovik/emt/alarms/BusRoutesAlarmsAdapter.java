/*
 * List adapter for line-arrival-to-stop alarms, built on the hooks of CompactListViewAdapter.
 * getItemId keys each row by the alarm's oid, addViewsToViewHolder registers the child views,
 * instantiateParentView inflates the row and configureViewForDrawing binds an item to it. Toggling
 * the active switch changes the item and syncs every alarm with the server. On success the item is
 * saved; on failure both the item and the switch are set back. The edit and delete buttons only
 * forward the row position to listeners that the host sets.
 */
package es.quavovik.emt.alarms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTSwitchCompat;
import es.quavovik.emt.model.LineArrivalToStopAlarm;
import es.quavovik.emt.utils.InfoAlertManager;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

class BusRoutesAlarmsAdapter extends CompactListViewAdapter<LineArrivalToStopAlarm> {
    private Activity mActivity;
    private Fragment mFragment;

    private OnItemCompactClickListener mOnItemDeleteClickListener;
    private OnItemCompactClickListener mOnItemEditClickListener;


    public BusRoutesAlarmsAdapter(Context context) {
    }

    @Override
    protected long getItemId(int position, LineArrivalToStopAlarm item) {
        // Row ids come from the stored oid rather than the position, so an id follows its alarm
        // when rows move.
        return item.getOid();
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder viewHolder) {
        // Every id that configureViewForDrawing reads must be registered here, and each one must
        // exist in item_bus_route_alarm.
        viewHolder.addView(R.id.alarm_text_minimum_hour_to_departure);
        viewHolder.addView(R.id.alarm_text_list_bus_routes);
        viewHolder.addView(R.id.alarm_text_time_in_advance);
        viewHolder.addView(R.id.alarm_text_time_in_advance_max);
        viewHolder.addView(R.id.alarm_button_edit);
        viewHolder.addView(R.id.alarm_button_delete);
        viewHolder.addView(R.id.alarm_switch_active);
        viewHolder.addView(R.id.alarm_text_bus_stop);
        viewHolder.addView(R.id.alarm_text_repeat);
        viewHolder.addView(R.id.alarm_text_name);
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        // attachToRoot is false because the list view attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.item_bus_route_alarm, parent, false);
    }

    /**
     * Binds one alarm to a row view. The listener closes over this item and this position, so
     * rebinding a reused row replaces both.
     */
    @Override
    protected void configureViewForDrawing(final int position, final LineArrivalToStopAlarm item, final ViewHolder viewHolder) {

        ((EMTSwitchCompat) viewHolder.getView(R.id.alarm_switch_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // The item is flipped before syncing because synchronize sends this same object.
                // It takes the matching entry's place in the full list, so the request carries the
                // new flag.
                item.setActive(isChecked);
                // Stays on screen until the sync callback runs, which happens on the main thread.
                final ProgressDialog progressDialog = ProgressDialog.show(viewHolder.getContext(), I18nUtils.getTranslatedResource(R.string.TR_EMT_VALENCIA), I18nUtils.getTranslatedResource(R.string.TR_CARGANDO));
                // deleted is false, so this alarm is updated in or appended to the full list that
                // is sent.
                TaskSynchronizeAlarmsWithServer.synchronize(viewHolder.getContext(), new TaskSynchronizeAlarmsWithServer.ISynchronizationFinishedCallback() {
                    @Override
                    public void onSynchronizationFinished(boolean success, String message) {
                        // Example: the switch is turned on and the server rejects it. The error is
                        // shown, the item goes back to inactive and the switch is unchecked again.
                        // Nothing local needs undoing because save was never called.
                        progressDialog.dismiss();
                        if (!success) {
                            InfoAlertManager.showInfoDialog(viewHolder.getContext(), message, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                            item.setActive(!isChecked);
                            ((EMTSwitchCompat) buttonView).silentlySetChecked(!isChecked);
                        } else {
                            // The change is written locally only after the server accepted it.
                            item.save();
                        }
                    }
                }, item, false);
            }
        });
        ((EMTSwitchCompat) viewHolder.getView(R.id.alarm_switch_active)).silentlySetChecked(item.getActive());

        ((TextView) viewHolder.getView(R.id.alarm_text_minimum_hour_to_departure)).setText(item.getMinimumHourToDepartureFormatted());

        ((TextView) viewHolder.getView(R.id.alarm_text_list_bus_routes)).setText(item.getLinesFormattedByPublicIdIfRoom(", "));

        ((TextView) viewHolder.getView(R.id.alarm_text_time_in_advance)).setText(item.getMinimumTimeInAdvanceFormatted());

        ((TextView) viewHolder.getView(R.id.alarm_text_time_in_advance_max)).setText(item.getMaximumTimeInAdvanceFormatted());

        ((TextView) viewHolder.getView(R.id.alarm_text_bus_stop)).setText(item.getBusStop() == null ? "" : item.getBusStop().getDenominacionWithLineStopIdSeparatedByDots());

        ((TextView) viewHolder.getView(R.id.alarm_text_repeat)).setText(item.getRepeatFormated());

        ((TextView) viewHolder.getView(R.id.alarm_text_name)).setText(item.getName());

        // The accessibility labels for edit and delete come from translated resources.
        viewHolder.getView(R.id.alarm_button_edit).setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_EDITAR_ALARMA));
        viewHolder.getView(R.id.alarm_button_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; with no listener set, the tap is
                // ignored.
                if (mOnItemEditClickListener != null) {
                    mOnItemEditClickListener.onItemClick(position);
                }
            }
        });
        viewHolder.getView(R.id.alarm_button_delete).setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_BORRAR_ALARMA));
        viewHolder.getView(R.id.alarm_button_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion itself is left to the host; this only reports which row was tapped.
                if (mOnItemDeleteClickListener != null) {
                    mOnItemDeleteClickListener.onItemClick(position);
                }
            }
        });


    }

    public void setOnItemDeleteClickListener(OnItemCompactClickListener onItemCompactClickListener) {
        this.mOnItemDeleteClickListener = onItemCompactClickListener;
    }

    public void setOnItemEditClickListener(OnItemCompactClickListener onItemCompactClickListener) {
        this.mOnItemEditClickListener = onItemCompactClickListener;
    }

    public interface OnItemCompactClickListener {
        void onItemClick(int position);
    }

}
