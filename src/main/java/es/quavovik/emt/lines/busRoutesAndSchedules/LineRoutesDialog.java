package es.quavovik.emt.lines.busRoutesAndSchedules;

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
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.custom.EMTBaseDialog;
import es.quavovik.emt.custom.I18nTextView;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.RouteDetailsActivity;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineDirectionRoute;
import es.quavovik.emt.model.SubLine;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *         This dialog, shows the line routes or sublines of line if it has it.
 */
public class LineRoutesDialog extends EMTBaseDialog {

    /**
     * Reference to line.
     */
    private final Line mLine;

    /**
     * All the direction routes of line.
     */
    private List<LineDirectionRoute> mLineDirectionRoutes;

    /**
     * All the subLines of line.
     */
    private List<SubLine> mSubLines;

    /**
     * The list of the route of the line.
     */
    private ListView mListRoutes;

    /**
     * The image to show the number of the line.
     */
    private ImageView mTextLineNumber;

    /**
     * The first stop of the line.
     */
    private TextView mTextFirstStop;

    /**
     * The last stop of the line.
     */
    private TextView mTextLastStop;

    /**
     * The progress bar to show while loading.
     */
    private ProgressBar mProgressBar;

    /**
     * The line adapter for the routes of the line.
     */
    private LineRoutesAdapter mLineRoutesAdapter;

    /**
     * The line adapter for the sublines of the line.
     */
    private SubLineAdapter mSubLineAdapter;

    /**
     * Root container .
     */
    private ViewGroup mRoot;

    /**
     * Header container.
     */
    private ViewGroup mHeaderContainer;

    /**
     * Button to close the dialog.
     */
    private I18nTextView mTextViewCancel;
    /**
     * The activity that opened this dialog, stored alongside the Context passed to the base
     * dialog.
     */
    private EMTBaseActivity mActivity;

    /**
     * Constructor with Line and the list of its directions.
     *
     * @param activity             context to use.
     * @param nLine                reference to the line.
     * @param lineDirectionRoutes, all the directions routes of line.
     */
    public LineRoutesDialog(final EMTBaseActivity activity, final Line nLine, final List<LineDirectionRoute> lineDirectionRoutes) {
        super(activity);
        this.mActivity = activity;
        mLine = nLine;
        // The caller's list is copied, so later changes to it do not alter the routes this dialog
        // shows or passes on.
        mLineDirectionRoutes = new ArrayList<>();
        mLineDirectionRoutes.addAll(lineDirectionRoutes);

        // mSubLines is only created when the line has sublines; otherwise it stays null, and
        // initAdapterData reads it only under the same condition.
        if (nLine.hasSublines()) {
            mSubLines = new ArrayList<>();
            // The sublines are added in reverse order
            for (int i = this.mLine.getSubLines().size() - 1; i >= 0; i--) {
                mSubLines.add((SubLine) this.mLine.getSubLines().get(i));
            }
        }

        // Order matters: initComponents finds mListRoutes, initListView creates the adapter, and
        // initAdapterData fills it.
        initComponents();
        initListView();
        initData();
        initAdapterData();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_line_routes;
    }

