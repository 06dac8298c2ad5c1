/*
 * Shows, in one RecyclerView list, the recently searched cards followed by the favorite cards.
 * populateAdapter loads both lists from their tables and keeps an unfiltered copy of each.
 * filterItems rebuilds the visible lists from those copies. onBindViewHolder maps a flat position
 * onto the two lists and marks the first favorite row with a header, and a tap reports the card's
 * obscured and full numbers to the listener.
 */
package es.quavovik.emt.entrance.buscards.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.model.CardFavTable;
import es.quavovik.emt.model.RecentSearchedCardTable;
import es.quavovik.emt.model.custom.ICard;

import java.util.ArrayList;
import java.util.List;

public class BalanceAndRechargeAdapter extends RecyclerView.Adapter<BalanceAndRechargeAdapter.CardViewHolder> {

    /**
     * Visible recent searches; filterItems refills it from the copy below, so it only ever holds
     * cards from that copy.
     */
    private List<ICard> mSearchedCards = new ArrayList<>();
    private List<ICard> mSearchedCardsCopy = new ArrayList<>();


    /**
     * Same pair for favorites: the visible list and its unfiltered copy.
     */
    private List<ICard> mFavoriteCards = new ArrayList<>();
    private List<ICard> mFavoriteCardsCopy = new ArrayList<>();

    private ICardSelectListener mListener;


    /**
     * Clears all four lists before reloading, so repeated calls do not accumulate duplicates and
     * any earlier filter is dropped. Both table queries are ordered by the same column string.
     */
    public void populateAdapter(String orderByColumnString) {
        mSearchedCards.clear();
        mSearchedCardsCopy.clear();

        mFavoriteCards.clear();
        mFavoriteCardsCopy.clear();

        // The recent-searches query gets a count argument of 3 along with the ordering column.
        mSearchedCards.addAll(RecentSearchedCardTable.getCurrent().getLastSearchedCards(3, orderByColumnString));
        if (mSearchedCards.size() > 0) {
            mSearchedCardsCopy.addAll(mSearchedCards);
        }

        mFavoriteCards.addAll(CardFavTable.getCurrent().getCards(orderByColumnString));
        if (mFavoriteCards.size() > 0) {
            mFavoriteCardsCopy.addAll(mFavoriteCards);
        }
    }

    /**
     * Este método se llama para asignar al adapter la implementación de la interfaz que notifica
     * el click en alguna de las tarjetas del listado.
     *
     * @param listener Implementación de la interfaz.
     */
    public void setOnSelectCardListener(ICardSelectListener listener) {
        mListener = listener;
    }

    /**
     * Matching is a plain case-sensitive substring test on the full card number. An empty query
     * matches every card and restores both lists from their copies.
     */
    public void filterItems(String query) {
        mSearchedCards.clear();
        mFavoriteCards.clear();
        for (ICard card : mSearchedCardsCopy) {
            if (card.getCardNumber().contains(query)) {
                mSearchedCards.add(card);
            }
        }

        for (ICard card : mFavoriteCardsCopy) {
            if (card.getCardNumber().contains(query)) {
                mFavoriteCards.add(card);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public CardViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.item_balance_and_recharge, parent, false);
        return new CardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        final ICard clickedCard;
        // Positions below the searched count come from recent searches, and the rest are offset
        // into favorites. For example, with 2 searched cards, position 3 maps to favorite index 1.
        if (position < mSearchedCards.size()) {
            clickedCard = mSearchedCards.get(position);
        } else {
            clickedCard = mFavoriteCards.get(position - mSearchedCards.size());
        }

        // True only for the first favorite row, so the favorites header appears once above that
        // group. With no searched cards that is position 0; with no favorites no position reaches
        // it.
        boolean showSymbol = (position == mSearchedCards.size());
        holder.bindItem(clickedCard, showSymbol);
        holder.mVg_itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives the
                // tap; with none set the tap is ignored.
                if (mListener != null) {
                    mListener.onCardSelected(clickedCard.getCardNumberObscured(), clickedCard.getCardNumber());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the sum of both visible lists, matching the position split in
        // onBindViewHolder.
        return mSearchedCards.size() + mFavoriteCards.size();
    }

    /**
     * Interfaz que deberá ser implementada por cualquier clase que quiera pasarse como handler
     * del onClick sobre las tarjetas.
     */
    public interface ICardSelectListener {

        void onCardSelected(String cardNumberObscured, String cardNumberComplete);
    }


    /**
     * ViewHolder de la tarjeta favoritas e historial de recargas.
     */

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        ViewGroup mVg_headerContainer;
        ViewGroup mVg_itemContainer;

        TextView mTv_header;
        TextView mTv_cardNumber;
        ImageView mImg_cardImage;
        ImageView mImg_rightArrow;

        View mV_separator;

        public CardViewHolder(View itemView) {
            super(itemView);

            mVg_headerContainer = itemView.findViewById(R.id.ll_balance_recharge_header_container);
            mVg_itemContainer = itemView.findViewById(R.id.ll_balance_recharge_item_container);

            mTv_header = itemView.findViewById(R.id.tv_balance_recharge_favorite);

            mTv_cardNumber = itemView.findViewById(R.id.tv_item_balance_recharge_card_number);
            mImg_cardImage = itemView.findViewById(R.id.img_item_balance_recharge);
            mImg_rightArrow = itemView.findViewById(R.id.img_balance_recharge_right_arrow);
            mV_separator = itemView.findViewById(R.id.view_balance_recharge_separator);
        }

        public void bindItem(ICard card, boolean showSymbol) {
            // Set on every bind because recycled holders may have shown the header for another
            // position.
            mVg_headerContainer.setVisibility(showSymbol ? View.VISIBLE : View.GONE);
            mTv_cardNumber.setText(card.getCardNumberObscured());
            // Screen readers hear the translated word for card followed by the obscured number.
            mTv_cardNumber.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_TARJETA)
                                           .concat(" ")
                                           .concat(card.getCardNumberObscured()));
        }


    }
}
