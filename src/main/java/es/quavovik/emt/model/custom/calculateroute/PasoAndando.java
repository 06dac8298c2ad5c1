/*
 * Holds one walking step of a route (distance, street name, compass heading, relative turn,
 * coordinates and two flags) and turns it into a styled instruction for display. The setters fill
 * the fields, and getPasoAndandoReadable reads their current values. It builds the sentence in a
 * fixed order: a "- " prefix, then a turn phrase chosen from direccionRelativa or, failing that, a
 * heading phrase from direccion. The street name and the distance in parentheses follow. Finally
 * the first occurrence of the street name in the finished text is made bold.
 */
package es.quavovik.emt.model.custom.calculateroute;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.R;
import es.quavovik.emt.utils.GenericUtils;

/**
 * Modela un paso andando.
 *
 */
public class PasoAndando {


    // -- ATRIBUTOS --

    private double distancia;
    /**
     * A null name is rendered as an empty string through getStringNullSafe. The value "street
     * transit link" in any letter case drops the street from the sentence and forces the
     * "dirígete" wording.
     */
    private String nombreCalle;
    /**
     * Compass heading, read only when direccionRelativa is not one of the five turn values handled
     * in getPasoAndandoReadable.
     */
    private DireccionEnum direccion;

    private boolean stayOn;
    private boolean becomes;

    private double latitud;
    private double longitud;

    /**
     * Relative turn that takes priority over direccion. When it matches a handled value, the
     * heading and the "dirigete" flag are ignored.
     */
    private DireccionRelativaEnum direccionRelativa;


    // -- INTERFAZ --

    /**
     * Obtiene la distancia.
     *
     * @return distancia
     */
    public double getDistancia() {
        return distancia;
    }

    /**
     * Da el valor a distancia.
     *
     * @param distancia
     */
    public void setDistancia(double distancia) {
        // getPasoAndandoReadable prints the distance only when it is greater than zero, so zero or
        // a negative value hides it.
        this.distancia = distancia;
    }

    /**
     * Obtiene el nombre de la calle.
     *
     * @return nombre calle
     */
    public String getNombreCalle() {
        return nombreCalle;
    }

    /**
     * Da el valor al nombre de la calle.
     *
     * @param nombreCalle
     */
    public void setNombreCalle(String nombreCalle) {
        this.nombreCalle = nombreCalle;
    }

    public DireccionEnum getDireccion() {
        return direccion;
    }

    public void setDireccion(DireccionEnum direccion) {
        this.direccion = direccion;
    }

    public boolean isStayOn() {
        return stayOn;
    }

    public void setStayOn(boolean stayOn) {
        this.stayOn = stayOn;
    }

    public boolean isBecomes() {
        return becomes;
    }

    public void setBecomes(boolean becomes) {
        this.becomes = becomes;
    }

    /**
     * Obtiene la latitud.
     *
     * @return latitud
     */
    public double getLatitud() {
        return latitud;
    }

    /**
     * Da el valor a latitud.
     *
     * @param latitud
     */
    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    /**
     * Obtiene la longitud.
     *
     * @return longitud
     */
    public double getLongitud() {
        return longitud;
    }

    /**
     * Da el valor a longitud.
     *
     * @param longitud
     */
    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public DireccionRelativaEnum getDireccionRelativa() {
        return direccionRelativa;
    }

    public void setDireccionRelativa(DireccionRelativaEnum direccionRelativa) {
        this.direccionRelativa = direccionRelativa;
    }


