package es.quavovik.emt.model;

/**
 * Local table for saving Point of Sale favorites
 */
public class PointOfSaleFavTable extends BasePointOfSaleFavTable
{
    /**
     * The current instance
     */
    private static PointOfSaleFavTable CURRENT;
    /**
     * Returns the last constructed table, or null until one is created.
     */
    public static PointOfSaleFavTable getCurrent()
    {
        return CURRENT;
    }

    /**
     * Class constructor
     */
    public PointOfSaleFavTable()
    {
        super();
        // Each new table replaces the shared instance.
        CURRENT = this;
    }
}
