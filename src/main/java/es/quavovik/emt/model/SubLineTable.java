package es.quavovik.emt.model;

/**
 * Tabla para las líneas secundarias (alternativas)
 *
 */
public class SubLineTable extends BaseSubLineTable {
    /**
     * The current instance
     */
    private static SubLineTable CURRENT;
    /**
     * Returns the last constructed table, or null until one is created.
     */
    public static SubLineTable getCurrent() {
        return CURRENT;
    }

    /**
     * Class constructor
     */
    public SubLineTable()
    {
        super();
        // Each construction replaces the shared instance.
        CURRENT = this;
    }
}