    /**
     * Obtiene una representación en forma de cadena del paso andando, con el formato
     * "Ignorar: 'street transit link'. 'Dirigete hacia el/la <Direccion> por 'nomCalle' ('distancia')".
     * El nombre de la calle se resalta en negrita.
     *
     * @param dirigete si es true se usa "dirígete hacia el" en lugar de "camina hacia el"
     * @return cadena con la representacion antes indicada
     */
    public SpannableString getPasoAndandoReadable(boolean dirigete) {
        // The dash prefix is always part of the text, so a step with no turn, no heading and an
        // empty street still yields "- ".
        StringBuilder builder = new StringBuilder("- ");

        // Computed once and reused by every heading branch and by the street and bold steps below.
        // The comparison ignores case, and a null street name is treated as an empty string.
        final boolean esStreetTransitLink = "street transit link".equalsIgnoreCase(StringUtils.getStringNullSafe(this.nombreCalle));

        // The turn phrases already contain their own trailing wording, so no heading or "por" is
        // added in these branches.
        if (this.direccionRelativa == DireccionRelativaEnum.DERECHA) {
            builder.append(I18nUtils.getTranslatedResource(R.string.TR_GIRA_A_LA_DERECHA_POR));
        } else if (this.direccionRelativa == DireccionRelativaEnum.IZQUIERDA) {
            builder.append(I18nUtils.getTranslatedResource(R.string.TR_GIRA_A_LA_IZQUIERDA_POR));
        } else if (this.direccionRelativa == DireccionRelativaEnum.CONTINUE) {
            builder.append(I18nUtils.getTranslatedResource(R.string.TR_SIGUE_DERECHO));
        } else if (this.direccionRelativa == DireccionRelativaEnum.LIGERAMENTE_DERECHA) {
            builder.append(I18nUtils.getTranslatedResource(R.string.TR_UN_POCO_A_LA_DERECHA));
        } else if (this.direccionRelativa == DireccionRelativaEnum.LIGERAMENTE_IZQUIERDA) {
            builder.append(I18nUtils.getTranslatedResource(R.string.TR_UN_POCO_A_LA_IZQUIERDA));
        } else {
            // Each of the eight heading branches repeats the same pattern: a verb phrase, a space,
            // the heading in lower case, then " por" unless this is a transit link. If direccion
            // is null or unmatched, nothing is appended here.
            if (this.direccion == DireccionEnum.NORTE) {
                // A transit link always gets "dirígete", whatever the dirigete argument says;
                // otherwise the argument picks between "dirígete" and "camina".
                if (esStreetTransitLink || dirigete) {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_DIRIGETE_HACIA_EL));
                } else {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_CAMINA_HACIA_EL));
                }

                builder.append(" ");
                // The heading is lower-cased so it reads mid-sentence, for example "…hacia el
                // norte".
                builder.append(I18nUtils.getTranslatedResource(R.string.TR_NORTE).toLowerCase());

                // "por" is omitted for a transit link because no street name follows it.
                if (!esStreetTransitLink) {
                    builder.append(" ");
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_POR).toLowerCase());
                }

            } else if (this.direccion == DireccionEnum.NORESTE) {
                if (esStreetTransitLink || dirigete) {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_DIRIGETE_HACIA_EL));
                } else {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_CAMINA_HACIA_EL));
                }

                builder.append(" ");
                builder.append(I18nUtils.getTranslatedResource(R.string.TR_NORESTE).toLowerCase());

                if (!esStreetTransitLink) {
                    builder.append(" ");
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_POR).toLowerCase());
                }

            } else if (this.direccion == DireccionEnum.ESTE) {
                if (esStreetTransitLink || dirigete) {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_DIRIGETE_HACIA_EL));
                } else {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_CAMINA_HACIA_EL));
                }

                builder.append(" ");
                builder.append(I18nUtils.getTranslatedResource(R.string.TR_ESTE).toLowerCase());

                if (!esStreetTransitLink) {
                    builder.append(" ");
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_POR).toLowerCase());
                }

            } else if (this.direccion == DireccionEnum.SURESTE) {
                if (esStreetTransitLink || dirigete) {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_DIRIGETE_HACIA_EL));
                } else {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_CAMINA_HACIA_EL));
                }

                builder.append(" ");
                builder.append(I18nUtils.getTranslatedResource(R.string.TR_SURESTE).toLowerCase());

                if (!esStreetTransitLink) {
                    builder.append(" ");
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_POR).toLowerCase());
                }

            } else if (this.direccion == DireccionEnum.SUR) {
                if (esStreetTransitLink || dirigete) {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_DIRIGETE_HACIA_EL));
                } else {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_CAMINA_HACIA_EL));
                }

                builder.append(" ");
                builder.append(I18nUtils.getTranslatedResource(R.string.TR_SUR).toLowerCase());

                if (!esStreetTransitLink) {
                    builder.append(" ");
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_POR).toLowerCase());
                }

            } else if (this.direccion == DireccionEnum.SUROESTE) {
                if (esStreetTransitLink || dirigete) {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_DIRIGETE_HACIA_EL));
                } else {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_CAMINA_HACIA_EL));
                }

                builder.append(" ");
                builder.append(I18nUtils.getTranslatedResource(R.string.TR_SUROESTE).toLowerCase());

                if (!esStreetTransitLink) {
                    builder.append(" ");
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_POR).toLowerCase());
                }

            } else if (this.direccion == DireccionEnum.OESTE) {
                if (esStreetTransitLink || dirigete) {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_DIRIGETE_HACIA_EL));
                } else {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_CAMINA_HACIA_EL));
                }

                builder.append(" ");
                builder.append(I18nUtils.getTranslatedResource(R.string.TR_OESTE).toLowerCase());

                if (!esStreetTransitLink) {
                    builder.append(" ");
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_POR).toLowerCase());
                }

            } else if (this.direccion == DireccionEnum.NOROESTE) {
                if (esStreetTransitLink || dirigete) {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_DIRIGETE_HACIA_EL));
                } else {
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_CAMINA_HACIA_EL));
                }

                builder.append(" ");
                builder.append(I18nUtils.getTranslatedResource(R.string.TR_NOROESTE).toLowerCase());

                if (!esStreetTransitLink) {
                    builder.append(" ");
                    builder.append(I18nUtils.getTranslatedResource(R.string.TR_POR).toLowerCase());
                }
            }
        }

        // Appended after both branch sets, so a turn phrase is also followed by the street.
        if (!esStreetTransitLink) {
            builder.append(" ");
            builder.append(StringUtils.getStringNullSafe(this.nombreCalle));
        }

        // Only positive distances are shown, so a step with distance 0 ends right after the street
        // name.
        if (this.distancia > 0) {
            builder.append(" (");
            // The formatting method is given the raw double and supplies its own units, and the
            // result is wrapped in parentheses.
            builder.append(GenericUtils.getMetersToReadableWithUnits(this.distancia));
            builder.append(")");
        }

        // The plain text must be complete before the span is created, because span offsets refer
        // to this exact string.
        final String texto = builder.toString();
        final SpannableString spannable = new SpannableString(texto);

        // This test is case-sensitive and checks for the phrase anywhere in the name, unlike the
        // exact, case-insensitive test at the start. The street is only bolded when the name is
        // non-empty and does not contain that phrase.
        if (!StringUtils.isEmpty(this.nombreCalle) && !this.nombreCalle.contains("street transit link")) {

            // indexOf finds the first match, so if the translated turn or heading text happened to
            // contain the street name, that earlier occurrence is the one bolded.
            int indexOf = texto.indexOf(StringUtils.getStringNullSafe(this.nombreCalle));
            // Guards against a name that is not in the text, which can happen when the street was
            // not appended.
            if (indexOf != -1) {

                // The end offset is exclusive. For example, a name "Mayor" found at index 30 gives
                // a bold range from 30 to 35.
                int end = indexOf + StringUtils.getStringNullSafe(this.nombreCalle).length();

                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                // With inclusive-inclusive flags, text inserted later at either edge of the range
                // would also turn bold. No text is inserted here after the span is set.
                spannable.setSpan(boldSpan, indexOf, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        // The result is a new SpannableString on each call, and the step's fields are not changed.
        return spannable;
    }
}
