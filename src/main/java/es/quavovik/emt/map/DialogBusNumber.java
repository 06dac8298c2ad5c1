/*
 * Shows a frameless dialog that asks for a bus number, prefilled with the last number kept in the
 * application cache. On accept, an empty entry shows the error text. Otherwise the number is
 * cached and passed to the listener, and the dialog hides the keyboard and dismisses itself after
 * 100 ms. The isForcingClose flag ties these steps together: it blocks further accepts once a
 * number is sent and tells onDismiss how the dialog was closed. Accept does nothing until a
 * listener has been set.
 */
package es.quavovik.emt.map;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.I18nEditText;
import es.quavovik.emt.utils.FontManager;

public class DialogBusNumber extends DialogFragment {

    private I18nEditText mEditText;
    private IOnBusNumberSelectedListener mOnBusSelectedListener;
    private TextView mtvError;
    private boolean isForcingClose = false;
    /**
     * Handler that posts the 100 ms delayed runnables which show and hide the soft keyboard.
     */
    private Handler mHandler = new Handler();

    public static DialogBusNumber newInstance() {
        // The arguments bundle is empty, so the instance carries no parameters.
        DialogBusNumber alertaEliminarDialog = new DialogBusNumber();
        Bundle args = new Bundle();
        alertaEliminarDialog.setArguments(args);
        return alertaEliminarDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Frameless DialogStyle; the transparent window background set in onCreateView lets the
        // layout draw its own rounded corners.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bus_number, container, false);
        this.mtvError = (TextView)view.findViewById(R.id.dialog_bus_bus_number_error_message);
        this.mtvError.setTypeface(FontManager.getInstance().getRegular());
        this.mtvError.setText(I18nUtils.getTranslatedResource(R.string.TR_INTRODUCE_UN_NUMERO_DE_BUS_VALIDO));
        mEditText = (I18nEditText)view.findViewById(R.id.dialog_bus_bus_number);
        if(!StringUtils.isEmpty(EMTApplicationCache.getInstance().getLastBusNumberSearched())){
            mEditText.setText(EMTApplicationCache.getInstance().getLastBusNumberSearched());
        }
        // Focus and the soft keyboard are requested 100 ms after the view is built rather than at
        // once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
        TextView textView = (TextView)view.findViewById(R.id.dialog_bus_button);
        textView.setText(I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR).toUpperCase());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking isForcingClose first stops a second tap during the close delay from
                // sending the number again.
                if(!isForcingClose && mEditText.getText() != null && mOnBusSelectedListener != null) {
                    String result = mEditText.getText().toString();
                    if(StringUtils.isEmpty(result)) {
                        DialogBusNumber.this.mtvError.setVisibility(View.VISIBLE);
                    } else {
                        DialogBusNumber.this.mtvError.setVisibility(View.GONE);
                        EMTApplicationCache.getInstance().setLastBusNumberSearched(result);
                        mOnBusSelectedListener.onBusNumberSelected(result);
                        // Set before the delayed dismiss, so onDismiss reports false to the
                        // listener.
                        isForcingClose = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager im = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                                dismiss();
                            }
                        }, 100);

                    }
                }
            }
        });
        // round corner
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    public void setOnBusSelectedListener(IOnBusNumberSelectedListener listener) {
        this.mOnBusSelectedListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mOnBusSelectedListener != null) {
            // Passes true when the dialog closed without a submitted number, such as after a back
            // press, and false after a successful accept.
            mOnBusSelectedListener.onBusNumberDialogDismissed(!isForcingClose);
        }
    }

    public interface IOnBusNumberSelectedListener {
        void onBusNumberSelected(String busNumber);
        void onBusNumberDialogDismissed(boolean isUserInput);
    }
}
