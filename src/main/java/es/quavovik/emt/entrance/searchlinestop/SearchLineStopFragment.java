/*
 * A screen for finding a bus stop by typing its number or name, by scanning a QR code, or by
 * listing the stops of one bus route when a bus number is passed in. Intent extras read in
 * onCreateView set the mode before the views are built. Typed text has its leading zeros stripped
 * and goes to a searchable adapter, while an empty field swaps back to the default adapter.
 * refreshData either fetches the bus route from a web service, whose stop-to-order map then feeds
 * the searchable adapter, or refreshes whichever adapter is showing. Choosing a stop either
 * returns its id to the calling activity or opens the stop details screen.
 */
package es.quavovik.emt.entrance.searchlinestop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.entrance.searchlinestop.adapters.AllLineStopSearchableAdapter;
import es.quavovik.emt.entrance.searchlinestop.adapters.SearchLineStopAdapter;
import es.quavovik.emt.lines.busRoutesAndSchedules.routeDetails.stopDetails.StopDetailsActivity;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.RecentLineStopSearchedTable;
import es.quavovik.emt.model.custom.LineLineStop;
import es.quavovik.emt.qr.QRActivity;
import es.quavovik.emt.utils.FontManager;
import es.quavovik.emt.webservice.base.BaseResponse;
import es.quavovik.emt.webservice.services.busrecorrido.BusRecorridoParser;
import es.quavovik.emt.webservice.services.busrecorrido.BusRecorridoRequest;
import es.quavovik.emt.webservice.services.busrecorrido.BusRecorridoResponse;
import es.quavovik.emt.webservice.services.busrecorrido.BusRecorridoTramo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both adapters report taps back through selectLineStop, which this class provides as their
 * OnSelectLineStopListener.
 */
public class SearchLineStopFragment extends EMTFragment implements SearchLineStopAdapter.OnSelectLineStopListener
{
    // GUI
    private EditText etAddress;
    private ImageView imgQR;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment; it defers
     * adapter population, dialog dismissal and post-response refreshes to a later message.
     */
    private Handler mHandler = new Handler();

    // Search
    private AllLineStopSearchableAdapter mSearchableAdapter;
    private SearchLineStopAdapter mAdapter;
    /**
     * Holds the raw text from the watcher, before leading zeros are stripped; refreshRecyclerData
     * reuses it as the search query.
     */
    private String mCurrentText;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private LayoutInflater mInflater;
    private AlertDialog mAlertDialog;

    private TextView mtvEmptyLabel;

    private ProgressDialog mProgress;
    /**
     * When non-empty, refreshData fetches this bus's route instead of refreshing the list
     * directly.
     */
    private String mBusNumber;

    // Constant
    private static final String SEARCH_TYPE = "SEARCH_TYPE";
    
    /**
     * Every use checks for null as well as emptiness, because the intent extra replaces this
     * initial empty list. A non-empty list hides the QR button and keeps the searchable adapter in
     * use even when the search text is empty.
     */
    private ArrayList<String> mPreselectedIds = new ArrayList<>();
    /**
     * In pick mode, selectLineStop hands the chosen stop back as the activity result instead of
     * opening the details screen.
     */
    private boolean mbPickLineStop = false;

    /**
     * While true, refreshRecyclerData shows the default adapter no matter which adapter is
     * attached; it is cleared after the first refresh.
     */
    private boolean isFirstEntrance = true;
    private boolean isFromAlarms = false;

    //Variables para el recorrido de el bus 
    private HashMap<String, Integer> mHashParadaAndOrder = new HashMap<String, Integer>();

