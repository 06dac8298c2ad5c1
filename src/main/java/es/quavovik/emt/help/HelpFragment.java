/*
 * Shows a full-size, frameless dialog that pages through the help images of one help type, with a
 * dot indicator beneath. HelpViewPagerAdapter reads the images from the local help-image table.
 * The type id goes from newInstance into the fragment arguments, then into mHelpTypeId in
 * onCreate. onCreateView passes it to the adapter and to the "don't show again" button. That
 * button switches off the matching show-help flag in EMTApplicationCache before closing, while the
 * close button only dismisses.
 */
package es.quavovik.emt.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.R;
import es.quavovik.emt.help.adapters.HelpViewPagerAdapter;
import es.quavovik.emt.utils.FontManager;

import me.relex.circleindicator.CircleIndicator;

public class HelpFragment extends DialogFragment {

    private ViewPager mViewPager;
    private CircleIndicator mCircleIndicator;

    /**
     * Help type to show: 1 and 2 select a single type's images and flag, and -1 shows every type.
     * When newInstance gets null, no argument is stored and this stays 0.
     */
    private long mHelpTypeId;

    public static HelpFragment newInstance(Long pHelpTypeId) {
        HelpFragment fragment = new HelpFragment();
        if (pHelpTypeId != null) {
            Bundle args = new Bundle();
            args.putLong("EXTRA_KEY_HELP_TYPE_ID", pHelpTypeId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogBigStyle);
        Bundle args = getArguments();
        if(args != null && args.containsKey("EXTRA_KEY_HELP_TYPE_ID")) {
            mHelpTypeId = args.getLong("EXTRA_KEY_HELP_TYPE_ID", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater pInflater, @Nullable ViewGroup pContainer, @Nullable Bundle pSavedInstanceState) {
        View v = pInflater.inflate(R.layout.fragment_ayuda, pContainer, false);

        mViewPager = v.findViewById(R.id.frg_help_viewpager);
        mCircleIndicator = v.findViewById(R.id.frg_help_viewpager_indicator);

        HelpViewPagerAdapter adapter = new HelpViewPagerAdapter(getActivity());
        mViewPager.setAdapter(adapter);
        // Keeps up to four pages on each side alive, so swiping back does not re-inflate pages or
        // reload their images.
        mViewPager.setOffscreenPageLimit(4);
        mCircleIndicator.setViewPager(mViewPager);

        // Registering the indicator's observer lets the notifyDataSetChanged below redraw the dots
        // once the adapter has been filled.
        adapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
        adapter.populateAdapter(mHelpTypeId);
        adapter.notifyDataSetChanged();

        TextView close = v.findViewById(R.id.frg_help_close);
        close.setTypeface(FontManager.getInstance().getRegular());
        close.setText(I18nUtils.getTranslatedResource(R.string.TR_CERRAR).toUpperCase());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView noMore = v.findViewById(R.id.frg_help_no_more);
        noMore.setTypeface(FontManager.getInstance().getRegular());
        noMore.setText(I18nUtils.getTranslatedResource(R.string.TR_NO_MOSTRAR_DE_NUEVO).toUpperCase());
        noMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the flag for the type shown, and -1 clears both flags. Any other id
                // just dismisses.
                if(mHelpTypeId == 1L){
                    EMTApplicationCache.getInstance().setShowInitialHelp(false);

                }else if(mHelpTypeId == 2L){
                    EMTApplicationCache.getInstance().setShowMultiestimationHelp(false);
                }else if(mHelpTypeId == -1){
                    EMTApplicationCache.getInstance().setShowInitialHelp(false);
                    EMTApplicationCache.getInstance().setShowMultiestimationHelp(false);
                }
                dismiss();
            }
        });

        return v;
    }


}
