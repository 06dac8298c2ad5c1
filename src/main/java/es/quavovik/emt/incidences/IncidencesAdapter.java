/*
 * Lists incidence notices and opens the detail screen with an analytics event when a row is
 * tapped. Each row shows a title, a description and a validity-period line. The filter installed
 * in the constructor matches a notice against a line reference typed by the user. multiFilter also
 * keeps the raw filter list, which is used to build a sorted, comma-separated summary of line
 * numbers. Row views are inflated by instantiateParentView, registered in addViewsToViewHolder and
 * filled in configureViewForDrawing, all driven by CompactListViewAdapter.
 */
package es.quavovik.emt.incidences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.incidences.incidenceDetails.IncidenceDetailActivity;
import es.quavovik.emt.model.IncidenceDescription;
import es.quavovik.emt.model.IncidenceLine;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.utils.StaticResources;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class IncidencesAdapter extends CompactListViewAdapter<IncidenceDescription> {

    private List<String> mFilters;


    public IncidencesAdapter() {
        super();
        setFilter(new Filter<IncidenceDescription>() {
            @Override
            public boolean shouldBeFiltered(String filterText, IncidenceDescription obj) {
                // Reports a match when any active line incidence belongs to a line whose reference
                // id equals the filter text, ignoring case. For lines with sublines, only the
                // sublines' reference ids are compared, not the parent's. Lines without an id are
                // skipped.
                for (IncidenceLine lineIncidence: obj.getActiveLineIncidences()) {
                    Line line = lineIncidence.getLine();
                    if(line != null && line.getLineId() != null) {
                        if (!line.hasSublines()) {
                            if (line.getReferenceId().equalsIgnoreCase(filterText)) {
                                return true;
                            }
                        } else {
                            for(SubLine subLine: line.getSubLines()){
                                if(subLine.getReferenceId().equalsIgnoreCase(filterText)){
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected long getItemId(int position, IncidenceDescription element) {
        // The stored oid gives each row a stable id.
        return element.getOid();
    }

    @Override
    protected void addViewsToViewHolder(ViewHolder viewHolder) {
        // These ids must be registered here so that holder.getView can return them in
        // configureViewForDrawing.
        viewHolder.addView(R.id.incidence_text_from_date_to_date);
        viewHolder.addView(R.id.incidence_text_description);
        viewHolder.addView(R.id.incidence_text_title);
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parentView) {
        return LayoutInflater.from(context).inflate(R.layout.item_incidence, parentView, false);
    }

    @Override
    protected void configureViewForDrawing(final int position, IncidenceDescription element, final ViewHolder holder) {
        ((TextView) holder.getView(R.id.incidence_text_from_date_to_date)).setText(generateOperativeText(element));
        ((TextView) holder.getView(R.id.incidence_text_description)).setText(element.getDes());
        ((TextView) holder.getView(R.id.incidence_text_title)).setText(element.getTit());
        // Shown when at least one date exists, as generateOperativeText also builds text for a
        // single date.
        holder.getView(R.id.incidence_text_from_date_to_date).setVisibility(element.getFinVig() == null && element.getIniVig() == null ? View.GONE : View.VISIBLE);
        // The item is looked up by position when the row is tapped. It is logged under "AVISO"
        // with its title before the detail activity starts.
        holder.getParent().setOnClickListener(v -> {
            EMTApplication.getInstance().getAnalyticsManager()
                    .logEvent("AVISO", ((IncidenceDescription) getItem(position)).getTit());
            IncidenceDetailActivity.startActivity(holder.getContext(), (IncidenceDescription) getItem(position));
        });
    }


    /**
     * Builds the validity text. A lone start or end date uses the start-date or end-date wording,
     * while two dates use the from and until wording joined by a space. A time of exactly 00:00
     * prints the date alone, and any other time adds the hour. For example, a start at midnight
     * and an end at 14:30 give the from text with the date only, a space, then the until text with
     * date and hour. Returns an empty string when both dates are null.
     */
    private String generateOperativeText(IncidenceDescription entity) {
        StringBuilder sb = new StringBuilder();
        if(entity.getIniVig() != null){
            if(sb.length() > 0) sb.append(" ");
            if(entity.getIniVig().getHours() != 0 || entity.getIniVig().getMinutes() != 0){
                sb.append(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(entity.getFinVig() == null ? R.string.TR_FECHA_DE_INICIO_PLACEHOLDER : R.string.TR_DESDE_PLACEHOLDER), StaticResources.DATE_FORMAT_DATE_HOUR.format(entity.getIniVig())));
            } else {
                sb.append(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(entity.getFinVig() == null ? R.string.TR_FECHA_DE_INICIO_PLACEHOLDER : R.string.TR_DESDE_PLACEHOLDER), StaticResources.DATE_FORMAT_DATE.format(entity.getIniVig())));
            }
        }
        if(entity.getFinVig() != null) {
            if(sb.length() > 0) sb.append(" ");
            if(entity.getFinVig().getHours() != 0 || entity.getFinVig().getMinutes() != 0){
                sb.append(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(entity.getIniVig() == null ? R.string.TR_FECHA_DE_FIN_PLACEHOLDER : R.string.TR_HASTA_PLACEHOLDER), StaticResources.DATE_FORMAT_DATE_HOUR.format(entity.getFinVig())));
            } else {
                sb.append(String.format(Locale.getDefault(), I18nUtils.getTranslatedResourceForFormat(entity.getIniVig() == null ? R.string.TR_FECHA_DE_FIN_PLACEHOLDER : R.string.TR_HASTA_PLACEHOLDER), StaticResources.DATE_FORMAT_DATE.format(entity.getFinVig())));
            }
        }

        return sb.toString();
    }

    @Override
    public void multiFilter(List<String> filters) {
        mFilters = filters;
        super.multiFilter(filters);
    }

    private String createLineNumberSeparatedByCommas()
    {
        if(mFilters == null) {
            return "";
        }
        ArrayList<Long> numeric = new ArrayList<>();
        ArrayList<Long> nLines = new ArrayList<>();
        ArrayList<Long> cLines = new ArrayList<>();
        // Each filter goes into one group by its letter: N is tested first, then C, otherwise it
        // counts as a plain number. The letter is removed and the rest parsed, and entries that
        // fail to parse are skipped.
        for(String lineNumber: mFilters) {
            try {
                if (lineNumber.contains("N")) {
                    nLines.add(Long.valueOf(lineNumber.replace("N", "")));
                } else if (lineNumber.contains("C")) {
                    cLines.add(Long.valueOf(lineNumber.replace("C","")));
                } else {
                    numeric.add(Long.valueOf(lineNumber));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(numeric);
        Collections.sort(cLines);
        Collections.sort(nLines);

        StringBuilder builder = new StringBuilder();
        for(Long line: numeric) {
            builder.append(", ").append(line);
        }
        for(Long line: cLines) {
            builder.append(", C").append(line);
        }
        for(Long line: nLines) {
            builder.append(", N").append(line);
        }
        // Every entry is prefixed with ", " and only the first prefix is removed. So ["N3", "12",
        // "C2", "4"] gives "4, 12, C2, N3", and an empty list gives "".
        return builder.toString().replaceFirst(", ", "");
    }

    public String getHeaderText() {
        return I18nUtils.getTranslatedResource(R.string.TR_TODAS_LAS_INCIDENCIAS_VISIBLES);
    }

}