    public SearchLineStopFragment()
    {
        // EMPTY
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstance)
    {
        View rootView = mInflater.inflate(R.layout.fragment_search_line_stop, mContainer, false);

        // The parameter shadows this field, so the field gets a separate inflater taken from the
        // activity's system service.
        this.mInflater = (LayoutInflater) requireActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        
        // Extras come from the host activity's intent, not from fragment arguments. They must be
        // read before initComponents, which uses isFromAlarms and mPreselectedIds to set the QR
        // button's visibility.
        Bundle extras = requireActivity().getIntent().getExtras();
        if(extras != null)
        {
            if(extras.containsKey("EXTRA_KEY_PICK_LINE_STOP"))
            {
                mbPickLineStop = extras.getBoolean("EXTRA_KEY_PICK_LINE_STOP", false);
            }

            if(extras.containsKey("EXTRA_KEY_LINE_STOP_IDS_ARRAY"))
            {
                mPreselectedIds = extras.getStringArrayList("EXTRA_KEY_LINE_STOP_IDS_ARRAY");
            }

            if(extras.containsKey("EXTRA_KEY_IS_FROM_ALARMS"))
            {
                isFromAlarms = extras.getBoolean("EXTRA_KEY_IS_FROM_ALARMS", false);
            }

            if(extras.containsKey("EXTRA_KEY_BUS_NUMBER"))
            {
                mBusNumber = extras.getString("EXTRA_KEY_BUS_NUMBER");
            }
        }

        initComponents(rootView);

        return rootView;
    }

    @Override
    public void refreshData()
    {
        // Preselected ids or a bus number clear the first-entrance flag, so refreshRecyclerData
        // skips the default adapter and takes its searchable branch.
        if(((mPreselectedIds != null) && (mPreselectedIds.size() > 0)) || (! StringUtils.isEmpty(mBusNumber)))
        {
            isFirstEntrance = false;
        }

        if(! StringUtils.isEmpty(mBusNumber))
        {
            // The list is refreshed later, from onCallObtained, once the route arrives.
            getRecorridoBus();
        }
        else
        {
            refreshRecyclerData();
        }
    }

