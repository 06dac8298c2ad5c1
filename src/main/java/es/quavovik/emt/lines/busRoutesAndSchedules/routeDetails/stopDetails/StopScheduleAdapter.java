/*
 * Binds arrival estimations into schedule rows inflated from item_bus_stop_schedules. For each
 * row, configureViewForDrawing picks a time text, taking minutes first and the arrival hour
 * otherwise, and parses the minutes where it can. It then styles and colours that text and uses
 * the line stop id to decide whether the line icon, destination and incidence icon are shown. A
 * non-empty line stop id is also copied into the estimation's line id, which getEstimationLineId
 * reads back.
 */
package es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.incidences.IncidenciasActivity;
import es.quavovik.emt.model.Estimation;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

import java.util.ArrayList;

public class StopScheduleAdapter extends CompactListViewAdapter<Estimation> {
    @Override
    protected long getItemId(int position, Estimation object) {
        // Ids are plain positions, so a given estimation keeps no fixed id when the list changes.
        return position;
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder holder) {
        // Registers the four child views that configureViewForDrawing later fetches by id from the
        // holder.
        holder.addView(R.id.bus_stop_schedule_icon_exclamation);
        holder.addView(R.id.bus_stop_schedule_line_icon);
        holder.addView(R.id.bus_stop_schedule_text_stop_name);
        holder.addView(R.id.bus_stop_schedule_text_time_left);
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_bus_stop_schedules, parent, false);
    }

    @Override
    protected void configureViewForDrawing(int position, final Estimation item, ViewHolder holder) {
        String timeText = "";
        // -1 means no numeric minutes were found, and it can never fall into the 1 to 5 colour
        // band below.
        int minutesValue = -1;
        if (!StringUtils.isEmpty(item.getMinutes())) {
            timeText = item.getMinutes();
            // Strips the unit suffixes, so "7 min." becomes "7" and parses to 7. Text such as
            // "próximo" stays non-numeric and keeps -1.
            String minutesCleaned = timeText.replace("min.", "").replace("minutos", "").trim();
            try {
                if (StringUtils.isNumeric(minutesCleaned)) {
                    minutesValue = Integer.parseInt(minutesCleaned);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!StringUtils.isEmpty(item.getArrivalHour())) {
            timeText = item.getArrivalHour();
        }
        TextView textTimeLeft = (TextView) holder.getView(R.id.bus_stop_schedule_text_time_left);
        TextView textStopName = (TextView) holder.getView(R.id.bus_stop_schedule_text_stop_name);
        ImageView lineIcon = (ImageView) holder.getView(R.id.bus_stop_schedule_line_icon);
        // An empty line stop id marks a row with no line: the icon and destination are hidden and
        // the time text is centred.
        lineIcon.setVisibility((item.getLineStopId().equals("") ? View.GONE : View.VISIBLE));
        textStopName.setVisibility((item.getLineStopId().equals("") ? View.GONE : View.VISIBLE));
        textTimeLeft.setGravity((item.getLineStopId().equals("") ? Gravity.CENTER : Gravity.RIGHT));
        // Diverted-service text is shown in regular weight, lower-cased, capitalized and parsed as
        // HTML. Any other time is shown as bold plain text.
        if (timeText.toLowerCase().contains("desviada") || timeText.toLowerCase().contains("diverted")) {

            textTimeLeft.setTypeface(FontManager.getInstance().getRegular());
            timeText = StringUtils.capitalize(timeText.toLowerCase());
            textTimeLeft.setText(Html.fromHtml(timeText));
        } else {
            textTimeLeft.setTypeface(FontManager.getInstance().getBold());
            textTimeLeft.setText(timeText);
        }
        textStopName.setText(item.getDestination());
        // The destination field can also carry the translated no-connection notice, which is
        // bolded when it matches.
        if (I18nUtils.getTranslatedResource(R.string.TR_SERVICIO_NO_DISPONIBLE_SIN_CONEXION).equalsIgnoreCase(item.getDestination())) {
            textStopName.setTypeface(FontManager.getInstance().getBold());
        } else {
            textStopName.setTypeface(FontManager.getInstance().getLight());
        }

        // Green is used for refresh prompts, for 1 to 5 minutes (for example "3 min." gives 3) and
        // for next-bus labels. Everything else, including 0, 6 or more minutes and arrival hours,
        // uses the grey colour.
        if (timeText.contains("Actualiza") || timeText.contains("Actualitza") || timeText.contains("Update")) {
            textTimeLeft.setTextColor(EMTApplication.getInstance().getResources().getColor(R.color.color_1dce6c));
        } else if ((minutesValue > 0 && minutesValue <= 5)) {
            textTimeLeft.setTextColor(EMTApplication.getInstance().getResources().getColor(R.color.color_1dce6c));
        } else if (timeText.equalsIgnoreCase("próximo") || timeText.equalsIgnoreCase("pròxim") || timeText.equalsIgnoreCase("next")) {
            textTimeLeft.setTextColor(EMTApplication.getInstance().getResources().getColor(R.color.color_1dce6c));
        } else {
            textTimeLeft.setTextColor(EMTApplication.getInstance().getResources().getColor(R.color.color_616161_67a));
        }
        textStopName.setGravity(item.getLineStopId().equals("") ? Gravity.CENTER : Gravity.NO_GRAVITY);



        // Views are recycled, so each branch resets the icon image, content description,
        // visibility and listener to avoid leftovers from an earlier row.
        if (!item.getLineStopId().isEmpty()) {
            item.setLineId(item.getLineStopId());
            // Looks the line up by its public id to build the icon URL. Without a match, any
            // pending image load for this view is cancelled and the icon is cleared.
            Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, item.getLineStopId());

            if (line != null) {
                ImageLoader.getInstance().displayImage(GenericUtils.getLineIconURL("100", line.getTypeLineForIconGeneration(), item.getLineStopId(), false), lineIcon);

                lineIcon.setContentDescription(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LINEA_PLACEHOLDER), item.getLineStopId()));
            } else {
                ImageLoader.getInstance().cancelDisplayTask(lineIcon);
                lineIcon.setImageDrawable(null);
                lineIcon.setContentDescription(null);
            }
            // The incidence icon shows only when the line exists, has a line id and has a non-zero
            // active incidence count.
            line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, item.getLineStopId());
            final ImageView icon_exclamation = (ImageView) holder.getView(R.id.bus_stop_schedule_icon_exclamation);
            icon_exclamation.setContentDescription(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_INCIDENCIA_EN_LINEA_PLACEHOLDER), item.getLineStopId()));
            icon_exclamation.setVisibility(line != null && line.getLineId() != null && line.getActiveIncidencesCount() != 0 ? View.VISIBLE : View.GONE);
            icon_exclamation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the incidences screen with a list holding just this row's line.
                    if (!StringUtils.isEmpty(item.getLineStopId())) {

                        ArrayList<String> lineIds = new ArrayList<>();
                        lineIds.add(item.getLineStopId());
                        IncidenciasActivity.start(v.getContext(), lineIds);
                    }
                }
            });
        } else {
            ImageView icon_exclamation = (ImageView) holder.getView(R.id.bus_stop_schedule_icon_exclamation);
            icon_exclamation.setVisibility(View.GONE);
            icon_exclamation.setOnClickListener(null);
        }
    }

    public String getEstimationLineId(int index) {
        // Returns the line id stored on the estimation at index. For rows already bound with a
        // non-empty line stop id, this equals that id.
        Estimation estimation = getItem(index);
        return estimation.getLineId();
    }
}
