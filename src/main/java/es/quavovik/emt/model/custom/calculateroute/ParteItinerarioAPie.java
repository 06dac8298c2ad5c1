package es.quavovik.emt.model.custom.calculateroute;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;

import java.util.ArrayList;

/**
 * A walking leg with its own list of steps, created empty. Its description fills a translated
 * "walk to" template with the destination text.
 */
public class ParteItinerarioAPie extends BaseParteItinerario {
    
    private ArrayList<PasoAndando> pasos;

    public ParteItinerarioAPie() {
        this.pasos = new ArrayList<>();
    }

    public ArrayList<PasoAndando> getPasos() {
        return pasos;
    }

    @Override
    public String getCustomParteDescription() {
        // The template takes one argument, the formatted destination.
        return String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_CAMINA_HASTA_PLACEHOLDER), getPuntoDestinoString());
    }
}
