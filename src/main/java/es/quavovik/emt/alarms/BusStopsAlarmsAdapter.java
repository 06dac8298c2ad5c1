/*
 * List adapter for bus-to-stop arrival alarms, built on the same CompactListViewAdapter hooks as
 * the line alarms adapter. Each row shows the lead time, the bus number and the target stop, and
 * it has an active switch plus edit and delete buttons. Flipping the switch updates the item,
 * sends every alarm to the server and then either saves the item or sets the item and switch back.
 * The edit and delete taps only hand the row position to listeners that the host registers.
 */
package es.quavovik.emt.alarms;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTSwitchCompat;
import es.quavovik.emt.model.BusToStopArrivalAlarm;
import es.quavovik.emt.utils.InfoAlertManager;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

class BusStopsAlarmsAdapter extends CompactListViewAdapter<BusToStopArrivalAlarm> {

    private OnItemCompactClickListener mOnItemDeleteClickListener;
    private OnItemCompactClickListener mOnItemEditClickListener;

    public BusStopsAlarmsAdapter(Context context) {
    }

    @Override
    protected long getItemId(int position, BusToStopArrivalAlarm item) {
        // Row ids come from the stored oid, so an id stays with its alarm when positions change.
        return item.getOid();
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder viewHolder) {
        // These ids must match the ones read in configureViewForDrawing and exist in
        // item_bus_stop_alarm.
        viewHolder.addView(R.id.alarm_text_time_in_advance);
        viewHolder.addView(R.id.alarm_button_edit);
        viewHolder.addView(R.id.alarm_button_delete);
        viewHolder.addView(R.id.alarm_text_bus_number);
        viewHolder.addView(R.id.alarm_switch_active);
        viewHolder.addView(R.id.alarm_text_target_stop);
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        // The row is inflated without attaching it; the list adds it itself.
        return LayoutInflater.from(context).inflate(R.layout.item_bus_stop_alarm, parent, false);
    }

    /**
     * Binds one alarm to a row. The switch's stored state is applied first and the listener
     * attached afterwards.
     */
    @Override
    protected void configureViewForDrawing(final int position, final BusToStopArrivalAlarm item, final ViewHolder viewHolder) {

        ((EMTSwitchCompat) viewHolder.getView(R.id.alarm_switch_active)).silentlySetChecked(item.getActive());
        ((EMTSwitchCompat) viewHolder.getView(R.id.alarm_switch_active)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Set before syncing because synchronize puts this same object into the list it
                // sends.
                item.setActive(isChecked);
                final ProgressDialog progressDialog = ProgressDialog.show(viewHolder.getContext(), I18nUtils.getTranslatedResource(R.string.TR_EMT_VALENCIA), I18nUtils.getTranslatedResource(R.string.TR_CARGANDO));
                // deleted is false, so the alarm replaces its match in the full list, or is
                // appended if there is no match.
                TaskSynchronizeAlarmsWithServer.synchronize(viewHolder.getContext(), new TaskSynchronizeAlarmsWithServer.ISynchronizationFinishedCallback() {
                    @Override
                    public void onSynchronizationFinished(boolean success, String message) {
                        // Runs on the main thread, so dismissing the dialog and touching the
                        // switch here is allowed.
                        progressDialog.dismiss();
                        if (!success) {
                            InfoAlertManager.showInfoDialog(viewHolder.getContext(), message, I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
                            // On failure the item and the switch both go back to the previous
                            // state. The local row is untouched because save runs only on success.
                            item.setActive(!isChecked);
                            ((EMTSwitchCompat) buttonView).silentlySetChecked(!isChecked);
                        } else {
                            // The flag is persisted only once the server has confirmed it.
                            item.save();
                        }
                    }
                }, item, false);
            }
        });

        ((TextView) viewHolder.getView(R.id.alarm_text_time_in_advance)).setText(item.getTimeInAdvanceFormatted());

        ((TextView) viewHolder.getView(R.id.alarm_text_bus_number)).setText(String.valueOf(item.getBusNum()));

        ((TextView) viewHolder.getView(R.id.alarm_text_target_stop)).setText(item.getBusStop().getDenominacionWithLineStopIdSeparatedByDots());

        // The accessibility labels are shared with the line alarms adapter.
        viewHolder.getView(R.id.alarm_button_edit).setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_EDITAR_ALARMA));
        viewHolder.getView(R.id.alarm_button_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was last bound.
                if (mOnItemEditClickListener != null) {
                    mOnItemEditClickListener.onItemClick(position);
                }
            }
        });
        viewHolder.getView(R.id.alarm_button_delete).setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_BORRAR_ALARMA));
        viewHolder.getView(R.id.alarm_button_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host decides how to delete; this only reports the tapped row.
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
