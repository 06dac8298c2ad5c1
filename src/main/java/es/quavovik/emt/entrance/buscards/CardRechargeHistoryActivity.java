package es.quavovik.emt.entrance.buscards;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.entrance.buscards.adapters.RechargeHistoryAdapter;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

/**
 * Lists the stored recharges of the card passed in EXTRA_KEY_CARD_NUMBER. Without that extra, or
 * with an empty number, it finishes at once in onCreate.
 */
public class CardRechargeHistoryActivity extends EMTBaseActivity
{
    ////////////////////////////////////////////////////////////////////////
    ///ATRIBUTOS////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    private String mCardNumber;
    private ListView mLv_rechargeHistory;
    private RechargeHistoryAdapter mCardRechargesAdapter;

    ////////////////////////////////////////////////////////////////////////
    ///METODOS//////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super
        super.onCreate(savedInstanceState);
        // layout
        setContentView(R.layout.activity_card_recharge_history);
        //////////////////////
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            // The light status bar flag needs API 23 and gives dark icons on the white bar.
            window.getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }//////////////////////

        //los argumentos
        Bundle mBundleArguments = this.getIntent().getExtras();

        //si tiene argumentos y contiene el extra de la tarjeta
        if ((mBundleArguments != null) && (mBundleArguments.containsKey("EXTRA_KEY_CARD_NUMBER")))
        {
            //meter el número en el atributo correspondiente
            mCardNumber = mBundleArguments.getString("EXTRA_KEY_CARD_NUMBER");
        }

        //si no hay número no hay nada que hacer
        if (StringUtils.isEmpty(mCardNumber))
        {
            //se cierra la actividad
            this.finish();
        }
        else
        {
            // init toolbar
            MaterialToolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null once the toolbar is installed as the action bar.
            getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));

            // formatear título
            setActionBarTitleStyled(mCardNumber);
            // inicializar la lista
            mLv_rechargeHistory = (ListView) findViewById(R.id.lv_card_recharge_history);
        }
    }

    @Override
    public void onResume()
    {
        // Calling finish in onCreate skips onResume, so mLv_rechargeHistory is always set when
        // this runs. The adapter is created once and kept by the list, then refilled on every
        // resume so recharges made meanwhile show up.
        super.onResume();
        //si no tiene adaptador
        if ((mCardRechargesAdapter = (RechargeHistoryAdapter) mLv_rechargeHistory.getAdapter()) == null)
        {
            //se crea uno nuevo, se asigna al atributo y se esablece a la lista
            mCardRechargesAdapter = new RechargeHistoryAdapter(this);
            mLv_rechargeHistory.setAdapter(mCardRechargesAdapter);
        }
        //se rellena el adaptador
        mCardRechargesAdapter.populateAdapter(mCardNumber);
        //se actualiza la lista
        mCardRechargesAdapter.notifyDataSetChanged();
    }
}
