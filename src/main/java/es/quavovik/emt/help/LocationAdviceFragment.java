/*
 * Shows a modal notice about location use that cannot be cancelled, with the app name in bold
 * inside the message. It reports the user's continue tap to a listener set through
 * setIOnLocationAdviceFragmentListener. The listener lives only in a field, so the owner sets it
 * on the instance returned by newInstance.
 */
package es.quavovik.emt.help;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.utils.FontManager;

public class LocationAdviceFragment extends DialogFragment {

    private IOnLocationAdviceFragmentListener mListener;

    public interface IOnLocationAdviceFragmentListener {
        void onLocationAdviceFragmentClosed();
    }

    public static LocationAdviceFragment newInstance(){
        return new LocationAdviceFragment();
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogBigStyle);
        // Back presses and outside taps do not close the dialog, which leaves the continue button
        // as the way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater pInflater, @Nullable ViewGroup pContainer, @Nullable Bundle pSavedInstanceState) {
        View v = pInflater.inflate(R.layout.fragment_location_advice, pContainer, false);

        TextView title = v.findViewById(R.id.frg_location_title);
        title.setTypeface(FontManager.getInstance().getBold());
        title.setText(I18nUtils.getTranslatedResource(R.string.TR_LOCATION_ADVICE_TITLE));

        TextView msg = v.findViewById(R.id.frg_location_message);
        msg.setTypeface(FontManager.getInstance().getSemiBold());
        String textFormatted = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_LOCATION_ADVICE_MESSAGE), getString(R.string.app_name));
        // If the app name is absent from the translated message, indexOf gives -1 and setSpan
        // throws. The catch then falls back to unstyled text.
        try {
            Spannable spannableStr = new SpannableString(textFormatted);
            int boldFrom = textFormatted.indexOf(getString(R.string.app_name));
            int boldTo = boldFrom + getString(R.string.app_name).length();
            // Inclusive-inclusive flags also make bold any characters later inserted at either
            // edge of the name.
            spannableStr.setSpan(new StyleSpan(Typeface.BOLD), boldFrom, boldTo, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            msg.setText(spannableStr);
        } catch (Exception e) {
            e.printStackTrace();
            msg.setText(textFormatted);
        }

        TextView continueBtn = v.findViewById(R.id.frg_location_continue);
        continueBtn.setTypeface(FontManager.getInstance().getBold());
        continueBtn.setText(I18nUtils.getTranslatedResource(R.string.TR_CONTINUAR).toUpperCase());
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified first, and the dialog is dismissed only when a listener
                // exists.
                if(mListener != null){
                    mListener.onLocationAdviceFragmentClosed();
                    dismiss();
                }
            }
        });

        return v;
    }

    public void setIOnLocationAdviceFragmentListener(IOnLocationAdviceFragmentListener pListener) {
        mListener = pListener;
    }

}
