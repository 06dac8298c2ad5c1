/*
 * Lists the online recharge types and opens OnlineRechargeActivity with a query string describing
 * the chosen one. startActivity passes the card number as an extra, which onCreate reads.
 * initRechargeOptions fills a fixed array whose positions equal the OPTION_ constants. onItemClick
 * maps the clicked position back to a card type, adds platform, language and card number, and
 * sends the string as EXTRA_KEY_RECHARGE_WS_PARAMETERS.
 */
package es.quavovik.emt.entrance.buscards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.EMTApplication;
import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTBaseActivity;
import es.quavovik.emt.model.custom.ICard;

/**
 * Screen showing the recharge types online
 */
public class OnlineRechargeTypesActivity extends EMTBaseActivity implements AdapterView.OnItemClickListener {
    // Recharge option items
    private final int NUMBER_OF_OPTIONS = 5;
    /**
     * Each value is both the array index in initRechargeOptions and the switch case in
     * onItemClick, so a new option needs all three kept in step and NUMBER_OF_OPTIONS raised.
     */
    private final int OPTION_BONOBUS_TARJETA = 0;
    private final int OPTION_BONOBUS_RELOJ = 1;
    private final int OPTION_EMT_JOVE = 2;
    private final int OPTION_FAMILIA_NUMEROSA_GENERAL = 3;
    private final int OPTION_FAMILIA_NUMEROSA_ESPECIAL = 4;

    //Parameters to add to the base url
    private final String PARAMETER_PLATFORM_TYPE = "?origen=ANDROID";
    /**
     * The later parameters have no leading separator; onItemClick puts "&" before each one.
     */
    private final String PARAMETER_CARD_TYPE = "tipo=";
    private final String PARAMETER_LANGUAGE = "lang=";
    private final String PARAMETER_CARD_NUMBER = "tarjeta=";

    //Card types
    private final String CARD_TYPE_TARJETA = "tarjeta";
    /**
     * Sent as the "tipo" value for the option at the matching OPTION_ index.
     */
    private final String CARD_TYPE_RELOJ = "reloj";
    private final String CARD_TYPE_JOVEN = "joven";
    private final String CARD_TYPE_FAM_NUM_GENERAL = "famnumgen";
    private final String CARD_TYPE_FAM_NUM_ESPECIAL = "famnumesp";

    /*
     * Instance data
     */
    private ListView mLv_rechargeOptions;
    /**
     * Holds one item per option; the adapter is backed by this same array.
     */
    private OnlineRechargeItem[] mItems;
    private String mCardNumber;

    /*
     * Activity methods
     */
    public static void startActivity(Context context, ICard card) {
        Intent intent = new Intent(context, OnlineRechargeTypesActivity.class);
        // The card must not be null, since its number is read here before the activity starts.
        intent.putExtra("EXTRA_KEY_CARD_NUMBER", card.getCardNumber());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_recharge);

        setUpButton(true);
        setActionBarTitleStyled(I18nUtils.getTranslatedResource(R.string.TR_RECARGA_ONLINE));
        getSupportActionBar().setHomeActionContentDescription(I18nUtils.getTranslatedResource(R.string.TR_VOLVER_ATRAS));

        // The card number is read after the list is built; that is enough, since it is only used
        // when an item is clicked.
        initRechargeOptions();

