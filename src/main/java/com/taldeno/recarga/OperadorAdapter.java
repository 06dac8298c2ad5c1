/*
 * Fills a list with one row per TicketInfo. Each row shows the tag plus a region suffix, the
 * label, a logo and the names of the titles available for that entorno and empresa. getLimit
 * serves as the entorno and getYear as the empresa. For listed pairs, getView calls loadTitles,
 * which opens a DbAdapter, queries it with the adapter's kind and closes it before returning.
 */
package com.taldeno.recarga;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.card2.AppLog;
import app.text.ExceptionLogger;
import app.transit.TicketInfo;

public final class OperadorAdapter extends
		ArrayAdapter<TicketInfo> {

	/**
	 * Holds the same list passed to the superclass; getView reads positions from here.
	 */
	ArrayList items;
	Context context;
	/**
	 * Passed unchanged to getTitulosDisponibles: 0 keeps only non-personalized titles, and 1 or 2
	 * also admits titles whose perso equals kind.
	 */
	private final int kind;

	public OperadorAdapter(Context context, ArrayList<TicketInfo> items, int kind) {
		super(context, R.layout.rowl_operadores, items);
		this.context = context;
		this.items = items;
		this.kind = kind;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		
		// A recycled row is reused as it is; inflation happens only when convertView is null.
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.rowl_operadores, parent, false);
		}
		
        TextView nombreOp = (TextView) row.findViewById(R.id.operadores_t1);
        TextView descOp = (TextView) row.findViewById(R.id.textView2);
        TextView listadtres = (TextView) row.findViewById(R.id.textView3);
    	ImageView miniBac = (ImageView) row.findViewById(R.id.imageView1);
    	
    	String region = "";
    	String tt = "";
    	TicketInfo transitInfo = (TicketInfo) items.get(position);
    	int idRegion=transitInfo.getLimit();
    	int idCompany=transitInfo.getYear();
    	
    	// Pairs not listed set no image and leave the titles text empty. Regions 0 and 1 still get
    	// their suffix, while regions 2 and 3 get one only for companies 1 and 30.
    	switch (idRegion) {
		case 0: {
			switch (idCompany) {
			case 1: {
				miniBac.setImageResource(R.drawable.logo_0_1);
				tt = loadTitles(0, 1);
				break;
			}
			case 2: {
				miniBac.setImageResource(R.drawable.logo_0_2);
				tt = loadTitles(0, 2);
				break;
			}
			case 3: {
				miniBac.setImageResource(R.drawable.logo_0_3);
				tt = loadTitles(0, 3);
				break;
			}
			}
			region = " - Valencia";
			break;
		}
		case 1: {
			switch (idCompany) {
			case 1: {
				miniBac.setImageResource(R.drawable.logo_1_1);
				tt = loadTitles(1, 1);
				break;
			}
			case 3: {
				miniBac.setImageResource(R.drawable.logo_1_3);
				tt = loadTitles(1, 3);
				break;
			}
			}
			region = " - Alicante";
			break;
		}
		// Regions 2 and 3 set the suffix inside each company case, so unlisted companies there get
		// no suffix.
		case 2: {
			switch (idCompany) {
			case 1: {
				region = " - Comunidad Valenciana";
				miniBac.setImageResource(R.drawable.logo_0_1);
				tt = loadTitles(2, 1);
				break;
			}
			case 30: {
				region = " - Ayto. castellón";
				miniBac.setImageResource(R.drawable.logo_30_2);
				tt = loadTitles(2, 30);
				break;
			}
			}
			break;
		}
		case 3: {
			switch (idCompany) {
			case 1: {
				region = " - Castellón";
				miniBac.setImageResource(R.drawable.logo_0_1);
				tt = loadTitles(3, 1);
				break;
			}
			case 30: {
				region = " - Ayto. castellón";
				miniBac.setImageResource(R.drawable.logo_30_2);
				tt = loadTitles(3, 30);
				break;
			}
			}
			break;
		}
		}
    	
        nombreOp.setText(transitInfo.getTag()+ region);
        descOp.setText(transitInfo.getLabel());
        listadtres.setText(tt);
		
		return row;
	}

	/**
	 * Returns the available title names, one per line, each prefixed with a tab; names A and B
	 * give "\tA\n\tB". Any exception is logged and whatever text was built so far is returned.
	 */
	private String loadTitles(int lim,int year) {
		StringBuilder tt = new StringBuilder();
        DbAdapter mDbHelper = new DbAdapter(context);
        Cursor titulos = null;
        try{
            mDbHelper.open();

            titulos = mDbHelper.getTitulosDisponibles(lim,year,kind);
            
            int rowsTitulo = titulos.getCount();
            int contador = 0;
            String bueno;
            
            // getTitulosDisponibles has already positioned the cursor. Moving to the first row
            // again is harmless, and the count-bounded loop reads nothing when the result is
            // empty.
            titulos.moveToFirst();
            AppLog.log("Nº títulos: " + rowsTitulo);
            while(contador < rowsTitulo){
            	// Column 2 is nombre in getTitulosDisponibles' column list.
            	bueno = titulos.getString(2);
            	
            	if(contador != 0){
            		tt.append("\n");
            	}
            	tt.append("\t");
            	tt.append(bueno);
            	titulos.moveToNext();
            	contador++;
            }
        }catch(Exception e){
       	 ExceptionLogger.logException("Excepción seleccionarTit: ", e);
        }
        // Placed after the catch, so the cursor and database are closed whether or not the query
        // threw.
        if (titulos != null) {
            titulos.close();
        }
        mDbHelper.close();
		return tt.toString();
	}
}
