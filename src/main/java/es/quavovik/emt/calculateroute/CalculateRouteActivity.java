package es.quavovik.emt.calculateroute;

import android.content.Context;
import android.content.Intent;

import es.quavovik.emt.EMTApplicationCache;
import es.quavovik.emt.MainActivity;
import es.quavovik.emt.model.custom.UbicacionWrapper;
import es.quavovik.emt.utils.StaticResources;

/**
 * The route planner lives in InicioFragment, on MainActivity's home section. These open it the
 * way the map's start/arrive options do: with an end, both cached ends are cleared and only the
 * given end is handed over; without one the planner opens as it was.
 */
public class CalculateRouteActivity {

    public static void startActivity(Context context) {
        context.startActivity(getIntent(context, null, null));
    }

    public static void startActivityStartFromHere(Context context, UbicacionWrapper origin) {
        context.startActivity(getIntent(context, StaticResources.KEY_ROUTE_ORIGIN, origin));
    }

    public static void startActivityArriveThere(Context context, UbicacionWrapper destination) {
        context.startActivity(getIntent(context, StaticResources.KEY_ROUTE_DESTINATION, destination));
    }

    private static Intent getIntent(Context context, String routeEndKey, UbicacionWrapper routeEnd) {
        Intent intent = new Intent(context, MainActivity.class);

        intent.putExtra(StaticResources.EXTRA_KEY_SECTION_ID, StaticResources.SECTION_INICIO);
        if (routeEnd != null) {
            EMTApplicationCache.getInstance().clearDestination();
            EMTApplicationCache.getInstance().clearOrigin();
            intent.putExtra(routeEndKey, routeEnd);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
