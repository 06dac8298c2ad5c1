/*
 * Stores one card record and converts it to and from a comma-separated string. The String
 * constructor reads six header fields and then the block entries. serialize writes the same layout
 * back, so its output can be read again by that constructor. toString gives a labelled dump and
 * adds the time elapsed since tiempoG.
 */
package com.taldeno.recarga;

import java.util.ArrayList;

import app.card2.Splitter;
import app.transit.RankedItem;

public final class CardRecord {
    String mifareUid;
    String referencia;
    private int confirmada;
    int error;
    long tiempoG;
    /**
     * Raw list whose elements toString and serialize both cast to RankedItem, so it must hold only
     * RankedItem instances.
     */
    public ArrayList bloques;
    
    CardRecord() {
    }
    
    @Override
    public final String toString(){
    	StringBuilder sb = new StringBuilder();
    	sb.append("\nmifareUID: ").append(mifareUid);
    	sb.append("\nreferencia: ").append(referencia);
    	sb.append("\nconfirmada: ").append(confirmada);
    	sb.append("\nerror: ").append(error);
    	sb.append("\ntiempoG: ").append(tiempoG);
    	// Subtracts tiempoG from the current clock, so the figure is in milliseconds only when
    	// tiempoG was taken from System.currentTimeMillis.
    	sb.append("\ntiempo transcurrido: ").append(System.currentTimeMillis() - tiempoG);
    	for(Object o : bloques){
    		RankedItem bloque = (RankedItem)o;
    		sb.append("\nnBloque: ").append(bloque.rank);
    		sb.append("\nbloqueAR: 0X").append(bloque.label);
    		sb.append("\nbloqueG: 0X").append(bloque.detail);
    	}
    	return sb.toString();
    }
    
    /**
     * Expected layout is uid,referencia,confirmada,error,tiempoG,n followed by n entries of
     * rank|label|detail. For example, "U,R,1,0,1000,2,3|A|B,4|C|D" gives two blocks, ranked 3 and
     * 4. A non-numeric field makes parse throw NumberFormatException, and fewer pieces than n+6
     * makes an index throw.
     */
    CardRecord(String cadena) {
        String[] datos = new Splitter(cadena, ',').split();
        mifareUid = datos[0];
        referencia = datos[1];
        confirmada = Integer.parseInt(datos[2]);
        error = Integer.parseInt(datos[3]);
        tiempoG = Long.parseLong(datos[4]);
        int n_bloques=Integer.parseInt(datos[5]);
        String[] aux_bloques = new String[n_bloques];
        bloques = new ArrayList();
        
        for(int i=0;i<n_bloques;i++){
        	// Block i sits at piece i+6 because six header fields come before it.
        	aux_bloques[i] = datos[i+6];
        	String[] bloque = new Splitter(aux_bloques[i], '|').split();
        	RankedItem b = new RankedItem(Integer.parseInt(bloque[0]), bloque[1], bloque[2]);
			bloques.add(b);
        }
    }

    final String serialize() {
        StringBuilder sb = new StringBuilder();
        
        sb.append(mifareUid);
        sb.append(",");
        sb.append(referencia);
        sb.append(",");
        sb.append(confirmada);
        sb.append(",");
        sb.append(error);
        sb.append(",");
        sb.append(tiempoG);
        sb.append(",");
        int n_bloques=bloques.size();
        sb.append(n_bloques);
        sb.append(",");
        int i=0;
        for(Object o : bloques){
        	RankedItem bloque = (RankedItem)o;
        	sb.append(bloque.rank);
        	sb.append("|");
        	sb.append(bloque.label);
        	sb.append("|");
        	sb.append(bloque.detail);
        	// Commas go only between blocks, so there is no trailing comma. With zero blocks the
        	// string ends in "0,".
        	if(i!=(n_bloques-1)){
        		sb.append(",");
        	}
        	i++;
        }
        
        return sb.toString();
    }
}
