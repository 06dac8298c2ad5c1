/*
 * Adapter for the line chooser list: each row shows a line's icon, its two end stops and a
 * circular checkbox, kept in a selection managed by the base multiple-selection adapter. A tap on
 * the row or the checkbox goes through toggleSelection, which enforces an optional limit and, for
 * a line with sublines, selects it with its first subline's oid. getSelectedLineIds turns the
 * selection into reference ids, and setCheckedLineIds does the reverse when the screen opens. Rows
 * are ordered by a comparator on public ids and identified by oid.
 */
package es.quavovik.emt.alarms.newAlarm.choosers.busLineChooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.model.SubLineTable;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;
import es.quavovik.emt.utils.listViewAdapter.MultipleSelectionListViewAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/***
 * Adapter de lineas que usaremos para mostrarlas junto a su check, tambien tiene un componente de seleccion
 */
public class BusLineChooserAdapter extends MultipleSelectionListViewAdapter<Line> {
    private IOnSelectionChangedListener mSelectionListener;
    private int miLimit = -1;
    private Context mContext;

    public BusLineChooserAdapter(Context context) {
        super();
        this.mContext = context;
        setBackgroundColoringEnabled(false);
        setAutoSort(new Comparator<Line>() {
            @Override
            public int compare(Line bdItem1, Line bdItem2) {

                // Ids beginning with "N" are compared numerically among themselves: "N2" vs "N10"
                // gives 2 - 10, so N2 comes first.
                String lhs = bdItem1.getPublicId().toUpperCase();
                String rhs = bdItem2.getPublicId().toUpperCase();

                try {
                    //Compruebo que sean nocturnos para comparar como números
                    if (lhs.startsWith("N") && rhs.startsWith("N")) {

                        return Integer.parseInt(lhs.substring(1)) - Integer.parseInt(rhs.substring(1));
                    } else {
                        //Compruebo que ninguno sea nocturno
                        if (!lhs.startsWith("N") && !rhs.startsWith("N"))
                            return Integer.parseInt(lhs) - Integer.parseInt(rhs);
                        else {
                            // With one "N" id and one not, plain string order applies, so "7"
                            // sorts before "N1" because '7' precedes 'N'.
                            return lhs.compareTo(rhs);
                        }
                    }

                } catch (NumberFormatException nef) {
                    // A non-numeric id such as "C1" falls back to string order, where "10" sorts
                    // before "9".
                    return lhs.compareTo(rhs);
                }
            }
        });

    }


    public void setSelectionListener(IOnSelectionChangedListener selectionListener) {
        this.mSelectionListener = selectionListener;
    }

    @Override
    protected long getItemId(int position, Line item) {
        // Row ids are oids, and hasStableIds reports them as stable, so each listed line needs a
        // distinct oid.
        return item.getOid();
    }

    @Override
    protected void addViewsToViewHolder(CompactListViewAdapter.ViewHolder viewHolder) {
        viewHolder.addView(R.id.bus_route_checkbox);
        viewHolder.addView(R.id.bus_route_text_first_bus_stop);
        viewHolder.addView(R.id.bus_route_text_last_bus_stop);
        viewHolder.addView(R.id.bus_route_text_order_number);
    }

