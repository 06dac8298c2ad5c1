/*
 * Backs the line checklist with multiple selection, relying on the base adapter's mListItems and
 * mListSelectedPositions. Rows are auto-sorted by public id, show the line name split into two
 * stop labels, and toggle selection from either the row or its checkbox. Selection is exchanged
 * with callers as reference ids: getSelectedLineIds expands lines with sublines into their subline
 * reference ids, and setCheckedLineIds maps such ids back to positions. An optional limit caps how
 * many rows can be selected, and a listener hears selected and total row counts after each toggle.
 */
package es.quavovik.emt.incidences.lineFilter;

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
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.listViewAdapter.CompactListViewAdapter;
import es.quavovik.emt.utils.listViewAdapter.MultipleSelectionListViewAdapter;

import java.util.ArrayList;
import java.util.Comparator;

public class LineFilterAdapter extends MultipleSelectionListViewAdapter<Line> {

    public interface IOnSelectionChangedListener {

        public void onSelectionChanged(int pSelectedLines, int pTotalLines);
    }

    private IOnSelectionChangedListener mSelectionListener;

    /**
     * -1 means unlimited; any other value caps the number of selected positions.
     */
    private int miLimit = -1;
    private Context mContext;

    public LineFilterAdapter(Context pContext) {
        mContext = pContext;
        setBackgroundColoringEnabled(false);
        // Ids starting with N are compared by the number after the N, e.g. N3 before N12; an N id
        // against a plain one falls back to string order, so "5" sorts before "N1"; two plain ids
        // compare numerically, and any id that fails to parse also falls back to string order.
        setAutoSort(new Comparator<Line>() {
            @Override
            public int compare(Line lineA, Line lineB) {

                // Upper-casing makes a lowercase "n3" take the N branch too.
                String publicIdA = lineA.getPublicId().toUpperCase();
                String publicIdB = lineB.getPublicId().toUpperCase();
                try {
                    if (publicIdA.startsWith("N") && publicIdB.startsWith("N")) {
                        return Integer.parseInt(publicIdA.substring(1)) - Integer.parseInt(publicIdB.substring(1));
                    } else if (publicIdA.startsWith("N") || publicIdB.startsWith("N")) {
                        return publicIdA.compareTo(publicIdB);
                    } else {
                        return Integer.parseInt(publicIdA) - Integer.parseInt(publicIdB);
                    }
                } catch (NumberFormatException e) {
                    return publicIdA.compareTo(publicIdB);
                }
            }
        });
    }

    public void setSelectionListener(IOnSelectionChangedListener pListener) {
        mSelectionListener = pListener;
    }

    @Override
    protected long getItemId(int i, Line item) {
        // The oid is the stable row id; the activity may give a transformed subline its parent's
        // oid.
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
    protected View instantiateParentView(int viewType, Context pContext, ViewGroup parent) {
        return LayoutInflater.from(pContext).inflate(R.layout.item_bus_route_with_checkbox, parent, false);
    }

    @Override
    protected void configureViewForDrawing(final int position, Line line, CompactListViewAdapter.ViewHolder viewHolder) {
        String title = line.getName();
        String titleFirst = "";
        String titleSecond = "";

        // "A - B" gives first "A" and second "B"; with no separator the second label is empty and
        // hidden, and parts after the second are ignored.
        String[] splitedTitle = title.split(" - ");
        titleFirst = splitedTitle[0].trim();
        if (splitedTitle.length > 1) {
            titleSecond = splitedTitle[1].trim();
        }

        // Row and checkbox both toggle; position is the value captured when this row was bound.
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

        boolean isSecondBusStopGone = titleSecond.isEmpty();
        viewHolder.getView(R.id.bus_route_text_last_bus_stop).setVisibility(isSecondBusStopGone ? View.GONE : View.VISIBLE);

        ImageView ivCheckbox = (ImageView) viewHolder.getView(R.id.bus_route_checkbox);
        if (isSelected(position)) {
            ivCheckbox.setImageResource(R.drawable.ic_circular_checkbox_checked);
        } else {
            ivCheckbox.setImageResource(R.drawable.bg_circle_e0e0e0);
        }
        ((TextView) viewHolder.getView(R.id.bus_route_text_first_bus_stop)).setText(titleFirst);
        ((TextView) viewHolder.getView(R.id.bus_route_text_last_bus_stop)).setText(titleSecond);

        ImageView ivOrderNumber = (ImageView) viewHolder.getView(R.id.bus_route_text_order_number);
        ivOrderNumber.setContentDescription(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LINEA_PLACEHOLDER), line.getPublicId()));
        // The icon URL is built from the line type and public id at size "100" and loaded into the
        // order-number view.
        EMTApplication.getInstance().getImageLoader().displayImage(GenericUtils.getLineIconURL("100", line.getTypeLineForIconGeneration(), line.getPublicId(), false), ivOrderNumber);
    }

    private void toggleSelection(int pPosition) {
        if (isSelected(pPosition)) {
            unselectItem(pPosition);
        } else {
            // Selecting is allowed when there is no limit or fewer positions than the limit are
            // selected; with limit 2 and two selected, a toast is shown instead.
            if (miLimit == -1 || ((miLimit == -1 || mListSelectedPositions.size() < miLimit))) {
                Line line = getItem(pPosition);
                // Lines with sublines are selected together with their subline oids.
                if (line.hasSublines()) {
                    ArrayList<Long> ids = new ArrayList<>();
                    for (SubLine sl : line.getSubLines()) {
                        ids.add(sl.getOid());
                    }
                    selectItemWithSubItems(pPosition, ids);
                } else {
                    selectItem(pPosition);
                }
            } else {
                Toast.makeText(mContext, I18nUtils.getTranslatedResource(R.string.TR_NO_ES_POSIBLE_SELECCIONAR_MAS_LINEAS), Toast.LENGTH_SHORT).show();
            }
        }

        // The listener runs after every toggle, even when the limit blocked it, and counts
        // positions rather than ids.
        if (mSelectionListener != null) {
            mSelectionListener.onSelectionChanged(mListSelectedPositions.size(), getCount());
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Lines with sublines contribute only their sublines' reference ids, e.g. a line with sublines
     * a and b yields [a, b] and not its own id.
     */
    public ArrayList<String> getSelectedLineIds() {
        ArrayList<String> selectedLineIds = new ArrayList<>();

        ArrayList<Line> selectedItems = new ArrayList<>(getSelectedItems());
        for (Line selectedLine : selectedItems) {
            if (selectedLine.hasSublines()) {
                for (SubLine subLine : selectedLine.getSubLines()) {
                    selectedLineIds.add(subLine.getReferenceId());
                }
            } else {
                selectedLineIds.add(selectedLine.getReferenceId());
            }
        }

        return selectedLineIds;
    }

    public void setCheckedLineIds(ArrayList<String> pIdsToCheck) {
        Line lineItem;
        for (int i = 0; i < mListItems.size(); i++) {
            lineItem = mListItems.get(i);

            // The break stops after the first matching subline so the row is selected once; this
            // path ignores the limit and does not call the listener.
            if (lineItem.hasSublines()) {
                for (SubLine subLine : lineItem.getSubLines()) {
                    if (pIdsToCheck.contains(subLine.getReferenceId())) {
                        selectItem(i);
                        break;
                    }
                }
            } else if (pIdsToCheck.contains(getItem(i).getReferenceId())) {
                selectItem(i);
            }
        }
    }

    /**
     * Pass -1 to remove the cap; positions already selected stay selected.
     */
    public void setLimit(int pLimit) {
        miLimit = pLimit;
    }
}
