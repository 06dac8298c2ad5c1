package es.quavovik.emt.utils;

/**
 * The flag is a compile-time constant, inlined wherever it is read, so changing it needs a full
 * rebuild.
 */
public class TestingSetup {

    /**
     * Si está activo, el servicio de localización usa localizaciones simuladas.
     */
    public final static boolean TR_MOCK_LOCATIONS_SERVICE = false;
}
