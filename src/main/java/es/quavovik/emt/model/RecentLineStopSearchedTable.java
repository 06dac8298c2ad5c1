/*
 * Table of recently consulted stops that keeps one row per stop id. saveRecent replaces any
 * existing row for a stop with a freshly timestamped one, and findLast reads the rows back newest
 * first. saveRecent reaches rows through this table's static instance and stop coordinates through
 * LineStopTable's static instance, so both tables must be constructed before it runs.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.mdf.criteria.Criteria;

import es.quavovik.emt.custom.CustomCriteria;
import es.quavovik.emt.model.custom.IAddress;

import java.util.Collection;

/**
 * Tabla de las paradas recientemente consultadas
 */
public class RecentLineStopSearchedTable extends BaseRecentLineStopSearchedTable{

    /**
     * The current instance
     */
    private static RecentLineStopSearchedTable CURRENT;
    public static RecentLineStopSearchedTable getCurrent() {
        return CURRENT;
    }

    /**
     * Class constructor
     */
    public RecentLineStopSearchedTable()
    {
        super();
        CURRENT = this;
    }

    /**
     * Orders by Fechaalta descending and caps the count, so the most recently saved stops come
     * first.
     */
    public Collection<? extends IAddress> findLast(int maxRegisters)
    {
        CustomCriteria c = new CustomCriteria(this);
        c.addLimit(maxRegisters);
        c.setOrderBy(columnFechaalta,false);
        return findWithCriteria(c);
    }

    /**
     * Método que guarda una consulta reciente por id de la parada
     * @param idStopPublico Id de la parada.
     * @param name Nombre de la parada.
     */
    public void saveRecent(Long idStopPublico, String name)
    {
        Criteria c = new Criteria(this);
        c.addWhereEquals(columnLineStopId, idStopPublico);
        RecentLineStopSearched recent = this.getCurrent().findOneWithCriteria(c);

        // An existing row is hard-deleted and recreated so that its timestamp is refreshed; if
        // that delete fails, no new row is saved.
        if(recent == null || recent.hardDelete().isSuccess())
        {
            recent = this.createNewObject();
            recent.setName(name);
            recent.setLineStopId(idStopPublico);
            LineStop lineStop = (LineStop) LineStopTable.getCurrent().findOneByPk(idStopPublico);
            recent.setLocationLatitude(lineStop.getLocationLatitude());
            recent.setLocationLongitude(lineStop.getLocationLongitude());
            // Stores seconds; for example, 1234567 ms becomes 1234.
            recent.setFechaalta((int) (System.currentTimeMillis() / 1000));

            recent.save();
        }
    }
}
