/*
 * Fills one arrival-estimate row from an Estimation: it picks the text to show, derives a
 * whole-minute count used for colouring, lays out the line icon and destination, and wires the
 * incidence alert. The minutes string is preferred over the arrival hour, and an empty line stop
 * id switches the row to a centred layout without icon. Line data comes from LineTable and, when
 * the alert is tapped, sublines from SubLineTable; the resulting line ids are passed to the
 * incidences screen. The row passed in is changed in place and returned.
 */
package es.quavovik.emt.multiestimacion;

import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.DimensionUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.incidences.IncidenciasActivity;
import es.quavovik.emt.model.Estimation;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;

import java.util.ArrayList;

public class EstimacionDrawerHelper {

    public static View configureViewForDrawing(Estimation item, View row) {
        String estimation;
        // -1 stands for no numeric minutes and fails the 1 to 5 test used for colouring below.
        int estimationInt = -1;
        if (!StringUtils.isEmpty(item.getMinutes())) {
            estimation = item.getMinutes();
            // Units are stripped only to parse the number, e.g. "4 min." becomes "4" and
            // estimationInt becomes 4.
            estimation = estimation.replace("min.", "");
            estimation = estimation.replace("minutos", "");
            estimation = estimation.trim();
            try {
                // Non-numeric text such as "próximo" leaves estimationInt at -1.
                if (StringUtils.isNumeric(estimation)) {
                    estimationInt = Integer.parseInt(estimation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The displayed text keeps the original minutes string
            estimation = item.getMinutes();
        } else if (!StringUtils.isEmpty(item.getArrivalHour())) {
            estimation = item.getArrivalHour();
        }else{
            estimation = "";
        }

        // Padding is given in dp and converted to pixels: 24 left, 10 top, 20 right, 10 bottom.
        row.setPadding(DimensionUtils.getPixelsFromDPI(24), DimensionUtils.getPixelsFromDPI(10), DimensionUtils.getPixelsFromDPI(20), DimensionUtils.getPixelsFromDPI(10));

        TextView text = (TextView) row.findViewById(R.id.bus_stop_schedule_text_time_left);
        TextView textStopName = (TextView) row.findViewById(R.id.bus_stop_schedule_text_stop_name);
        textStopName.setPadding(DimensionUtils.getPixelsFromDPI(4), 0, 0, 0);
        ImageView linesImageView = (ImageView) row.findViewById(R.id.bus_stop_schedule_line_icon);
        // An empty line stop id hides the icon and destination and centres the time text; the id
        // must not be null, or equals throws here.
        linesImageView.setVisibility(item.getLineStopId().equals("")?View.GONE:View.VISIBLE);
        textStopName.setVisibility(item.getLineStopId().equals("")?View.GONE:View.VISIBLE);
        text.setGravity(item.getLineStopId().equals("")?Gravity.CENTER:Gravity.RIGHT);

        // Text containing "desviada" is lower-cased and parsed as HTML in the regular face; any
        // other text is shown as is in bold.
        if (estimation.toLowerCase().contains("desviada")) {
            text.setTypeface(FontManager.getInstance().getRegular());
            estimation = estimation.toLowerCase();
            text.setText(Html.fromHtml(estimation));
        } else {
            text.setTypeface(FontManager.getInstance().getBold());
            text.setText(estimation);
        }

        textStopName.setText(item.getDestination());
        // The offline placeholder destination is set in bold so it stands out; real destinations
        // use the light face.
        if (I18nUtils.getTranslatedResource(R.string.TR_SERVICIO_NO_DISPONIBLE_SIN_CONEXION).equalsIgnoreCase(item.getDestination())) {
            textStopName.setTypeface(FontManager.getInstance().getBold());
        } else {
            textStopName.setTypeface(FontManager.getInstance().getLight());
        }

        // Update prompts are green; arrivals of 1 to 5 minutes or the word for next in any of
        // three languages are green; all else is grey. E.g. "3 min." parses to 3 and is green, "12
        // min." is grey, and "0 min." is grey because 0 fails the > 0 test.
        if (estimation.contains("Actualiza") || estimation.contains("Actualitza") || estimation.contains("Update")) {
            text.setTextColor(EMTApplication.getInstance().getResources().getColor(R.color.color_1dce6c));
        } else if ((estimationInt > 0 && estimationInt <= 5) || estimation.equalsIgnoreCase("próximo") || estimation.equalsIgnoreCase("pròxim") || estimation.equalsIgnoreCase("next")) {
            text.setTextColor(EMTApplication.getInstance().getResources().getColor(R.color.color_1dce6c));
        } else {
            text.setTextColor(EMTApplication.getInstance().getResources().getColor(R.color.color_616161_67a));
        }

        // Raw ARGB values: opaque green for rows without a line, grey at about half alpha (0x88)
        // otherwise.
        textStopName.setTextColor(item.getLineStopId().equals("") ? 0xFF1DCE6C : 0x88616161);
        textStopName.setGravity(item.getLineStopId().equals("")?Gravity.CENTER:Gravity.NO_GRAVITY);
        // The line is looked up by its public id; the icon and its description are set only when
        // the line is known locally, and the image loads asynchronously.
        Line lineStop = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, item.getLineStopId());
        if (lineStop != null) {
            linesImageView.setContentDescription(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LINEA_PLACEHOLDER), item.getLineStopId()));
            ImageLoader.getInstance().displayImage(GenericUtils.getLineIconURL("100", lineStop.getTypeLineForIconGeneration(), item.getLineStopId(), false), linesImageView);
        }

        lineStop = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().columnPublicId, item.getLineStopId());
        ImageView imageViewAlert = (ImageView) row.findViewById(R.id.bus_stop_schedule_icon_exclamation);
        // The alert shows only for a known line with a non-zero active incidence count.
        imageViewAlert.setVisibility(lineStop != null && lineStop.getActiveIncidencesCount() != 0 ? View.VISIBLE : View.GONE);
        // A final copy is needed because lineStop is reassigned, so the anonymous listener could
        // not capture it directly.
        final Line finalLineStop = lineStop;
        imageViewAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(item.getLineStopId())) {
                    ArrayList<String> lineIds = new ArrayList<String>();
                    // A line with sublines sends the reference ids of all its sublines, after
                    // refreshing its stored list from SubLineTable when that query returns a list;
                    // any other line sends only its own stop id.
                    if (finalLineStop != null && finalLineStop.hasSublines()) {
                        SubLineTable subLineTable = SubLineTable.getCurrent();

                        ArrayList<SubLine> subLines = subLineTable.findWithColumn(subLineTable.columnParentLineId, finalLineStop.getLineId());

                        if (subLines != null) {
                            finalLineStop.setSubLines(subLines);
                        }

                        for (SubLine subLine : finalLineStop.getSubLines()) {
                            lineIds.add(subLine.getReferenceId());
                        }
                    } else {
                        lineIds.add(item.getLineStopId());
                    }

                    IncidenciasActivity.start(v.getContext(), lineIds);
                }
            }
        });
        return row;
    }
}