        if (getIntent().hasExtra("EXTRA_KEY_CARD_NUMBER")) {
            mCardNumber = getIntent().getStringExtra("EXTRA_KEY_CARD_NUMBER");
        }
    }

    /**
     * Method to initialize the recharge options
     */
    private void initRechargeOptions() {
        mLv_rechargeOptions = (ListView) findViewById(R.id.lv_online_recharge_options);
        mItems = new OnlineRechargeItem[NUMBER_OF_OPTIONS];

        // Each slot is filled by its OPTION_ constant, so the list order is the order of those
        // values, not the order of these statements.
        mItems[OPTION_BONOBUS_TARJETA] = new OnlineRechargeItem(
                R.drawable.ic_recharge_card,
                I18nUtils.getTranslatedResource(R.string.TR_BONOBUS_TARJETA));

        mItems[OPTION_BONOBUS_RELOJ] = new OnlineRechargeItem(
                R.drawable.ic_hand_clock,
                I18nUtils.getTranslatedResource(R.string.TR_BONOBUS_RELOJ));

        mItems[OPTION_EMT_JOVE] = new OnlineRechargeItem(
                R.drawable.ic_young_card,
                I18nUtils.getTranslatedResource(R.string.TR_EMT_JOVE));

        mItems[OPTION_FAMILIA_NUMEROSA_GENERAL] = new OnlineRechargeItem(
                R.drawable.ic_family,
                I18nUtils.getTranslatedResource(R.string.TR_FAMILIA_NUMEROSA_GENERAL));

        mItems[OPTION_FAMILIA_NUMEROSA_ESPECIAL] = new OnlineRechargeItem(
                R.drawable.ic_special_family,
                I18nUtils.getTranslatedResource(R.string.TR_FAMILIA_NUMEROSA_ESPECIAL));

        mLv_rechargeOptions.setAdapter(new RechargeOptionsAdapter(this, mItems));
        // The activity is the click listener, so taps go to onItemClick with the list position.
        mLv_rechargeOptions.setOnItemClickListener(this);
    }

    /*
     * AdapterView.OnItemClickListener methods
     */
    @Override
    public void onItemClick(AdapterView<?> view, View itemView, int i, long itemId) {

        Intent detailIntent = new Intent(this, OnlineRechargeActivity.class);
        detailIntent.putExtra("EXTRA_KEY_CARD_NUMBER", mCardNumber);

        // Platform and language always come first. For example, with language "es", position 1 and
        // card "123", the final string is "?origen=ANDROID&lang=es&tipo=reloj&tarjeta=123".
        String webParameters = PARAMETER_PLATFORM_TYPE + "&" + PARAMETER_LANGUAGE + EMTApplication.getCurrent().getLanguage();

        RechargeOptionsAdapter adapter = (RechargeOptionsAdapter) mLv_rechargeOptions.getAdapter();
        if (adapter != null) {
            // The item's title is passed along so the web screen shows the chosen type in its
            // toolbar.
            OnlineRechargeItem item = adapter.getItem(i);
            if (item != null) {
                detailIntent.putExtra("EXTRA_KEY_RECHARGE_TYPE_TITLE", item.getTitle());
            }
        }

        // Because the OPTION_ values equal the array positions, the list position selects the card
        // type directly; a position with no case adds no "tipo" parameter.
        switch (i) {
            case OPTION_BONOBUS_TARJETA:
                webParameters += "&" + PARAMETER_CARD_TYPE + CARD_TYPE_TARJETA;
                break;

            case OPTION_BONOBUS_RELOJ:
                webParameters += "&" + PARAMETER_CARD_TYPE + CARD_TYPE_RELOJ;
                break;

            case OPTION_EMT_JOVE:
                webParameters += "&" + PARAMETER_CARD_TYPE + CARD_TYPE_JOVEN;
                break;

            case OPTION_FAMILIA_NUMEROSA_GENERAL:
                webParameters += "&" + PARAMETER_CARD_TYPE + CARD_TYPE_FAM_NUM_GENERAL;
                break;

            case OPTION_FAMILIA_NUMEROSA_ESPECIAL:
                webParameters += "&" + PARAMETER_CARD_TYPE + CARD_TYPE_FAM_NUM_ESPECIAL;
                break;
        }

        //Add card number parameter
        if (!StringUtils.isEmpty(mCardNumber)) {
            // Skipped when StringUtils reports the card number empty, so the web page then gets no
            // "tarjeta" parameter.
            webParameters += "&" + PARAMETER_CARD_NUMBER + mCardNumber;
        }
        // OnlineRechargeActivity appends this string to its base URL without changes.
        detailIntent.putExtra("EXTRA_KEY_RECHARGE_WS_PARAMETERS", webParameters);
        startActivity(detailIntent);
    }

    /*
     * Internal classes
     */

    /**
     * Class to wrap the recharge item info
     */
    private class OnlineRechargeItem {
        private int mImageResource;
        private String mTitle;

        public OnlineRechargeItem(int imageResource, String title) {
            mImageResource = imageResource;
            mTitle = title;
        }

        public int getImageResource() {
            return mImageResource;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    /**
     * Adapter for the recharge options
     */
    private class RechargeOptionsAdapter extends ArrayAdapter<OnlineRechargeItem> {

        public RechargeOptionsAdapter(Context context, OnlineRechargeItem[] items) {
            // The layout resource is 0 because getView inflates its own row layout and never uses
            // ArrayAdapter's default view creation.
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final OnlineRechargeItem item = getItem(position);
            OptionHolder holder;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof OptionHolder)) {
                // A new row is inflated when no view is given for reuse or its tag is not an
                // OptionHolder, so the cast in the else branch cannot fail.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_balance_and_recharge, parent, false);
                holder = new OptionHolder();
                holder.mTv_OptionType = (TextView) convertView.findViewById(R.id.tv_item_balance_recharge_card_number);
                holder.mImg_OptionType = (ImageView) convertView.findViewById(R.id.img_item_balance_recharge);
                convertView.setTag(holder);
            } else {
                holder = (OptionHolder) convertView.getTag();

            }

            // Populate the data into the template view using the data object
            holder.mImg_OptionType.setImageResource(item.getImageResource());
            // Both fields are set on every call, because a reused row still shows the data of its
            // previous position.
            holder.mTv_OptionType.setText(item.getTitle());

            // Return the completed view to render on screen
            return convertView;
        }

    }

    /**
     * Class to wrap a recharge option for recycling the list items
     */
    private static class OptionHolder {
        /**
         * The holder caches the row's child views, so getView does not repeat findViewById on
         * reused rows.
         */
        TextView mTv_OptionType;
        ImageView mImg_OptionType;
    }

}
