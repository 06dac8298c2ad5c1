/*
 * Lets the user type a card number or pick a recently searched card, then opens the card detail
 * screen for it. Typing filters the list through the adapter's populateAdapter, and onResume
 * reloads it unfiltered. When nothing is listed, the message shown depends on whether any searches
 * are stored. A number submitted from the keyboard is validated before getCardBalanceInfo, while a
 * tapped card goes there directly. cardNumberObscured is shared state: checkCardEntered,
 * onCardSelected or the host activity sets it before getCardBalanceInfo reads it.
 */
package es.quavovik.emt.entrance.buscards;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.custom.EMTFragment;
import es.quavovik.emt.entrance.buscards.adapters.BalanceAndRechargeAdapter;
import es.quavovik.emt.model.RecentSearchedCardTable;
import es.quavovik.emt.model.custom.ICard;
import es.quavovik.emt.utils.GenericUtils;

public class BalanceAndRechargeFragment extends EMTFragment implements BalanceAndRechargeAdapter.ICardSelectListener {
    public String cardNumberObscured;
    /**
     * Set only by the one-argument constructor. getCardBalanceInfo falls back to the host activity
     * when it is null, as after the framework recreates the fragment through the no-argument
     * constructor.
     */
    private Context context;

    public BalanceAndRechargeFragment() {
    }

    public BalanceAndRechargeFragment(Context context) {
        this.context = context;
    }
    
    private RecyclerView mRv_cardList;
    private BalanceAndRechargeAdapter mCardsAdapter;
    private LinearLayoutManager mLayoutManager;
    private EditText mEt_cardNumber;
    private TextView mTv_cardsEmpty;
    private String mSearchedCardNumber;

    /**
     * Left empty; the list is reloaded by the private one-argument refreshData instead.
     */
    @Override
    public void refreshData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_and_recharge, container, false);

        initComponents(view);

        return view;
    }

    /**
     * Validates the entered card number and opens its balance details, or shows a format error
     */
    private void checkCardEntered() {
        // Null text becomes an empty string, so the checks below always work on a string.
        if(mEt_cardNumber.getText() != null) {
            mSearchedCardNumber = mEt_cardNumber.getText().toString();
        } else {
            mSearchedCardNumber = "";
        }

        // Computed before validation, so even a rejected entry replaces the previous obscured
        // value.
        cardNumberObscured = GenericUtils.getCardNumberObscured(mSearchedCardNumber);

        // Accepts only digit strings of 9 to 12 characters. For example, a 9-digit entry passes,
        // while 8 or 13 digits, or any letter, show the format error.
        if(!StringUtils.isEmpty(mSearchedCardNumber) && StringUtils.isNumeric(mSearchedCardNumber) && mSearchedCardNumber.length() >= 9 && mSearchedCardNumber.length() <= 12) {
            getCardBalanceInfo(mSearchedCardNumber);
        } else {
            InfoAlertManager.showInfoDialog(requireContext(), I18nUtils.getTranslatedResource(R.string.TR_FORMATO_DE_TARJETA_INCORRECTO), I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR));
        }
    }

    /**
     * Method to start the details activity
     */
    public void getCardBalanceInfo(String cardNumber) {
        // Stored in the field because the ICard getter below reads it from there.
        mSearchedCardNumber = cardNumber;

        // requireActivity throws if the fragment is not attached, so a caller that gave no
        // constructor context needs the fragment added first.
        if(context == null) {
            this.context = requireActivity();
        }

        // The anonymous ICard reads both fields each time its getters are called and does not copy
        // them when it is built.
        CardDetailActivity.start(context, new ICard() {
            @Override
            public String getCardNumber() {
                return mSearchedCardNumber;
            }

            @Override
            public String getCardNumberObscured() {
                return cardNumberObscured;
            }
        });

        // clear the search field
        if(BalanceAndRechargeFragment.this.mEt_cardNumber != null) {
            // The field is null before onCreateView, as when the activity calls in right after
            // committing. Clearing it fires afterTextChanged, which reloads the unfiltered list.
            BalanceAndRechargeFragment.this.mEt_cardNumber.setText("");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A null filter reloads the full list every time the screen comes back, for example on
        // returning from the detail screen.
        refreshData(null);
    }

    //-Refreshes the searched cards list
    private void refreshData(String str_searchTextEntered){
        // Reuses the adapter already on the list, so each filter pass updates one instance; the
        // first call creates it and registers this fragment as its card listener.
        mCardsAdapter = (BalanceAndRechargeAdapter)mRv_cardList.getAdapter(); //-Get the adapter currently set on the recycler view
        if(mCardsAdapter == null){
            mCardsAdapter = new BalanceAndRechargeAdapter();
            mCardsAdapter.setOnSelectCardListener(this);
            mRv_cardList.setAdapter(mCardsAdapter); //-Set the adapter

        }
        mCardsAdapter.populateAdapter(str_searchTextEntered); //-Load the adapter items
        mCardsAdapter.notifyDataSetChanged(); //Updated the adapter
        //-We check if the adapter count is -> 0, if so we show the "No Items" Text, else the cards RecyclerView
        if(mCardsAdapter.getItemCount() == 0){

            // With nothing listed, the text tells apart a filter with no match, when stored
            // searches exist, from having no stored searches at all.
            if(RecentSearchedCardTable.getCurrent().countAll() > 0){
                mTv_cardsEmpty.setText(I18nUtils.getTranslatedResource(R.string.TR_NO_SE_HA_ENCONTRADO_NINGUN_RESULTADO));
            }else{
                mTv_cardsEmpty.setText(I18nUtils.getTranslatedResource(R.string.TR_NO_HAS_BUSCADO_TARJETAS));
            }

            mTv_cardsEmpty.setVisibility(View.VISIBLE);
            mRv_cardList.setVisibility(View.GONE);

        }else{

            mTv_cardsEmpty.setVisibility(View.GONE);
            mRv_cardList.setVisibility(View.VISIBLE);
        }
    }

    private void initComponents(View view) {
        mTv_cardsEmpty = view.findViewById(R.id.tv_balance_and_recharge_empty);
        mEt_cardNumber = view.findViewById(R.id.et_balance_recharge_card_number);
        mEt_cardNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done, or a hardware Enter key-down all submit. Returning true consumes
                // the action, and any other action falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    checkCardEntered();

                    return true;
                }

                return false;
            }
        });

        mEt_cardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Each edit filters the list by the current text, including the empty string
                    // left after a lookup clears the field.
                    refreshData(s.toString());
                }
            }
        });

        mLayoutManager = new LinearLayoutManager(requireContext()); //-Create the layout manager with context
        mRv_cardList = view.findViewById(R.id.rv_balance_recharge_cards);
        mRv_cardList.setLayoutManager(mLayoutManager); //-Set the layout manager to the recycler view
    }

    @Override
    public void onCardSelected(String cardNumberObscured, String cardNumber) {
        this.cardNumberObscured = cardNumberObscured;
        getCardBalanceInfo(cardNumber);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
