/*
 * Route-calculation modes, each paired with a comma-separated list of transport mode tokens,
 * returned by getStringValue. MODE_NONE carries null instead of a list.
 */
package es.quavovik.emt.model.custom.calculateroute;

public enum ModeCalculateRoute {
    
    /**
     * Only constant whose value is null.
     */
    MODE_NONE(null),
    BUS_METRO_WALK("BUSISH,TRAINISH,WALK"),
    BUS_WALK("BUSISH,WALK"),
    METRO_WALK("TRAINISH,WALK"),
    WALK("WALK"),
    BIKE("BICYCLE"),
    VALENBICI_WALK("VALENBICI,WALK"),
    BUS_VALENBICI_WALK("BUSISH,VALENBICI,WALK"),
    METRO_VALENBICI_WALK("TRAINISH,VALENBICI,WALK"),
    BUS_METRO_VALENBICI_WALK("BUSISH,TRAINISH,VALENBICI,WALK"),;
    
    private String stringValue;
    
    ModeCalculateRoute(String stringValue) {
        this.stringValue = stringValue;
    }
    
    public String getStringValue() {
        return stringValue;
    }
    
}
