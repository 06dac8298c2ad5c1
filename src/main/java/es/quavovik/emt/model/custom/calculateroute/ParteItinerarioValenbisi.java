package es.quavovik.emt.model.custom.calculateroute;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;

import java.util.ArrayList;

/**
 * A bike-share leg that keeps walking steps and a list of board links marking where a bike is
 * taken or left, both created empty. Its description is three lines, each starting with "- ": pick
 * up at a named station, ride to the destination station, drop off at a named station. The station
 * names come from the board links.
 */
public class ParteItinerarioValenbisi extends BaseParteItinerario {
    
    private ArrayList<PasoAndando> pasos;
    private ArrayList<ValenbisiBoardLink> valenbisiActions;

    public ParteItinerarioValenbisi() {
        this.pasos = new ArrayList<>();
        this.valenbisiActions = new ArrayList<>();
    }

    public ArrayList<PasoAndando> getPasos() {
        return pasos;
    }

    public ArrayList<ValenbisiBoardLink> getValenbisiActions() {
        return valenbisiActions;
    }

    @Override
    public String getCustomParteDescription() {
        try {
            ValenbisiBoardLink takeBike = null;
            ValenbisiBoardLink throwBike = null;
            
            // Scans every action, so if several actions of one kind exist, the last one wins.
            // Actions of any other kind are ignored.
            for (ValenbisiBoardLink valAction : getValenbisiActions()) {
                if (valAction.getAction() == ValenbisiBoardLink.ValenbisiAction.VALENBISI_TAKE_BIKE) {
                    takeBike = valAction;
                } else if (valAction.getAction() == ValenbisiBoardLink.ValenbisiAction.VALENBISI_LEFT_BIKE) {
                    throwBike = valAction;
                }
            }
            
            // A missing take or drop action leaves its station name empty and the line is still
            // produced. The middle line has no placeholders, so it is read with
            // getTranslatedResource, not formatted.
            return "- " +
                    String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_COGE_TU_VALENBISI_EN_LA_ESTACION_DE_PLACEHOLDER), (takeBike != null ? takeBike.getName() : "")) + "\n- " +
                    I18nUtils.getTranslatedResource(R.string.TR_VE_EN_VALENBISI_DESDE_HASTA_LA_ESTACION_DESTINO) + "\n- " +
                    String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_DEJA_TU_VALENBISI_EN_LA_ESTACION_DE_PLACEHOLDER), (throwBike != null ? throwBike.getName() : ""));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
