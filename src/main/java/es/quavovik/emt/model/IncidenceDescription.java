/*
 * Incidence text chosen by the app's current language, plus the line incidences tied to it. Each
 * localized getter picks the es, ca or en column, ignoring case, and returns "" for any other
 * language.
 */
package es.quavovik.emt.model;

import es.quavovik.emt.EMTApplication;

import java.util.ArrayList;

public class IncidenceDescription extends BaseIncidenceDescription {

	public IncidenceDescription()	{
		super();
	}

    /**
     * Returns the IncidenceLine rows whose mensajeId column equals this record's oid.
     */
    public ArrayList<IncidenceLine> getActiveLineIncidences(){
        IncidenceLineTable table = IncidenceLineTable.getCurrent();
        return table.findWithColumn(table.columnMensajeId, this.getOid());
    }

    /**
     * Language "EN" returns getTitEn and "fr" returns "". getDes and getEnl follow the same rule.
     */
    public String getTit() {
        String lang = EMTApplication.getCurrent().getLanguage();

        if(lang.equalsIgnoreCase("es")){
            return this.getTitEs();
        }else if(lang.equalsIgnoreCase("ca")){
            return this.getTitCa();
        }else if(lang.equalsIgnoreCase("en")){
            return this.getTitEn();
        }

        return "";
    }

    public String getDes() {
        String lang = EMTApplication.getCurrent().getLanguage();

        if(lang.equalsIgnoreCase("es")){
            return this.getDesEs();
        }else if(lang.equalsIgnoreCase("ca")){
            return this.getDesCa();
        }else if(lang.equalsIgnoreCase("en")){
            return this.getDesEn();
        }

        return "";
    }

    public String getEnl() {
        String lang = EMTApplication.getCurrent().getLanguage();

        if(lang.equalsIgnoreCase("es")){
            return this.getEnlEs();
        }else if(lang.equalsIgnoreCase("ca")){
            return this.getEnlCa();
        }else if(lang.equalsIgnoreCase("en")){
            return this.getEnlEn();
        }

        return "";
    }

}
