/*
 * Gson target for the app configuration block: service and store URLs, office contact details,
 * legal text, and numeric limits and intervals for estimations, the realtime map and route
 * tracking. Every numeric field is a boxed Integer or Long, so a key missing from the JSON leaves
 * it null rather than zero, and callers must check before unboxing.
 */
package es.quavovik.emt.requests.app_info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppInfoModel implements Serializable {

    @SerializedName("url_estimation_service")
    public String urlEstimationService;

    @SerializedName("app_qr_url")
    public String appQrUrl;

    @SerializedName("app_url")
    public String appUrl;

    @SerializedName("office_address")
    public String officeAddress;

    @SerializedName("office_email")
    public String officeEmail;

    @SerializedName("office_phone")
    public String officePhone;

    @SerializedName("office_timetable")
    public String officeTimetable;

    @SerializedName("office_web")
    public String officeWeb;

    @SerializedName("fares_and_titles_url")
    public String faresAndTitlesUrl;

    @SerializedName("contact_form_address")
    public String contactFormAddress;

    @SerializedName("legal_info")
    public String legalInfo;

    @SerializedName("app_valencia_url_android")
    public String appValenciaUrlAndroid;

    @SerializedName("max_multiestimation_line_stops")
    public Integer maxMultiEstimationLineStops;

    @SerializedName("incidences_update_frequency")
    public Integer incidencesUpdateFrequency;

    @SerializedName("real_time_max_lines_selection")
    public Integer realTimeMaxLinesSelection;

    @SerializedName("realtime_map_update_frequency_android")
    public Integer realtimeMapUpdateFrequencyAndroid;

    /**
     * The iOS frequency is a Long while the Android one above is an Integer, so each must be
     * unboxed with its own type.
     */
    @SerializedName("realtime_map_update_frequency_ios")
    public Long realtimeMapUpdateFrequencyIos;

    @SerializedName("track_route_update_location_distance")
    public Integer trackRouteUpdateLocationDistance;

    /**
     * Also a Long, while the distance setting above is an Integer.
     */
    @SerializedName("track_route_update_location_frequency")
    public Long trackRouteUpdateLocationFrequency;

    @SerializedName("track_route_proximity_radio")
    public Integer trackRouteProximityRadio;

    @SerializedName("track_route_bus_stop_destination_offset")
    public Integer trackRouteBusStopDestinationOffset;

    @SerializedName("track_route_cancel_time_offset")
    public Integer trackRouteCancelTimeOffset;

    @SerializedName("track_route_proximity_bus_stops_radio")
    public Integer trackRouteProximityBusStopsRadio;

    @SerializedName("track_route_destination_offset")
    public Integer trackRouteDestinationOffset;

}
