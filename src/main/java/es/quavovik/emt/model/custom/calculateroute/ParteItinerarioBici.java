package es.quavovik.emt.model.custom.calculateroute;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;

import java.util.ArrayList;

/**
 * A cycling leg that keeps a list of steps, created empty. Its description fills a translated
 * template with both the origin and the destination text.
 */
public class ParteItinerarioBici extends BaseParteItinerario {
    
    private ArrayList<PasoAndando> pasos;

    public ParteItinerarioBici() {
        this.pasos = new ArrayList<>();
    }

    public ArrayList<PasoAndando> getPasos() {
        return pasos;
    }

    @Override
    public String getCustomParteDescription() {
        // The template's two arguments are the origin text, then the destination text.
        return String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_VE_EN_BICICLETA_DESDE_HASTA_PLACEHOLDER), getPuntoOrigenString(), getPuntoDestinoString());
    }
}
