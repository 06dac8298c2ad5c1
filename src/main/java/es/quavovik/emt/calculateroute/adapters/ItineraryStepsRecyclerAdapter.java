/*
 * Lists the parts of one route itinerary in a RecyclerView, one row per part, all built from the
 * same layout. bindItem picks the icon, description and duration for a row from the part's
 * concrete class. For bus, metro, tram and Maquina parts it also fills the row's stop container
 * through addLineStops. Metro, tram and Maquina route points are first turned into LineStop
 * objects, with repeated stop ids dropped. addLineStops always shows the first and last stop and
 * places the stops between them in a group. When there are more than three stops, a "view stops"
 * row stands in for that hidden group.
 */
package es.quavovik.emt.calculateroute.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineTable;
import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioAPie;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBici;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBus;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMaquina;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMetro;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioTram;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioValenbisi;
import es.quavovik.emt.model.custom.calculateroute.PuntoRuta;
import es.quavovik.emt.model.custom.calculateroute.ValenbisiBoardLink;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.utils.GenericUtils;

import java.util.ArrayList;

public class ItineraryStepsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed as the type argument of addLineStops to choose the stop text source and whether the
     * incidence icon can show; they are not RecyclerView view types.
     */
    private static final int TYPE_BUS_STOPS = 0;
    private static final int TYPE_METRO_STOPS = 1;

    /**
     * Items shown by the list; getItem returns null outside its bounds, and onBindViewHolder then
     * leaves the row unbound.
     */
    private ArrayList<BaseParteItinerario> mPartesItinerario = new ArrayList<>();

    private Context mContext;
    /**
     * Used by addLineStops to inflate stop rows without a parent, so their layout params come from
     * the container they are added to.
     */
    private LayoutInflater mLayoutInflater;

    public ItineraryStepsRecyclerAdapter(Context context){
        mContext = context;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void populateAdapter(ArrayList<BaseParteItinerario> partesItinerario){
        mPartesItinerario.clear();

        // A null list leaves the adapter empty, since the clear above has already run.
        if (partesItinerario != null) {
            mPartesItinerario.addAll(partesItinerario);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every part uses the same row layout and differs only in what
        // bindItem fills in.
        View viewHolder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_itinerary_step, parent, false);
        return new ItineraryStepViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseParteItinerario parteItinerario = getItem(position);

        if(parteItinerario != null) {
            bindItem((ItineraryStepViewHolder) holder, parteItinerario);
        }
    }

    /**
     * Caches the row's views and sets their fonts once at creation, light for the description and
     * bold for the duration, so binding only changes content.
     */
    public static class ItineraryStepViewHolder extends RecyclerView.ViewHolder {
        ImageView stepIcon;

        TextView stepDescription;

        TextView stepDuration;

        ViewGroup stepLinesContainer;

        View container;

        public ItineraryStepViewHolder(View itemView) {
            super(itemView);

            stepIcon = (ImageView) itemView.findViewById(R.id.item_itinerary_step_icon);
            stepDescription = (TextView) itemView.findViewById(R.id.item_itinerary_step_description);
            stepDescription.setTypeface(FontManager.getInstance().getLight());

            stepDuration = (TextView) itemView.findViewById(R.id.item_itinerary_step_duration);
            stepDuration.setTypeface(FontManager.getInstance().getBold());

            stepLinesContainer = (ViewGroup) itemView.findViewById(R.id.item_itinerary_step_lines_container);
            container = itemView;
        }
    }

    public void bindItem(ItineraryStepViewHolder holder, BaseParteItinerario parteItinerario) {
        try {
            // The duration is in milliseconds and is formatted both for display and, below, for
            // accessibility services.
            holder.stepDuration.setText(GenericUtils.getMillisecondsToReadableFormat(parteItinerario.getDuracion()));
            // The spoken text is the translated duration label followed by the accessible form of
            // the same value.
            holder.stepDuration.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_DURACION) + " " + GenericUtils.getMillisecondsToReadableFormatForAccesibility(parteItinerario.getDuracion()));
            // Clears stops left from a recycled row; walking and bike rows end up with an empty
            // container.
            holder.stepLinesContainer.removeAllViews();

            if (parteItinerario instanceof ParteItinerarioAPie) {
                ParteItinerarioAPie parteItinerarioAPie = (ParteItinerarioAPie) parteItinerario;

                holder.stepIcon.setImageResource(R.drawable.ic_step_walk);
                // Drawable icons are tinted grey; the bus branch below clears this tint because it
                // shows a line image instead.
                holder.stepIcon.setColorFilter(ContextCompat.getColor(EMTApplication.getInstance(), R.color.color_8a8a8a));
                holder.stepDescription.setText(parteItinerarioAPie.getCustomParteDescription());

            } else if (parteItinerario instanceof ParteItinerarioBus) {
                ParteItinerarioBus parteItinerarioBus = (ParteItinerarioBus) parteItinerario;

                // Finds the line whose public id equals the bus part's line number; a miss leaves
                // the icon blank.
                Line line = LineTable.getCurrent().findOneWithColumn(LineTable.getCurrent().
                        columnPublicId, parteItinerarioBus.getNumeroLinea());

                holder.stepIcon.clearColorFilter();
                // Clearing the drawable first keeps a recycled row's old icon from showing while
                // the line image loads, or when no line is found.
                holder.stepIcon.setImageDrawable(null);

                if (line != null) {
                    EMTApplication.getInstance().getImageLoader().displayImage(GenericUtils.getLineIconURL("100", line.getTypeLineForIconGeneration(), line.getPublicId(), false), holder.stepIcon);
                }

                holder.stepDescription.setText(parteItinerarioBus.getCustomParteDescription());
                // Bus stops come from the part's prepared stops and use translated names and the
                // incidence icon.
                addLineStops(holder.stepLinesContainer, parteItinerarioBus.getPreparedParadas(), TYPE_BUS_STOPS);

            } else if(parteItinerario instanceof ParteItinerarioValenbisi) {
                ParteItinerarioValenbisi parteItinerarioValenbisi = (ParteItinerarioValenbisi) parteItinerario;

                holder.stepIcon.setImageResource(R.drawable.ic_step_valenbisi);
                holder.stepIcon.setColorFilter(ContextCompat.getColor(EMTApplication.getInstance(), R.color.color_8a8a8a));

                holder.stepDescription.setText(parteItinerarioValenbisi.getCustomParteDescription());

                // With no board actions, the plain description set above is kept.
                if (!GenericUtils.isEmptyArray(parteItinerarioValenbisi.getValenbisiActions())) {
                    ValenbisiBoardLink takeActionLink = null;
                    ValenbisiBoardLink leaveActionLink = null;

                    // Each take or leave action found replaces the one before it, so the last of
                    // each kind wins.
                    for (ValenbisiBoardLink boardLink : parteItinerarioValenbisi.getValenbisiActions()) {
                        if (boardLink.getAction() == ValenbisiBoardLink.ValenbisiAction.VALENBISI_TAKE_BIKE) {
                            takeActionLink = boardLink;
                        } else if (boardLink.getAction() == ValenbisiBoardLink.ValenbisiAction.VALENBISI_LEFT_BIKE) {
                            leaveActionLink = boardLink;
                        }
                    }

                    String description = parteItinerarioValenbisi.getCustomParteDescription();
                    SpannableString descriptionValenbisi = new SpannableString(description);

                    int start;
                    int end;

                    // Bolds the first occurrence of the station name in the description. For "Take
                    // at Plaza, leave at Port" and the name "Plaza", start is 8 and end is 13. A
                    // name not found in the text gets no span.
                    if (takeActionLink != null && !StringUtils.isEmpty(takeActionLink.getName())) {
                        start = description.indexOf(takeActionLink.getName());

                        if (start >= 0) {
                            end = start + takeActionLink.getName().length();
                            descriptionValenbisi.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }

                    if (leaveActionLink != null && !StringUtils.isEmpty(leaveActionLink.getName())) {
                        start = description.indexOf(leaveActionLink.getName());

                        if (start >= 0) {
                            end = start + leaveActionLink.getName().length();
                            descriptionValenbisi.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }

                    holder.stepDescription.setText(descriptionValenbisi);
                }
            }else if(parteItinerario instanceof ParteItinerarioBici) {
                holder.stepIcon.setImageResource(R.drawable.ic_step_bike);
                holder.stepIcon.setColorFilter(ContextCompat.getColor(EMTApplication.getInstance(), R.color.color_8a8a8a));

                holder.stepDescription.setText(parteItinerario.getCustomParteDescription());

            } else if(parteItinerario instanceof ParteItinerarioMetro) {
                holder.stepIcon.setImageResource(R.drawable.ic_step_metro);
                holder.stepIcon.setColorFilter(ContextCompat.getColor(EMTApplication.getInstance(), R.color.color_8a8a8a));

                ParteItinerarioMetro parteItinerarioMetro = (ParteItinerarioMetro) parteItinerario;

                holder.stepDescription.setText(parteItinerarioMetro.getCustomParteDescription());

                addLineStops(holder.stepLinesContainer, getPuntosRutaAsLineStopsConverted(parteItinerarioMetro), TYPE_METRO_STOPS);

            } else if(parteItinerario instanceof ParteItinerarioTram) {
                holder.stepIcon.setImageResource(R.drawable.ic_step_metro);
                holder.stepIcon.setColorFilter(ContextCompat.getColor(EMTApplication.getInstance(), R.color.color_8a8a8a));

                ParteItinerarioTram parteItinerarioTram = (ParteItinerarioTram) parteItinerario;

                holder.stepDescription.setText(parteItinerarioTram.getCustomParteDescription());

                addLineStops(holder.stepLinesContainer, getPuntosRutaAsLineStopsConverted(parteItinerarioTram), TYPE_METRO_STOPS);
            } else if(parteItinerario instanceof ParteItinerarioMaquina) {
                holder.stepIcon.setImageResource(R.drawable.ic_step_metro);
                holder.stepIcon.setColorFilter(ContextCompat.getColor(EMTApplication.getInstance(), R.color.color_8a8a8a));

                ParteItinerarioMaquina parteItinerarioMaquina = (ParteItinerarioMaquina) parteItinerario;

                holder.stepDescription.setText(parteItinerarioMaquina.getCustomParteDescription());

                addLineStops(holder.stepLinesContainer, getPuntosRutaAsLineStopsConverted(parteItinerarioMaquina), TYPE_METRO_STOPS);

            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first point for each stop id and drops later ones, preserving order; ids 10, 10
     * and 12 give two stops. The only field set on each stop is its name, which is why the metro
     * type reads getDenominacion.
     */
    private ArrayList<LineStop> getPuntosRutaAsLineStopsConverted(ParteItinerarioMaquina parteItinerarioMaquina) {
        ArrayList<LineStop> stops = new ArrayList<>();
        ArrayList<String> stopsAlreadyAdded = new ArrayList<>();
        ArrayList<PuntoRuta> puntos = parteItinerarioMaquina.getPreparedPuntos();

        for (PuntoRuta punto : puntos) {
            // contains compares with equals on a list, so each check scans every id added so far.
            if (!stopsAlreadyAdded.contains(punto.getIdParada())) {
                stopsAlreadyAdded.add(punto.getIdParada());

                LineStop ls = new LineStop();
                ls.setDenominacion(punto.getNombre());

                stops.add(ls);
            }
        }

        return stops;
    }

    /**
     * Builds the stop list in order: first stop, then the collapse row, then the middle group,
     * then the last stop. Five stops give the first stop, the "view stops" row, a hidden group
     * with stops two to four, and the last stop.
     */
    private void addLineStops(ViewGroup container, ArrayList<LineStop> stops, int type){
        try {
            // Guards against duplicates if the container was not already emptied by bindItem.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            // Holds only the middle stops so they can be shown or hidden as one block.
            final LinearLayout stepLinesContainer = new LinearLayout(mContext);
            stepLinesContainer.setOrientation(LinearLayout.VERTICAL);
            stepLinesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            final int stepLineMarginSize = mContext.getResources().getDimensionPixelSize(R.dimen.left_padding_steps_line);

            final View collapseRow;

            // Above three stops there is at least two middle stops, and they start collapsed
            // behind a tappable row.
            if (stops.size() > 3) {
                collapseRow = mLayoutInflater.inflate(R.layout.item_bus_stop_collapse_row, null);
                ((TextView) collapseRow.findViewById(R.id.bus_stop_name)).setText(I18nUtils.getTranslatedResource(R.string.TR_VER_PARADAS));
                collapseRow.setPadding(stepLineMarginSize, 0,0,0);
                collapseRow.setBackgroundColor(Color.TRANSPARENT);

                // Tapping the row swaps it for the expanded middle stops, and tapping the expanded
                // stops swaps back; only one of the two is visible at a time.
                collapseRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collapseRow.setVisibility(View.GONE);
                        stepLinesContainer.setVisibility(View.VISIBLE);
                    }
                });

                stepLinesContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collapseRow.setVisibility(View.VISIBLE);
                        stepLinesContainer.setVisibility(View.GONE);
                    }
                });

            } else {
                // With three or fewer stops there is no collapse row, so the middle group always
                // stays visible.
                collapseRow = null;
            }

            for(int i = 0; i < stops.size(); i++) {
                LineStop ls = stops.get(i);

                if(ls != null) {
                    View v;
                    TextView tv;

                    // The first stop goes straight into the outer container with bold 14px text
                    // and a single indent.
                    if(i == 0) {
                        v = mLayoutInflater.inflate(R.layout.item_first_bus_stop_simple_new, null);
                        tv = (TextView)v.findViewById(R.id.bus_stop_text_stop);
                        tv.setTypeface(FontManager.getInstance().getBold());
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_14px));

                        v.setPadding(stepLineMarginSize, 0,0,0);

                        container.addView(v);

                    } else if(i == (stops.size() -1)) {
                        if (collapseRow != null) {
                            // Starts the middle group hidden only when a collapse row exists to
                            // reveal it.
                            stepLinesContainer.setVisibility(View.GONE);
                        }

                        container.addView(stepLinesContainer);

                        v = mLayoutInflater.inflate(R.layout.item_last_bus_stop_simple_new, null);
                        tv = (TextView)v.findViewById(R.id.bus_stop_text_stop);
                        tv.setTypeface(FontManager.getInstance().getBold());
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_14px));

                        v.setPadding(stepLineMarginSize, 0,0,0);

                        container.addView(v);

                    } else {
                        // The collapse row is added once, just before the first middle stop, to
                        // sit between the first stop and the group.
                        if (i == 1 && collapseRow != null) {
                            container.addView(collapseRow);
                        }

                        v = mLayoutInflater.inflate(R.layout.item_middle_bus_stop_simple_new, null);
                        tv = (TextView)v.findViewById(R.id.bus_stop_text_stop);
                        tv.setTypeface(FontManager.getInstance().getLight());
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_12px));

                        // Middle stops get twice the indent and lighter, smaller text than the end
                        // stops.
                        v.setPadding(stepLineMarginSize*2, 0,0,0);

                        stepLinesContainer.addView(v);
                    }

                    // Every stop layout variant is expected to contain this icon and the text view
                    // looked up above.
                    ImageView stopIconExclamation = (ImageView)v.findViewById(R.id.bus_stop_icon_exclamation);
                    tv.setTextColor(mContext.getResources().getColor(R.color.color_6c6c6c_67a));

                    if(type == TYPE_BUS_STOPS) {
                        tv.setText(ls.getTranslatedDenominacion());

                        // The warning icon shows when the stop has any active incidence.
                        stopIconExclamation.setVisibility(ls != null && ls.getActiveIncidences().
                                size() != 0 ? View.VISIBLE : View.GONE);

                    } else if(type == TYPE_METRO_STOPS) {
                        // Converted metro stops carry only the plain name, and no incidences are
                        // available for them, so the icon is always hidden.
                        tv.setText(ls.getDenominacion());

                        stopIconExclamation.setVisibility(View.GONE);
                    }

                    v.setBackgroundColor(Color.TRANSPARENT);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mPartesItinerario.size();
    }

    private BaseParteItinerario getItem(int position){
        if (position >= 0 && position < getItemCount())
            return mPartesItinerario.get(position);
        else
            return null;
    }
}
