/*
 * Keeps route-planning state shared between screens: the plan, the current route and the chosen
 * itinerary, held on one lazily created instance reached through getInstance. Screens read these
 * fields from that instance, so they must be set before such a screen opens. clear nulls all three
 * fields but keeps the same instance.
 */
package es.quavovik.emt.calculateroute;

import es.quavovik.emt.model.RouteFav;
import es.quavovik.emt.model.custom.calculateroute.Itinerario;
import es.quavovik.emt.model.custom.calculateroute.PlanRuta;

public class CalculateRouteManager {

    private static CalculateRouteManager _INSTANCE = null;

    private PlanRuta mPlanRuta;
    private RouteFav mCurrentRoute;
    private Itinerario mSelectedItinerario;


    public CalculateRouteManager() {
        super();
        mCurrentRoute = null;
        mSelectedItinerario = null;
    }

    public CalculateRouteManager(PlanRuta planRuta, RouteFav mCurrentRoute, Itinerario mSelectedItinerario) {
        this.mPlanRuta = planRuta;
        this.mCurrentRoute = mCurrentRoute;
        this.mSelectedItinerario = mSelectedItinerario;
    }

    public static final CalculateRouteManager getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new CalculateRouteManager();
        }
        return _INSTANCE;
    }

    /**
     * Called as getInstance().init(...), _INSTANCE already exists and the receiver's fields are
     * overwritten; only on a separately constructed object before any getInstance call does it
     * build a new shared instance, leaving the receiver unchanged.
     */
    public void init(PlanRuta pPlanRuta, RouteFav currentRoute, Itinerario selectedItinerario) {
        if (_INSTANCE == null) {
            _INSTANCE = new CalculateRouteManager(pPlanRuta, currentRoute, selectedItinerario);
        } else {
            this.mPlanRuta = pPlanRuta;
            this.mCurrentRoute = currentRoute;
            this.mSelectedItinerario = selectedItinerario;

        }
    }

    public RouteFav getCurrentRoute() {
        return mCurrentRoute;
    }

    public void setCurrentRoute(RouteFav currentRoute) {
        mCurrentRoute = currentRoute;
    }

    public Itinerario getSelectedItinerario() {
        return mSelectedItinerario;
    }

    public void setSelectedItinerario(Itinerario selectedItinerario) {
        mSelectedItinerario = selectedItinerario;
    }

    public PlanRuta getPlanRuta() {
        return mPlanRuta;
    }

    public void setPlanRuta(PlanRuta planRuta) {
        this.mPlanRuta = planRuta;
    }

    public void clear() {
        mPlanRuta = null;
        mCurrentRoute = null;
        mSelectedItinerario = null;
    }
}
