/*
 * Lists the recharge history of one card and lets the user delete single entries. populateAdapter
 * remembers the card number and loads that card's recharges from the table, and getView formats
 * each record into a recycled row. The adapter itself handles delete-icon clicks: it asks for
 * confirmation, hard-deletes the record, reloads with the remembered card number and refreshes the
 * list. populateAdapter must have run before a deletion, since the reload reuses the stored
 * number.
 */
package es.quavovik.emt.entrance.buscards.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.InfoAlertManager;

import es.quavovik.emt.R;
import es.quavovik.emt.model.CardRecharge;
import es.quavovik.emt.model.CardRechargeTable;
import es.quavovik.emt.utils.StaticResources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used for the confirmation dialog; row inflation uses the parent's context instead.
     */
    private Context mContext;
    /**
     * Card number from the last populateAdapter call, reused to reload after a deletion.
     */
    private String mCardNumber;

    private ArrayList<CardRecharge> mChargesList = new ArrayList<>();

    /**
     * Gives a two-digit day, month and year, a spaced dash, then 24-hour hours and minutes, in the
     * app locale.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("dd'/'MM'/'yy '-' HH':'mm", StaticResources.APP_LOCALE);

    public RechargeHistoryAdapter(Context context) {
        mContext = context;
    }


    /**
     * Clears before adding, so a reload after a deletion replaces the rows instead of appending
     * them. The delete handler calls notifyDataSetChanged right after this.
     */
    public void populateAdapter(String searchCard) {
        mCardNumber = searchCard;
        mChargesList.clear();
        List<CardRecharge> historial = CardRechargeTable.getCurrent().getRechargesByCardNumber(searchCard);
        mChargesList.addAll(historial);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardRecharge item = getItem(position);

        ItemHolder itemHolder;

        // Views are looked up and the delete listener attached only when a row is first inflated.
        // Recycled rows reuse the ItemHolder stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_recharge_history, parent, false);

            itemHolder = new ItemHolder();
            itemHolder.mDate = convertView.findViewById(R.id.item_card_recharge_date);
            itemHolder.mId = convertView.findViewById(R.id.item_card_recharge_order_number);
            itemHolder.mType = convertView.findViewById(R.id.item_card_recharge_description);
            itemHolder.mAmount = convertView.findViewById(R.id.item_card_recharge_amount);
            itemHolder.mDelete = convertView.findViewById(R.id.item_card_recharge_delete);
            itemHolder.mDelete.setClickable(true);
            // Keeps the icon from taking focus, so focus and clicks on the list row still reach
            // the row alongside the icon.
            itemHolder.mDelete.setFocusable(false);
            itemHolder.mDelete.setFocusableInTouchMode(false);
            // One listener, this adapter, serves every row and tells rows apart by the record
            // stored in the icon's tag.
            itemHolder.mDelete.setOnClickListener(this);
            itemHolder.mDelete.setContentDescription(I18nUtils.getTranslatedResource(R.string.TR_ELIMINAR));

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        itemHolder.mDate.setText(mDateFormat.format(item.getDate().getTime()));
        // Order number and amount are inserted into translated format strings using the app
        // locale, so number formatting follows that locale rather than the device's.
        itemHolder.mId.setText(String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_NO_DE_PEDIDO_PLACEHOLDER), item.getOrderNumber()));
        itemHolder.mType.setText(item.getOperationDescription());
        itemHolder.mAmount.setText(String.format(StaticResources.APP_LOCALE, I18nUtils.getTranslatedResourceForFormat(R.string.TR_EUROS_PLACEHOLDER), item.getAmount()));
        // Refreshed on every bind, because a recycled row would otherwise still carry the previous
        // record and delete that one.
        itemHolder.mDelete.setTag(item);

        return convertView;
    }

    @Override
    public int getCount() {
        return mChargesList.size();
    }

    @Override
    public CardRecharge getItem(int position) {
        return mChargesList.get(position);
    }

    @Override
    public void onClick(View v) {
        // Checks the id because this is a general click listener; a row whose icon has no record
        // in its tag gets no dialog.
        if (v.getId() == R.id.item_card_recharge_delete) {
                final CardRecharge cardRecharge = (CardRecharge) v.getTag();
                if (cardRecharge != null) {
                    InfoAlertManager.showInfoDialogWithCancelButtonAndCustomListener(mContext,
                                                                                     I18nUtils.getTranslatedResource(R.string.TR_AVISO),
                                                                                     I18nUtils.getTranslatedResource(R.string.TR_QUIERES_ELIMINAR_EL_HISTORICO_DE_RECARGA_SELECCIONADO),
                                                                                     I18nUtils.getTranslatedResource(R.string.TR_ACEPTAR),
                                                                                     I18nUtils.getTranslatedResource(R.string.TR_CANCELAR),
                                                                                     new DialogInterface.OnClickListener() {
                                                                                         @Override
                                                                                         public void onClick(DialogInterface dialog, int which) {
                                                                                             // Deletes from storage first and then rebuilds the
                                                                                             // list from the table, so the rows shown match what
                                                                                             // remains stored.
                                                                                             cardRecharge.hardDelete();
                                                                                             populateAdapter(mCardNumber);
                                                                                             notifyDataSetChanged();
                                                                                         }
                                                                                     });
                }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a record when rows shift after a
        // deletion.
        return position;
    }

    /**
     * Clase para optimizar la carga del layout de cada uno de los items del adapter.
     */
    private static class ItemHolder {

        TextView mDate;
        TextView mId;
        TextView mType;
        TextView mAmount;
        ImageView mDelete;

    }

}
