package es.quavovik.emt.model;

/**
 * QuavoVikDatabaseSingleton holds one shared, lazily created instance of this class.
 */
public class QuavoVikDatabase extends BaseQuavoVikDatabase {

    public QuavoVikDatabase(){
        super();
    }
}
