/*
 * An alternative line variant that can appear wherever stops or lines are listed. It derives an
 * icon category from its type letter, a capitalised display name and a "line_<id>" channel id. It
 * can be converted into a Line flagged as a transformed subline. It also queries incidences joined
 * to sublines by reference id, ordered by importance.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.commons.utils.StringUtils;
import com.cuatroochenta.mdf.criteria.Criteria;

import es.quavovik.emt.model.custom.IStopOrLine;
import es.quavovik.emt.utils.GenericUtils;
import es.quavovik.emt.utils.StaticResources;

import java.util.ArrayList;
import java.util.Collections;

/**
 * La clase SubLinea representa una linea secundaria (alternativa) a la linea principal de un numero
 *
 */
public class SubLine extends BaseSubLine implements IStopOrLine {
    private static final String PARSE_CHANNEL_ID_PLACEHOLDER = "line_%s";

    /**
     * The mapping ignores case: "R" gives "normal", "N" gives "night" and "V" gives "summer"; any
     * other value gives "".
     */
    public String getTypeLineForIconGeneration()
    {
        String lineType = StringUtils.getStringNullSafe(getTypeLine());
        if(lineType.equalsIgnoreCase("R"))
            return "normal";
        else if(lineType.equalsIgnoreCase("N"))
            return "night";
        else if(lineType.equalsIgnoreCase("V"))
            return "summer";
        return "";
    }

    @Override
    public String getStopOrLineName()
    {
        String name = this.getName();
        // Lowercases the name, then capitalises each space-separated word; for example, "PLAZA
        // ESPAÑA" becomes "Plaza España " with a trailing space after the last word.
        name = name.toLowerCase();
        StringBuilder builder = new StringBuilder();
        for(String s : name.split(" "))
        {
            builder.append(s.substring(0, 1).toUpperCase() + s.substring(1));
            builder.append(" ");
        }
        return builder.toString();
    }

    @Override
    public String getStopOrLineIdForParse() {
        // Public id 7 gives "line_7", formatted with the app locale.
        return String.format(StaticResources.APP_LOCALE, PARSE_CHANNEL_ID_PLACEHOLDER,
                StringUtils.getStringNullSafe(getPublicId()));
    }

    @Override
    public String getStopOrLinePublicId() {
        return getPublicId();
    }

    public Line toLine()
    {
        Line l = new Line();
        l.setLineId(this.getLineId());
        l.setPublicId(this.getPublicId());
        l.setReferenceId(this.getReferenceId());
        l.setName(this.getName());
        l.setTypeLine(this.getTypeLine());
        l.setTypeIcon(this.getTypeIcon());
        // The resulting Line has no sublines of its own and is flagged as transformed from a
        // subline.
        l.setHasSublines(false);
        l.setFechaalta(this.getFechaalta());
        l.setFechabaja(this.getFechabaja());
        l.setFechamod(this.getFechamod());
        l.setUseralta(this.getUseralta());
        l.setUserbaja(this.getUserbaja());
        l.setUsermod(this.getUsermod());
        l.setSinVersion(this.getSinVersion());
        l.setStatus(this.getStatus());
        l.setIsTransformedSubline(true);

        return l;
    }

    public Criteria getActiveIncidencesCriteria()
    {
        Criteria criteria = new Criteria(IncidenceLineTable.getCurrent());
        criteria.addInnerJoin(IncidenceLineTable.getCurrent().getSubLineRelationship());
        criteria.addInnerJoin(IncidenceLineTable.getCurrent().getIncidenceDescriptionRelationship());
        // Filters on the joined subline's reference id and orders by columnImp descending;
        // getActiveIncidences then reverses this order.
        criteria.addWhereEquals(SubLineTable.getCurrent().columnReferenceId, this.getReferenceId());
        criteria.setOrderBy(IncidenceDescriptionTable.getCurrent().columnImp,false);
        return criteria;
    }

    public ArrayList<IncidenceLine> getActiveIncidences()
    {
        ArrayList<IncidenceLine> incidences = IncidenceLineTable.getCurrent().findWithCriteria(getActiveIncidencesCriteria());
        // Reversing gives ascending columnImp order; a result that GenericUtils.isEmptyArray
        // reports as empty is replaced by a new empty list.
        if(!GenericUtils.isEmptyArray(incidences))
        {
            Collections.reverse(incidences);
        }
        else
            incidences = new ArrayList<>();

        return incidences;
    }

}
