package app.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.card2.AppLog;
import app.transit.TripSummary;

import com.taldeno.recarga.R;

import java.util.ArrayList;

/**
 * Every list item must be a TripSummary, or the cast in getView fails.
 */
public final class OfferListAdapter extends ArrayAdapter {
    /**
     * Contexto de la aplicacion en curso.
     */
    Context context;
    /**
     * Lista de ofertas a mostrar
     */
    ArrayList items;


    /**
     * @param toInject Contexto de la aplicacion en curso.
     * @param tripList Lista de ofertas a mostrar
     */
    public OfferListAdapter(Context toInject, ArrayList tripList) {
        super(toInject, R.layout.lista2, tripList);
        this.context = toInject;
        this.items = tripList;
    }

    /**
     * Crea la vista de cada elemento del adaptador
     *
     * @param position    Posicion del elemento en el array
     * @param convertView Vista actual
     * @param parent      Padre del item
     * @return Vista del elemento correspondiente
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused; rowl_ofertas is inflated only when none is passed in.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list adds the row itself; parent only supplies
            // layout params.
            view = layoutInflater.inflate(R.layout.rowl_ofertas, parent, false);
        }

        TextView titleText = (TextView) view.findViewById(R.id.texto_of);
        TextView priceText = (TextView) view.findViewById(R.id.precio_of);

        TripSummary trip = (TripSummary) this.items.get(position);
        titleText.setText(trip.getTitle());
        // The total goes to AppLog.formatAmount as text and is followed by a space and the euro
        // sign.
        priceText.setText(AppLog.formatAmount("" + trip.getTotal()) + " €");
        return view;
    }
}
