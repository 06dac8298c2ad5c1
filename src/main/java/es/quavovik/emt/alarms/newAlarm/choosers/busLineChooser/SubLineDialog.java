/*
 * Shows a line's header (icon, first and last stop) over a list of its sublines and reports the
 * tapped subline's oid to a listener before closing. The constructor copies and reverses the given
 * sublines, then builds the views, wires the list, fills the header and finally loads the adapter.
 * The list gets an empty header view, so click positions are shifted by one before the adapter is
 * read.
 */
package es.quavovik.emt.alarms.newAlarm.choosers.busLineChooser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseDialog;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog de sub lineas
 */
public class SubLineDialog extends EMTBaseDialog {


    /**
     * Called with the tapped subline's oid just before the dialog dismisses itself.
     */
    private ISubLineLineDialogOnItemClick mListener;


    private ViewGroup mRoot;

    private ImageView mTextLineNumber;
    private TextView mTextFirstStop;
    private TextView mTextLastStop;

    private ListView mListSublines;
    private SubLinesAdapter mSubLinesAdapter;

    private ProgressBar mProgressBar;
    private ViewGroup mHeaderContainer;

    /**
     * A private reversed copy of the caller's list, so the caller's list keeps its own order.
     */
    private final List<SubLine> mSubLines;
    private final Line mLine;

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_line_routes;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /***
     * Constructora
     * @param context contexto
     */
    public SubLineDialog(Context context, Line line, List<SubLine> subLines, ISubLineLineDialogOnItemClick listener) {
        super(context);
        mLine = line;
        mSubLines = new ArrayList<>();
        mSubLines.addAll(subLines);
        Collections.reverse(mSubLines);
        mListener = listener;
        // initListView creates the adapter that initAdapterData fills, and initData needs the
        // views found by initComponents.
        initComponents();
        initListView();
        initData();
        initAdapterData();
    }

    /***
     * Inicialización de los componentes
     */
    private void initComponents() {
        mRoot = (ViewGroup) findViewById(R.id.line_routes_dialog_parent);
        mHeaderContainer = (ViewGroup) mRoot.findViewById(R.id.line_routes_dialog_header_container);
        mTextLineNumber = (ImageView) findViewById(R.id.line_routes_dialog_text_line_number);
        mTextFirstStop = (TextView) findViewById(R.id.line_routes_dialog_text_first_line_stop);
        mTextLastStop = (TextView) findViewById(R.id.line_routes_dialog_text_last_line_stop);
        mListSublines = (ListView) findViewById(R.id.line_routes_dialog_list_routes);
        mProgressBar = (ProgressBar) findViewById(R.id.line_routes_dialog_progress);

    }

    /***
     * Inicialización de la listView
     */
    private void initListView() {
        mSubLinesAdapter = new SubLinesAdapter();
        //añado dos vistas vacias como cabecera y pie
        mListSublines.addHeaderView(new View(getContext()));
        mListSublines.addFooterView(new View(getContext()));
        mListSublines.setAdapter(mSubLinesAdapter);


        mListSublines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubLine item = (SubLine) mSubLinesAdapter.getItem(position - 1);
                mListener.onItemClick(item.getOid());
                dismiss();
            }
        });

    }

    private void initData() {
        // With a null line or an empty name the header keeps whatever the layout shows.
        if (mLine != null && !StringUtils.isEmpty(mLine.getName())) {
            // "A - B" shows A as the first stop and B as the last; with no separator the last stop
            // is blank.
            String[] routesSplit = mLine.getName().split(" - ");
            if (routesSplit != null && routesSplit.length > 0) {
                mTextFirstStop.setText(routesSplit[0]);
                mTextLastStop.setText(routesSplit.length > 1 ? routesSplit[1] : "");

                EMTApplication.getInstance().getImageLoader().displayImage(GenericUtils.getLineIconURL("100", mLine.getTypeLineForIconGeneration(), mLine.getPublicId(), false), mTextLineNumber);

                //Content description
                try {
                    // The header's content description joins the formatted line label with both
                    // stop names. Any formatting exception is caught and printed, so the rest of
                    // the header still shows.
                    StringBuilder builder = new StringBuilder();
                    builder.append(String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LINEA_PLACEHOLDER), mLine.getPublicId()))
                            .append(" ")
                            .append(mTextFirstStop.getText().toString())
                            .append(" ")
                            .append(mTextLastStop.getText().toString());
                    mHeaderContainer.setContentDescription(builder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /***
     * Carga de las sublineas en la listView
     */

    private void initAdapterData() {
        mSubLinesAdapter.setItems(mSubLines);
        mSubLinesAdapter.notifyDataSetChanged();
        // The data is already in memory, so the list is shown and the progress bar hidden as soon
        // as the adapter is filled.
        mListSublines.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

    }

    /**
     * Receives the oid of the subline the user tapped.
     */
    public interface ISubLineLineDialogOnItemClick {
        void onItemClick(Long subLineId);
    }
}
