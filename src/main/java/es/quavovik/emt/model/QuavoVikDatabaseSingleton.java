/*
 * Creates the database object on the first getInstance call and returns that same object on every
 * later call.
 */
package es.quavovik.emt.model;

public final class QuavoVikDatabaseSingleton {
    private static QuavoVikDatabase instance = null;


    /**
     * Constructeur permettant d’empêcher l’instanciation par un autre objet.
     */
    private QuavoVikDatabaseSingleton() {
        super();
    }

    /**
     * Synchronized, so two threads making the first call together still produce only one instance.
     */
    public static synchronized QuavoVikDatabase getInstance() {
        if (instance == null) {
            instance = new QuavoVikDatabase();
        }

        return instance;
    }

}
