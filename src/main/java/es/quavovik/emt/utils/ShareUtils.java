/*
 * Composes plain-text share messages for bike stations, metro stations, bus stops, points of sale,
 * addresses and saved routes, then opens the system share chooser. Each type-specific method
 * builds its text and passes it, with an optional location, to shareItem, which appends a map link
 * and then the app download line before starting the chooser. The type-specific methods catch any
 * exception and only print its stack trace, so a failure while building leaves the user with no
 * chooser and no message.
 */
package es.quavovik.emt.utils;

import android.content.Context;
import android.content.Intent;

import com.cuatroochenta.commons.i18n.I18nUtils;
import com.cuatroochenta.mdf.criteria.Criteria;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.R;
import es.quavovik.emt.model.AppInfo;
import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.Line;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopLineTable;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.PointOfSale;
import es.quavovik.emt.model.RouteFav;
import es.quavovik.emt.model.custom.UbicacionWrapper;

import java.util.ArrayList;

public class ShareUtils {

    /**
     * Message: a title from the station number and address, a blank line, the available bikes,
     * then the free docks.
     */
    public static void shareBikeStation(Context context, BikeStation bikeStation){
        StringBuilder builder = null;

        try{
            builder = new StringBuilder();
            String title = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_ESTACION_VALENBISI_PLACEHOLDER), bikeStation.getFormattedNumberAndFullAddress());
            builder.append(title).append("\n\n");

            String bikes = String.format("%s: %s", I18nUtils.getTranslatedResource(R.string.TR_BICICLETAS_DISPONIBLES), com.cuatroochenta.commons.utils.StringUtils.getStringNullSafe(bikeStation.getAvailable()));
            builder.append(bikes).append("\n");

            String boxes = String.format("%s: %s", I18nUtils.getTranslatedResource(R.string.TR_BORNETAS_DISPONIBLES), com.cuatroochenta.commons.utils.StringUtils.getStringNullSafe(bikeStation.getFree()));
            builder.append(boxes).append("\n\n");
            shareItem(context, builder.toString(), bikeStation.getLocation());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void shareMetroStation(Context context, MetroStation station){
        StringBuilder builder = null;

        try{
            builder = new StringBuilder();
            String title = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_ESTACION_METRO_PLACEHOLDER), station.getName());
            builder.append(title).append("\n").append(com.cuatroochenta.commons.utils.StringUtils.getStringNullSafe(station.getAddress())).append("\n\n");

            // Lines are stored pipe-separated, so "1|5" is shown as "1, 5".
            String title2 = String.format("%s: %s", I18nUtils.getTranslatedResource(R.string.TR_LINEAS), com.cuatroochenta.commons.utils.StringUtils.getStringNullSafe(station.getLines()).replace("|", ", "));
            builder.append(title2).append("\n\n");
            shareItem(context, builder.toString(), station.getLocation());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void shareBusStop(Context context, LineStop lineStop, ArrayList<Line> lines){
        StringBuilder builder = null;

        try{
            builder = new StringBuilder();
            String title = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_PARADA_AUTOBUS_PLACEHOLDER), lineStop.getDenominacionWithLineStopId());
            builder.append(title).append("\n\n");

            // The query for this stop's distinct line ids is prepared up front but only runs when
            // no lines were passed in.
            Criteria criteria = new Criteria(LineStopLineTable.getCurrent());
            criteria.addWhereEquals(LineStopLineTable.getCurrent().columnLineStopId, lineStop.getLineStopId());
            criteria.setDistinct();

            ArrayList<String> lineIdList = new ArrayList<>();
            if(lines!=null && lines.size()>0) {
                for (Line line : lines) {
                    if(!lineIdList.contains(line.getPublicId())) {
                        lineIdList.add(line.getPublicId());
                    }
                }
            } else {
                // With null or empty lines, the ids come from the line stop to line table instead.
                lineIdList.addAll(LineStopLineTable.getCurrent().findAllValuesOfColumnWithCriteriaAsStringList(LineStopLineTable.getCurrent().columnLineId, criteria));
            }

            // ArrayList.toString renders the ids in brackets, for example "[10, 4]".
            String lineasBus = String.format("%s: %s", I18nUtils.getTranslatedResource(R.string.TR_LINEAS), lineIdList.toString());
            builder.append(lineasBus).append("\n\n");

            shareItem(context, builder.toString(), lineStop.getLocation());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void sharePointOfSale(Context context, PointOfSale sale){
        try{
            String title = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_PUNTO_DE_VENTA_PLACEHOLDER), sale.getName());
            String textToShare = title + "\n\n";
            shareItem(context, textToShare, sale.getLocation());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void shareUbicacionWrapper(Context context, UbicacionWrapper ubicacionWrapper){
        try{
            String title = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_DIRECCION_PLACEHOLDER), ubicacionWrapper.getUbicacionName());
            String textToShare = title + "\n\n";
            shareItem(context, textToShare, ubicacionWrapper.getLocation());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Route message: the alias and a blank line, only when the alias is non-empty, then "from -
     * to"; no location is passed, so no map link is added.
     */
    public static void shareRoute(Context context, RouteFav fav){
        try{
            StringBuilder builder = new StringBuilder();

            if(!com.cuatroochenta.commons.utils.StringUtils.isEmpty(fav.getAlias())){
                builder.append(fav.getAlias()).append("\n\n");
            }

            builder.append(fav.getFromName()).append(" - ").append(fav.getToName());

            shareItem(context, builder.toString(), null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has no try block of its own: the type-specific callers wrap it in theirs, but a direct
     * caller receives any exception thrown here.
     */
    public static void shareItem(Context context, String textToShare, LatLng latLng){
        if(latLng!=null){
            Double latitude = latLng.latitude;
            Double longitud = latLng.longitude;
            // Coordinates are concatenated as Double text, so 39.47 and -0.376 give
            // "...q=loc:39.47,-0.376", appended right after the message's trailing blank line.
            String coordinatesUrl = "http://maps.google.com/maps?q=loc:"+latitude+","+longitud;

            textToShare = textToShare.concat(coordinatesUrl);
        }

        // The download link is read from the application's AppInfo record in the local table.
        AppInfo appInfo = AppInfoTable.getCurrent().getApplicationAppInfo();

        String emtDownloadMessage = String.format(I18nUtils.getTranslatedResourceForFormat(R.string.TR_DESCARGA_LA_APP_OFICIAL_DE_EMT_VALENCIA_PLACEHOLDER), com.cuatroochenta.commons.utils.StringUtils.getStringNullSafe(appInfo.getAppUrl()));

        textToShare = textToShare.concat("\n\n").concat(emtDownloadMessage);

        // ACTION_SEND with text/plain lets any app that accepts plain text receive the message;
        // the subject is the app name, and createChooser forces a picker with a translated title
        // instead of a remembered default app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        context.startActivity(Intent.createChooser(sendIntent, I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR_A_TRAVES_DE)));
    }

}
