/*
 * DialogFragment that warns the user how reliable alarms are. It shows a "don't show again"
 * checkbox and an accept button, and its texts and fonts come from I18nUtils and FontManager. The
 * host gets an instance from newInstance and registers an IOnAlarmsReliabilityListener through
 * setAlarmsReliability. Pressing accept reports the checkbox state to that listener, if one is
 * set, and then dismisses the dialog.
 */
package es.quavovik.emt.alarms;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.utils.FontManager;

public class AlarmsReliabilityDialog extends DialogFragment {
    /**
     * Set only through setAlarmsReliability. It is a plain field, so a fragment that Android
     * recreates starts with no listener.
     */
    private IOnAlarmsReliabilityListener mListener;

    public static AlarmsReliabilityDialog newInstance() {
        AlarmsReliabilityDialog frag = new AlarmsReliabilityDialog();

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the default dialog frame, so only the inflated layout and the
        // DialogStyle theme are shown.
        int style = STYLE_NO_FRAME, theme = R.style.DialogStyle;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_alarms_reliability, container, false);
        initComponents(view);
        // getWindow can return null, so the guard skips the transparent background (color 0) and
        // the title removal in that case.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }

    private void initComponents(View root) {
        TextView descriptionTextView = (TextView) root.findViewById(R.id.dialog_alarms_reliability_description);
        descriptionTextView.setTypeface(FontManager.getInstance().getLight());
        descriptionTextView.setText(I18nUtils.getTranslatedResource(R.string.TR_MENSAJE_FIABILIDAD_ALARMAS));

        final CheckBox cbVisto = (CheckBox) root.findViewById(R.id.dialog_alarms_realiability_check);
        cbVisto.setTypeface(FontManager.getInstance().getBold());
        cbVisto.setText(I18nUtils.getTranslatedResource(R.string.TR_NO_MOSTRAR_DE_NUEVO));

        TextView aceptarButton = (TextView) root.findViewById(R.id.dialog_alarms_reliability_button);
        aceptarButton.setTypeface(FontManager.getInstance().getBold());
        // The label is upper-cased here in code, not in the resource.
        aceptarButton.setText(I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR).toUpperCase());
        aceptarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the checkbox choice is lost, but the dialog still closes.
                if (mListener != null) {
                    mListener.onAlarmsReliabilityAccepted(cbVisto.isChecked());
                }
                dismiss();
            }
        });
    }

    public void setAlarmsReliability(IOnAlarmsReliabilityListener listener) {
        this.mListener = listener;
    }

    public interface IOnAlarmsReliabilityListener {
        /**
         * visto is true when the checkbox was ticked at the moment of accepting.
         */
        void onAlarmsReliabilityAccepted(boolean visto);
    }

}
