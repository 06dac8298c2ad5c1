/*
 * Captures the line reference id, route id and direction of a route as plain strings so the value
 * can be serialized, and can also carry the same three values for the other routes of a list. The
 * two-argument constructor wraps the chosen route and builds a list of wrappers for every other
 * route. Those nested wrappers come from the one-argument constructor, so their own lists stay
 * empty and the nesting is one level deep.
 */
package es.quavovik.emt.model.custom;

import es.quavovik.emt.model.LineDirectionRoute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrawLineWrapper implements Serializable {

    private String lineReferenceId;
    private String lineRouteId;
    private String lineDirection;
    /**
     * Starts empty, so the one-argument constructor and the getter never give null, and it is
     * serialized together with this object.
     */
    private ArrayList<DrawLineWrapper> otherDrawLineWrappers = new ArrayList<>();

    public DrawLineWrapper(LineDirectionRoute lineDirectionRoute) {
        this.lineReferenceId = lineDirectionRoute.getLine().getReferenceId();
        this.lineRouteId = lineDirectionRoute.getRouteId();
        this.lineDirection = lineDirectionRoute.getDirection();
    }

    public DrawLineWrapper(LineDirectionRoute lineDirectionRoute, List<LineDirectionRoute> allRoutes) {
        this.lineReferenceId = lineDirectionRoute.getLine().getReferenceId();
        this.lineRouteId = lineDirectionRoute.getRouteId();
        this.lineDirection = lineDirectionRoute.getDirection();
        // Routes are matched by oid equality, so each entry sharing the selected route's oid is
        // skipped: with three routes, one of them the selected one, the list ends with two
        // wrappers.
        for ( LineDirectionRoute route : allRoutes) {
            if ( !route.getOid().equals(lineDirectionRoute.getOid()) ) {
                DrawLineWrapper wrapper = new DrawLineWrapper(route);
                this.otherDrawLineWrappers.add(wrapper);
            }
        }
    }

    public String getLineReferenceId() {
        return lineReferenceId;
    }

    public void setLineReferenceId(String lineReferenceId) {
        this.lineReferenceId = lineReferenceId;
    }

    public String getLineRouteId() {
        return lineRouteId;
    }

    public void setLineRouteId(String lineRouteId) {
        this.lineRouteId = lineRouteId;
    }

    public String getLineDirection() {
        return lineDirection;
    }

    public void setLineDirection(String lineDirection) {
        this.lineDirection = lineDirection;
    }

    public ArrayList<DrawLineWrapper> getOtherDrawLineWrappers() {
        return otherDrawLineWrappers;
    }

    public void setOtherDrawLineWrappers(ArrayList<DrawLineWrapper> otherDrawLineWrappers) {
        this.otherDrawLineWrappers = otherDrawLineWrappers;
    }
}
