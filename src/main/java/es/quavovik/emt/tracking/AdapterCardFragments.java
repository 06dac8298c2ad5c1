/*
 * Pager adapter that turns the legs of a route into one page per leg, each holding a card fragment
 * chosen by the leg's class and wired to the map-centering and card-click listeners. setItems
 * replaces the leg list and rebuilds the cards in the same order, so card index and leg index
 * match; addItem and removeItem change only the leg list. getCount follows the legs, getItem falls
 * back to an empty Fragment where no card exists, and getItemPosition forces every page to be
 * recreated on notifyDataSetChanged.
 */
package es.quavovik.emt.tracking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import es.quavovik.emt.model.custom.calculateroute.BaseParteItinerario;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioAPie;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBici;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioBus;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMaquina;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioMetro;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioTram;
import es.quavovik.emt.model.custom.calculateroute.ParteItinerarioValenbisi;
import es.quavovik.emt.tracking.cards.CardFragment;
import es.quavovik.emt.tracking.cards.bike.CardBicycleFragment;
import es.quavovik.emt.tracking.cards.insideBus.CardBusStopsFragment;
import es.quavovik.emt.tracking.cards.metro.CardMetroFragment;
import es.quavovik.emt.tracking.cards.valenbisi.CardValenbisiFragment;
import es.quavovik.emt.tracking.cards.walking.CardWalkingFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdapterCardFragments extends FragmentPagerAdapter {

    /**
     * Both listeners are set once in the constructor and handed to every card that populateAdapter
     * builds.
     */
    private IOnCenterMapOnPositionListener mCenterMapOnPositionListener;
    private IOnCardItemClickedListener mCardClickListener;

    /**
     * Matches mListItinerarios index for index after setItems, holding null for legs whose class
     * has no card.
     */
    private ArrayList<CardFragment> mFragments = new ArrayList<>();
    /**
     * After setItems this is the caller's own list, so addItem and removeItem edit that list and
     * the caller sees the changes.
     */
    private List<BaseParteItinerario> mListItinerarios = new LinkedList<>();

    /**
     * Values returned by getItemType; ParteItinerarioMaquina, ParteItinerarioMetro and
     * ParteItinerarioTram legs all map to ITEM_TYPE_METRO.
     */
    public static final int ITEM_TYPE_INSIDE_BUS = 0;
    public static final int ITEM_TYPE_WALKING = 1;
    public static final int ITEM_TYPE_BICYCLE = 2;
    public static final int ITEM_TYPE_VALENBISI = 3;
    public static final int ITEM_TYPE_METRO = 4;

    public AdapterCardFragments(FragmentManager fm, IOnCenterMapOnPositionListener centerMapOnPositionListener, IOnCardItemClickedListener onCardItemClickListener) {
        super(fm);
        mCenterMapOnPositionListener = centerMapOnPositionListener;
        mCardClickListener = onCardItemClickListener;
    }

    /**
     * Builds cards in list order. A leg of any class not listed here keeps its page with no card.
     */
    private void populateAdapter() {
        for (BaseParteItinerario itinerario : mListItinerarios) {
            // A null card is still added below, which keeps mFragments the same length as the leg
            // list.
            CardFragment cardFragment = null;
            // The checks run in order, so a class that passes more than one test gets the card of
            // the first.
            if (itinerario instanceof ParteItinerarioAPie) {
                cardFragment = CardWalkingFragment.newInstance();
            } else if (itinerario instanceof ParteItinerarioBus) {
                cardFragment = CardBusStopsFragment.newInstance();
            } else if (itinerario instanceof ParteItinerarioMaquina || itinerario instanceof ParteItinerarioMetro || itinerario instanceof ParteItinerarioTram) {
                cardFragment = CardMetroFragment.newInstance();
            } else if (itinerario instanceof ParteItinerarioBici) {
                cardFragment = CardBicycleFragment.newInstance();
            } else if (itinerario instanceof ParteItinerarioValenbisi) {
                cardFragment = CardValenbisiFragment.newInstance();
            }

            if (cardFragment != null) {
                cardFragment.setCenterMapOnPositionListener(mCenterMapOnPositionListener);
                cardFragment.setOnCardClickListener(mCardClickListener);
                cardFragment.setData(itinerario);
            }
            mFragments.add(cardFragment);
        }
    }

    @Override
    public int getCount() {
        // One page per leg; getItem answers for any position that has no card.
        return mListItinerarios.size();
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Checks both the range and the null placeholder. For example, after addItem grows the
            // legs to 4 while there are 3 cards, position 3 falls through to a new empty Fragment.
            if (position >= 0 && position < mFragments.size() && mFragments.get(position) != null) {
                return mFragments.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Fragment();
    }

    /**
     * @param position
     * @return -1 = not valid type
     */
    public int getItemType(int position) {
        // Here buses are checked first, unlike in populateAdapter. -1 means only an unknown leg
        // class, since a position outside the list throws IndexOutOfBoundsException from get.
        if (mListItinerarios.get(position) instanceof ParteItinerarioBus) {
            return ITEM_TYPE_INSIDE_BUS;
        } else if (mListItinerarios.get(position) instanceof ParteItinerarioAPie) {
            return ITEM_TYPE_WALKING;
        } else if (mListItinerarios.get(position) instanceof ParteItinerarioBici) {
            return ITEM_TYPE_BICYCLE;
        } else if (mListItinerarios.get(position) instanceof ParteItinerarioValenbisi) {
            return ITEM_TYPE_VALENBISI;
        } else if (mListItinerarios.get(position) instanceof ParteItinerarioMetro) {
            return ITEM_TYPE_METRO;
        } else if (mListItinerarios.get(position) instanceof ParteItinerarioMaquina) {
            return ITEM_TYPE_METRO;
        } else if (mListItinerarios.get(position) instanceof ParteItinerarioTram) {
            return ITEM_TYPE_METRO;
        } else {
            return -1;
        }
    }

    /**
     * Cards are rebuilt at once, but the pager shows them only after the caller calls
     * notifyDataSetChanged.
     */
    public void setItems(List<BaseParteItinerario> itinerarios) {
        mListItinerarios = itinerarios;
        mFragments.clear();
        populateAdapter();
    }

    /**
     * No card is built here, so the new page shows an empty Fragment until setItems runs again.
     */
    public void addItem(BaseParteItinerario newItinerario) {
        mListItinerarios.add(newItinerario);
    }

    public void removeItem(BaseParteItinerario itinerario) {
        // Only the leg list changes; the card list is rebuilt by setItems alone.
        mListItinerarios.remove(itinerario);
    }

    /**
     * Returns null for an out-of-range position instead of throwing, unlike getItemType.
     */
    public BaseParteItinerario getTramo(int position) {
        BaseParteItinerario itinerario = null;
        if (position >= 0 && position < mListItinerarios.size()) {
            itinerario = mListItinerarios.get(position);
        }
        return itinerario;
    }

    /**
     * Linear scan with equals that returns the first match, or -1 for a null argument or an absent
     * leg; a null element in the list throws inside the loop, which is caught and ends the search
     * with -1.
     */
    public int findTramoPosition(BaseParteItinerario itinerario) {
        int tramoPosition = -1;
        if (itinerario != null) {
            try {
                for (int i = 0; i < mListItinerarios.size(); i++) {
                    if (mListItinerarios.get(i).equals(itinerario)) {
                        tramoPosition = i;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tramoPosition;
    }

    @Override
    public int getItemPosition(Object object) {// returns "POSITION_NONE" so that pages are recreated on "notifyDataSetChanged()"
        return POSITION_NONE;
    }

}