    /**
     * Method to initialise variables and set their listeners.
     */
    private void initListView() {
        // Empty header and footer views shift every adapter position by one, which is why the
        // click handlers use position - 1. They are added before setAdapter, which older platform
        // versions require.
        mListRoutes.addHeaderView(new View(this.getContext()));
        mListRoutes.addFooterView(new View(this.getContext()));

        if (mLine.hasSublines()) {
            mSubLineAdapter = new SubLineAdapter();
            mListRoutes.setAdapter(mSubLineAdapter);
            mListRoutes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SubLine item = (SubLine) mSubLineAdapter.getItem(position - 1);
                    LineDirectionRoute route = null;
                    // The first route whose line id equals the subline's reference id is used. If
                    // none matches, route stays null and no activity is started, but the dialog is
                    // still dismissed.
                    for (LineDirectionRoute r : mLineDirectionRoutes) {
                        if (r.getLineId().equals(item.getReferenceId())) {
                            route = r;
                            break;
                        }
                    }

                    // Move the clicked subline to the first position
                    ArrayList<LineDirectionRoute> lineDirectionRoutesNewOrder = new ArrayList<>();
                    // A null route may be added here, but the list is only used when route is not
                    // null.
                    lineDirectionRoutesNewOrder.add(route);
                    if (route != null) {
                        for (LineDirectionRoute r : mLineDirectionRoutes) {
                            if (!r.getOid().equals(route.getOid())) {
                                lineDirectionRoutesNewOrder.add(r);
                            }
                        }
                    }

                    if (route != null) {
                        RouteDetailsActivity.startActivity(LineRoutesDialog.this.getContext(), lineDirectionRoutesNewOrder, "");
                    }

                    // The dialog closes on every click, whether or not route details were opened.
                    LineRoutesDialog.this.dismiss();
                }
            });
        } else {
            mLineRoutesAdapter = new LineRoutesAdapter();
            mListRoutes.setAdapter(mLineRoutesAdapter);
            mListRoutes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Subtract one for the empty header view.
                    LineDirectionRoute item = (LineDirectionRoute) mLineRoutesAdapter.getItem(position - 1);
                    // Move the clicked direction route to the first position
                    ArrayList<LineDirectionRoute> lineDirectionRoutesNewOrder = new ArrayList<>();
                    lineDirectionRoutesNewOrder.add(item);
                    // The other direction routes follow the clicked one, in adapter order.
                    if (item != null) {
                        for (int i = 0; i < mLineRoutesAdapter.getCount(); i++) {
                            LineDirectionRoute r = (LineDirectionRoute) mLineRoutesAdapter.getItem(i);
                            if (!r.getOid().equals(item.getOid())) {
                                lineDirectionRoutesNewOrder.add(r);
                            }
                        }
                    }
                    if (item != null) {
                        RouteDetailsActivity.startActivity(LineRoutesDialog.this.getContext(), lineDirectionRoutesNewOrder, "");
                    }

                    LineRoutesDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Method to initialise the data.
     */

    private void initData() {
        if (mLine != null && !StringUtils.isEmpty(mLine.getName())) {
            // The name is split into its two ends. For example, "A - B - C" gives first stop "A"
            // and last stop "B". A name without " - " gives the whole name as the first stop and
            // an empty last stop.
            String[] extremes = mLine.getName().split(" - ");
            if (extremes != null && extremes.length > 0) {
                mTextFirstStop.setText(extremes[0]);
                mTextLastStop.setText(extremes.length > 1 ? extremes[1] : "");

                // The line icon is loaded into the header image view.
                EMTApplication.getInstance().getImageLoader().displayImage(
                        GenericUtils.getLineIconURL("100",
                                mLine.getTypeLineForIconGeneration(), mLine.getPublicId(), false), mTextLineNumber);

                // The accessibility description reads as the translated line label with the public
                // id, then the first and last stop. If formatting throws, it is logged and the
                // header keeps no description.
                try {
                    mHeaderContainer.setContentDescription(
                            String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LINEA_PLACEHOLDER), mLine.getPublicId())
                                    .concat(" ").
                                    concat(mTextFirstStop.getText().toString())
                                    .concat(" ").
                                    concat(mTextLastStop.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * To init the data of the adapter.
     */
    private void initAdapterData() {
        // This checks the same condition as initListView, so the adapter used here is the one
        // created there.
        if (mLine.hasSublines()) {
            mSubLineAdapter.setItems(mSubLines);

            mSubLineAdapter.notifyDataSetChanged();
        } else {
            mLineRoutesAdapter.setItems(mLineDirectionRoutes);

            mLineRoutesAdapter.notifyDataSetChanged();
        }

        // Items are set synchronously, so the list is shown and the progress bar hidden straight
        // away.
        mListRoutes.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Method to initialise the components to prepare the dialog.
     */
    private void initComponents() {
        mRoot = findViewById(R.id.line_routes_dialog_parent);
        // The header is looked up inside the root container.
        mHeaderContainer = mRoot.findViewById(R.id.line_routes_dialog_header_container);
        mTextLineNumber = findViewById(R.id.line_routes_dialog_text_line_number);
        mTextFirstStop = findViewById(R.id.line_routes_dialog_text_first_line_stop);
        mTextLastStop = findViewById(R.id.line_routes_dialog_text_last_line_stop);
        mListRoutes = findViewById(R.id.line_routes_dialog_list_routes);
        mProgressBar = findViewById(R.id.line_routes_dialog_progress);
        mTextViewCancel = findViewById(R.id.line_routes_dialog_cancel_button);
        // Closes the dialog without opening any route.
        mTextViewCancel.setContentDescription(EMTApplication.getInstance().getTranslatedResource(R.string.TR_CANCELAR));
        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


}
