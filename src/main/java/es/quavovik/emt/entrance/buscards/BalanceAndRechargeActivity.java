/*
 * Hosts the card balance screen: it turns the status bar light on API 23 and later, sets up the
 * toolbar and places a BalanceAndRechargeFragment in the container. When the activity is started
 * through startActivityToShowResult, the card number extra makes onCreate go straight to the card
 * detail screen through the fragment, with the obscured number passed along.
 */
package es.quavovik.emt.entrance.buscards;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.google.android.material.appbar.MaterialToolbar;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.custom.ICard;
import es.quavovik.emt.utils.GenericUtils;

public class BalanceAndRechargeActivity extends EMTBaseActivity {
    private BalanceAndRechargeFragment balanceAndRechargeFragment;

    /**
     * Only the plain card number goes into the intent; onCreate recomputes the obscured form from
     * it.
     */
    public static void startActivityToShowResult(Context context, ICard card) {
        Intent intent = new Intent(context, BalanceAndRechargeActivity.class);
        intent.putExtra("EXTRA_KEY_CARD_NUMBER", card.getCardNumber());

        context.startActivity(intent);
    }

    /**
     * Starts this activity.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, BalanceAndRechargeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSystemUiVisibility with the light status bar flag and getColor(int) need API 23, so
        // older versions keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        setContentView(R.layout.activity_balance_and_recharge);
        initToolbar();

        // -Create Instance Of BalanceAndRechargeFragment
        balanceAndRechargeFragment = new BalanceAndRechargeFragment(this);
        // replace removes any fragment already in fragment_container instead of stacking a second
        // one on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, balanceAndRechargeFragment).commit();

        if (getIntent().hasExtra("EXTRA_KEY_CARD_NUMBER")) {
            // The commit above is asynchronous, so the fragment has no view yet; it relies on the
            // context given to its constructor and skips clearing the search field.
            // The obscured form is derived from the same extra and handed to the fragment.
            String obscuredCardNumber = GenericUtils.getCardNumberObscured(getIntent().getStringExtra("EXTRA_KEY_CARD_NUMBER"));
            balanceAndRechargeFragment.cardNumberObscured = obscuredCardNumber;
            balanceAndRechargeFragment.getCardBalanceInfo(getIntent().getStringExtra("EXTRA_KEY_CARD_NUMBER"));
        }
    }

    private void initToolbar() {
        // The toolbar from the layout becomes the support action bar, so getSupportActionBar below
        // returns it and not null.
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getToolbarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_TARJETAS)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));
        setUpButton(true);
    }
}