    @Override
    protected View instantiateParentView(int position, Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_bus_route_with_checkbox, parent, false);
    }

    @Override
    protected void configureViewForDrawing(final int position, Line item, CompactListViewAdapter.ViewHolder viewHolder) {
        String first = "";
        String last = "";
        // A name "A - B" yields first "A" and last "B". A name without " - " yields only first,
        // and the last-stop view is hidden.
        String[] routesSplit = item.getName().split(" - ");
        first = routesSplit[0].trim();
        if (routesSplit.length > 1) {
            last = routesSplit[1].trim();
        }

        // The row and its checkbox share one handler, so a tap on either toggles the same
        // position.
        viewHolder.getParent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position);
            }
        });
        viewHolder.getView(R.id.bus_route_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(position);
            }
        });
        viewHolder.getView(R.id.bus_route_text_last_bus_stop).setVisibility(last.isEmpty() ? View.GONE : View.VISIBLE);
        if (isSelected(position)) {
            ((ImageView) viewHolder.getView(R.id.bus_route_checkbox)).setImageResource(R.drawable.ic_circular_checkbox_checked);
        } else {
            ((ImageView) viewHolder.getView(R.id.bus_route_checkbox)).setImageResource(R.drawable.bg_circle_e0e0e0);
        }
        ((TextView) viewHolder.getView(R.id.bus_route_text_first_bus_stop)).setText(first);
        ((TextView) viewHolder.getView(R.id.bus_route_text_last_bus_stop)).setText(last);

        ImageView busNumber = ((ImageView) viewHolder.getView(R.id.bus_route_text_order_number));
        busNumber.setContentDescription(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LINEA_PLACEHOLDER), item.getPublicId()));

        EMTApplication.getInstance().getImageLoader().displayImage(GenericUtils.getLineIconURL("100", item.getTypeLineForIconGeneration(), item.getPublicId(), false), busNumber);
    }

    private void toggleSelection(int position) {
        if (isSelected(position)) {
            unselectItem(position);
        } else if (miLimit != -1 && mListSelectedPositions.size() >= miLimit) {
            Toast.makeText(mContext, I18nUtils.getTranslatedResource(R.string.TR_NO_ES_POSIBLE_SELECCIONAR_MAS_LINEAS), Toast.LENGTH_SHORT).show();
        } else {
            Line item = getItem(position);
            if (item.hasSublines()) {
                // Sublines are loaded on demand and only the first is kept, so a line with
                // sublines is always selected through its first subline's oid.
                if (item.getSubLines().isEmpty()) {
                    SubLineTable sublineTable = SubLineTable.getCurrent();
                    List<SubLine> subLines = sublineTable.findWithColumn(sublineTable.columnParentLineId, item.getLineId());
                    List<SubLine> pos = new ArrayList<>();
                    pos.add(subLines.get(0));
                    item.setSubLines(pos);
                }
                selectItem(position, item.getSubLines().get(0).getOid());
            } else {
                selectItem(position);
            }
        }

        // The listener runs after every tap, including refused ones, and receives the selected
        // count and the adapter's item count.
        if (mSelectionListener != null) {
            mSelectionListener.onSelectionChanged(mListSelectedPositions.size(), getCount());
        }
    }

    public ArrayList<String> getSelectedLineIds() {
        ArrayList<String> result = new ArrayList<>();

        // A selected line with sublines contributes each attached subline's reference id instead
        // of its own; other lines contribute their own reference id.
        List<Line> items = getSelectedItems();
        for (Line b : items) {
            if (b.hasSublines()) {
                for (SubLine sub : b.getSubLines()) {
                    result.add(sub.getReferenceId());
                }
            } else {
                result.add(b.getReferenceId());
            }
        }
        return result;
    }

    /**
     * A line counts as checked when its own reference id (as a saved alarm keeps it) is in the list;
     * a line with sublines also when any subline's reference id is; break stops it being selected
     * twice.
     */
    public void setCheckedLineIds(ArrayList<String> checkedBusRoutes) {
        for (int i = 0; i < mListItems.size(); i++) {
            Line b = mListItems.get(i);
            if (checkedBusRoutes.contains(b.getReferenceId())) {
                selectItem(i);
            } else if (b.hasSublines()) {

                for (SubLine sub : b.getSubLines()) {
                    if (checkedBusRoutes.contains(sub.getReferenceId())) {
                        selectItem(i);
                        break;
                    }
                }

            } else {
                Line bd = getItem(i);
                if (checkedBusRoutes.contains(bd.getReferenceId())) {
                    selectItem(i);
                }
            }
        }

    }


    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * -1 disables the limit in toggleSelection; any other value is the maximum number of selected
     * rows.
     */
    public void setLimit(int miLimit) {
        this.miLimit = miLimit;
    }

    public interface IOnSelectionChangedListener {
        void onSelectionChanged(int selectedItemsCount, int totalItemsCount);
    }
}