    private void initComponents(View rootView)
    {
        // field search
        etAddress = rootView.findViewById(R.id.et_search_line_line);
        etAddress.setTypeface(FontManager.getInstance().getRegular());
        etAddress.setHint(I18nUtils.getTranslatedResource(R.string.TR_BUSCAR_PARADA));
        etAddress.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // A Search or Done IME action, or a hardware Enter key-down, starts a search.
                // Returning true consumes the event.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || ((event != null)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
                {
                    searchLineStop(filterBusStopText(etAddress.getText().toString()));
                    handled = true;

                    // close keyboard
                    closeKeyboard();
                }

                return handled;
            }
        });
        etAddress.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s != null)
                {
                    mCurrentText = s.toString();
                    // Each change either restores the default adapter for empty text or searches
                    // the stripped text; typing "0042" searches "42".
                    if (StringUtils.isEmpty(mCurrentText))
                    {
                        restoreAdapter();
                    }
                    else
                    {
                        searchLineStop(filterBusStopText(mCurrentText));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // EMPTY
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // EMPTY
            }
        });

        // QR
        imgQR = rootView.findViewById(R.id.img_search_line_qr);
        imgQR.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_LECTOR_QR));
        imgQR.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                QRActivity.startActivityForResult(requireActivity(), QRActivity.ReadType.START_FROM_HERE);
            }
        });
        // INVISIBLE keeps the button's space in the layout. The preselected check below runs
        // later, so when both apply, GONE wins.
        if(isFromAlarms)
        {
        	imgQR.setVisibility(View.INVISIBLE);
        }
        // A non-empty preset list removes the button from the layout and also disables its clicks.
        if((mPreselectedIds != null) && (mPreselectedIds.size() > 0))
        {
        	imgQR.setVisibility(View.GONE);
        	imgQR.setClickable(false);
        }

        mLayoutManager = new LinearLayoutManager(requireContext());
        mRecyclerView = rootView.findViewById(R.id.rv_search_line);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mtvEmptyLabel = rootView.findViewById(R.id.rv_search_empty_label);
        mtvEmptyLabel.setTypeface(FontManager.getInstance().getRegular());
        mtvEmptyLabel.setText(I18nUtils.getTranslatedResource(R.string.TR_NO_SE_HAN_ENCONTRADO_PARADAS));
    }

    private void closeKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etAddress.getWindowToken(), 0);
    }

    private void searchLineStop(final String text)
    {
        if (StringUtils.isEmpty(text))
        {
            // This condition is true when the list is null or empty. Empty text then restores the
            // default adapter; with preselected ids, empty text still reaches the searchable
            // adapter, so the preset stops are shown.
            if(((mPreselectedIds != null) && (mPreselectedIds.size() <= 0)) || (mPreselectedIds == null))
            {
                restoreAdapter();
                return;
            }
        }

        if (mSearchableAdapter == null)
        {
            // Created lazily and reused for every later search.
            mSearchableAdapter = new AllLineStopSearchableAdapter(requireContext(), this);
        }

        mRecyclerView.setAdapter(mSearchableAdapter);

        // The adapter is attached at once, but its population is posted and runs after the current
        // callback returns.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // This two-argument populate passes no route order map, unlike the call in
                // refreshRecyclerData.
                mSearchableAdapter.populateAdapter(text, mPreselectedIds);
                mSearchableAdapter.notifyDataSetChanged();
                checkResults(mSearchableAdapter.getItemCount());
            }
        });
    }

    private void restoreAdapter()
    {
        if (mAdapter == null)
        {
            mAdapter = new SearchLineStopAdapter();
            // The listener is set only when the adapter is first created, since the same instance
            // is reused afterwards.
            mAdapter.setOnSelectLineStopListener(this);
        }

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.populateAdapter();
        mAdapter.notifyDataSetChanged();
        checkResults(mAdapter.getItemCount());
    }

    private void checkResults(int counter)
    {
        // Check results
        if (counter > 0)
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            mtvEmptyLabel.setVisibility(View.GONE);
        }
        else
        {
            mRecyclerView.setVisibility(View.GONE);
            mtvEmptyLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Dismissal is posted, so it runs after onPause returns, and only when a dialog has been
        // assigned to mProgress.
        if (mProgress != null)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mProgress.dismiss();
                }
            });
        }
    }

    public void refreshRecyclerData()
    {
        // The default branch runs when that adapter is already attached or on first entry. The
        // attached instance is reused; otherwise a new one is built and its listener set.
        if((mRecyclerView.getAdapter() instanceof SearchLineStopAdapter) || (isFirstEntrance))
        {
            // We already points to the not searchable adapter so we get it
            if (mRecyclerView.getAdapter() instanceof SearchLineStopAdapter)
            {
                mAdapter = (SearchLineStopAdapter) mRecyclerView.getAdapter();
            }
            else
            {
                mAdapter = null;
            }

            if (mAdapter == null)
            {
                mAdapter = new SearchLineStopAdapter();
            }

            mAdapter.setOnSelectLineStopListener(this);

            mRecyclerView.setAdapter(mAdapter);
            mAdapter.populateAdapter();
            checkResults(mAdapter.getItemCount());
        }
        else if(((mRecyclerView.getAdapter() instanceof AllLineStopSearchableAdapter) || ((mPreselectedIds != null) && (mPreselectedIds.size() > 0)) || (! StringUtils.isEmpty(mBusNumber))))
        {
            if (mRecyclerView.getAdapter() instanceof AllLineStopSearchableAdapter)
            {
                mSearchableAdapter = (AllLineStopSearchableAdapter) mRecyclerView.getAdapter();
            }
            else
            {
                mSearchableAdapter = null;
            }

            if (mSearchableAdapter == null)
            {
                mSearchableAdapter = new AllLineStopSearchableAdapter(requireContext(), this);
            }

            mRecyclerView.setAdapter(mSearchableAdapter);
            mSearchableAdapter.populateAdapter(mCurrentText, mPreselectedIds, mHashParadaAndOrder);
            checkResults(mSearchableAdapter.getItemCount());
        }

        // After the first pass, later refreshes follow whichever adapter is attached.
        if(isFirstEntrance)
        {
            isFirstEntrance = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // This request returns a stop id as a string. It is looked up in LineStopTable and, if
        // found, parsed with Long.valueOf and selected with saving. The early return means super
        // is not called for this code.
        if(requestCode == 9004)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                if(data != null)
                {
                    String ret = data.getStringExtra("EXTRA_KEY_LINE_STOP_ID");

                    LineStop stop = LineStopTable.getCurrent().findOneWithColumn(LineStopTable.getCurrent().columnLineStopId, ret);
                    if(stop != null)
                    {
                        selectLineStop(Long.valueOf(ret), stop.getTranslatedDenominacion(), true);
                    }
                }
            }
            return;
        }
        else if(requestCode == 3546)
        {
            // This request carries a LineStop parcelable under "LINE_STOP"; when that is absent,
            // the user sees the QR reading error toast.
            if(resultCode == Activity.RESULT_OK)
            {
                LineStop selectedLineStop = data.getParcelableExtra("LINE_STOP");
                if(selectedLineStop != null)
                {
                    selectLineStop(Long.valueOf(selectedLineStop.getLineStopId()), selectedLineStop.getTranslatedDenominacion(), true);
                }
                else
                {
                    Toast.makeText(requireContext(), I18nUtils.getTranslatedResource(R.string.TR_ERROR_LEYENDO_QR), Toast.LENGTH_LONG).show();
                }
            }
        }

        // Reached for request 3546 and for any other request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void selectLineStop(Long lineStopId, String name, boolean save)
    {
        if (save)
        {
            // Save
            RecentLineStopSearchedTable.getCurrent().saveRecent(lineStopId, name);
        }

        // launch details
        LineLineStop lineLineStop = new LineLineStop();
        lineLineStop.setIdLineStop(String.valueOf(lineStopId));
        lineLineStop.setName(name);

        // In pick mode, the id goes back as a string under "EXTRA_KEY_LINE_STOP_ID" and the name
        // under "stopLine", then the activity finishes. Otherwise the details screen opens and the
        // field is cleared, and the text watcher reacts by restoring the default adapter.
        if (mbPickLineStop)
        {
            // Return activity result
            Intent retData = new Intent();
            retData.putExtra("EXTRA_KEY_LINE_STOP_ID", String.valueOf(lineStopId));
            retData.putExtra("stopLine", name);
            requireActivity().setResult(Activity.RESULT_OK, retData);
            requireActivity().finish();
        }
        else
        {
            // Se entra en la pantalla de detalles de la parada
            StopDetailsActivity.startActivity(requireContext(), lineLineStop);
            etAddress.getText().clear();
        }

        // The keyboard is closed on both paths.
        closeKeyboard();
    }

    private void getRecorridoBus()
    {

        // Lanzamos el servicio para obtener el recorrido del bus
        showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_OBTENIENDO_INFORMACION));
        BusRecorridoRequest request = new BusRecorridoRequest(mBusNumber);
        // This fragment is passed as the listener, so the reply arrives in onCallObtained under
        // the name "SERVICE_BUS_RECORRIDO".
        launchService(request, new BusRecorridoParser(), this);
    }

    @Override
    public void onCallObtained(String service, BaseResponse response)
    {
        super.onCallObtained(service, response);

        // The service name is compared ignoring case.
        if (service.equalsIgnoreCase("SERVICE_BUS_RECORRIDO"))
        {
            BusRecorridoResponse busRecorridoResponse = (BusRecorridoResponse) response;
            if((busRecorridoResponse != null) && (busRecorridoResponse.getBusRecorrido() != null))
            {
                // The map records each stop's first index along the route, and repeats keep the
                // earliest. A route A, B, A gives A→0 and B→1. A null response or a null route
                // leaves both the map and the list untouched.
                mHashParadaAndOrder.clear();
                for(int i = 0 ; i < busRecorridoResponse.getBusRecorrido().size(); i++)
                {
                    BusRecorridoTramo tramo = busRecorridoResponse.getBusRecorrido().get(i);
                    if(mHashParadaAndOrder.get(tramo.getParada()) == null)
                    {
                        mHashParadaAndOrder.put(tramo.getParada(), i);
                    }
                }

                // The refresh is posted. A bus number already cleared isFirstEntrance, so the
                // searchable branch receives the new map.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshRecyclerData();
                    }
                });
            }
        }

    }

    // Strips leading zeros from the typed stop number
    private String filterBusStopText(String text)
    {
        // For example, "0042" becomes "42", "000" becomes "" and "a01" is unchanged. An all-zero
        // entry therefore searches with empty text, which restores the default adapter unless ids
        // are preselected.
        char[] textChars = text.toCharArray();
        int pos = 0;
        while(pos < textChars.length)
        {
            if(textChars[pos] == '0')
            {
                pos++;
            }
            else
            {
                break;
            }
        }

        return text.substring(pos);
    }

    public boolean isFromAlarms()
    {
        return isFromAlarms;
    }

    /**
     * Returns the list held by the fragment itself, so callers see later changes to it.
     */
    public ArrayList<String> getPreselectedIds()
    {
        return mPreselectedIds;
    }

    /**
     * Reports the back press as not handled by this fragment.
     */
    @Override
    public boolean onBackPressed()
    {
        return false;
    }
}
