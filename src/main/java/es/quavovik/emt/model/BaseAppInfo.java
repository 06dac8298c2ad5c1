/*
 * Typed row object for the application settings table: every field lives in the inherited
 * valuesByColumn map, keyed by column objects of the table, and each getter casts the stored value
 * back to its column's type while each setter puts the value in unchecked. The constructor binds
 * the row to AppInfoTable.getCurrent(), so a table must exist before any row is built. CREATOR
 * lets rows travel in a Parcel, rebuilding them as AppInfo through readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

public abstract class BaseAppInfo extends BaseTableObject {

    /**
     * Produces AppInfo rather than the abstract base, so an unparcelled row keeps the safe getters
     * of the subclass.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        public AppInfo createFromParcel(Parcel in) {
        	// Builds an empty row first, so it is bound to the current table, then fills its
        	// columns from the parcel.
        	AppInfo result = new AppInfo();
            result.readFromParcel(in);
            return result;
        }
        // Required by Parcelable.Creator; returns an array of nulls of the requested size.
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Field initializers run after the superclass constructor has stored the table, so this cast
     * sees it; it gives typed access to the column objects used as map keys.
     */
    private BaseAppInfoTable thisTable = (BaseAppInfoTable) table;

    // Construct object
    public BaseAppInfo() {
        // Uses whichever table was constructed last; a row built before any table exists passes
        // null here.
        super(AppInfoTable.getCurrent());
    }

    /**
     * The oid is stored wrapped in an MDFTableKey; an absent key gives null, otherwise the wrapped
     * value is cast to Long.
     */
    public Long getOid() {
        MDFTableKey key = (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
        if (key == null) return null;
        return (Long) key.getValue();
    }

    /**
     * Returns the wrapper itself, for callers that need the key object rather than its number.
     */
    public MDFTableKey getOidAsMDFTableKey() {
        return (MDFTableKey) this.valuesByColumn.get(thisTable.columnOid);
    }

    /**
     * A null oid stores null in the map; any other value is wrapped in a new key tied to this
     * row's table.
     */
    public void setOid(Long value) {
        this.valuesByColumn.put(thisTable.columnOid, (value == null? null : new MDFTableKey(value, thisTable)));
    }

    /**
     * Stores the given key as is, without rewrapping it for this table.
     */
    public void setOidWithMDFTableKey(MDFTableKey mdfTableKey) {
        this.valuesByColumn.put(thisTable.columnOid, mdfTableKey);
    }

    /**
     * Like every plain getter here, returns null when the column has no value and casts whatever
     * is stored, so a value of another type fails at the cast.
     */
    public String getName() {
        return (String) this.valuesByColumn.get(thisTable.columnName);
    }

    /**
     * Setters store the value without any check; the safe getters in AppInfo supply defaults only
     * on read.
     */
    public void setName(String value) {
        this.valuesByColumn.put(thisTable.columnName, value);
    }

    /**
     * Android and iOS map update frequencies are separate columns, both read here as Integer.
     */
    public Integer getRealtimeMapUpdateFrequencyAndroid() {
        return (Integer) this.valuesByColumn.get(thisTable.columnRealtimeMapUpdateFrequencyAndroid);
    }

    public void setRealtimeMapUpdateFrequencyAndroid(Integer value) {
        this.valuesByColumn.put(thisTable.columnRealtimeMapUpdateFrequencyAndroid, value);
    }

    public Integer getRealtimeMapUpdateFrequencyIos() {
        return (Integer) this.valuesByColumn.get(thisTable.columnRealtimeMapUpdateFrequencyIos);
    }

    public void setRealtimeMapUpdateFrequencyIos(Integer value) {
        this.valuesByColumn.put(thisTable.columnRealtimeMapUpdateFrequencyIos, value);
    }

    /**
     * Parse server settings are kept as plain strings in the row; this class does no checking of
     * them.
     */
    public String getParseServerUrl() {
        return (String) this.valuesByColumn.get(thisTable.columnParseServerUrl);
    }

    public void setParseServerUrl(String value) {
        this.valuesByColumn.put(thisTable.columnParseServerUrl, value);
    }

    public String getParseRestApiKey() {
        return (String) this.valuesByColumn.get(thisTable.columnParseRestApiKey);
    }

    public void setParseRestApiKey(String value) {
        this.valuesByColumn.put(thisTable.columnParseRestApiKey, value);
    }

    public String getParseMasterApiKey() {
        return (String) this.valuesByColumn.get(thisTable.columnParseMasterApiKey);
    }

    public void setParseMasterApiKey(String value) {
        this.valuesByColumn.put(thisTable.columnParseMasterApiKey, value);
    }

    public String getParseApplicationKey() {
        return (String) this.valuesByColumn.get(thisTable.columnParseApplicationKey);
    }

    public void setParseApplicationKey(String value) {
        this.valuesByColumn.put(thisTable.columnParseApplicationKey, value);
    }

    public String getParseMessageTitle() {
        return (String) this.valuesByColumn.get(thisTable.columnParseMessageTitle);
    }

    public void setParseMessageTitle(String value) {
        this.valuesByColumn.put(thisTable.columnParseMessageTitle, value);
    }

    public String getShareAppText() {
        return (String) this.valuesByColumn.get(thisTable.columnShareAppText);
    }

    public void setShareAppText(String value) {
        this.valuesByColumn.put(thisTable.columnShareAppText, value);
    }

    public String getOfficeAddress() {
        return (String) this.valuesByColumn.get(thisTable.columnOfficeAddress);
    }

    public void setOfficeAddress(String value) {
        this.valuesByColumn.put(thisTable.columnOfficeAddress, value);
    }

    public String getOfficePhone() {
        return (String) this.valuesByColumn.get(thisTable.columnOfficePhone);
    }

    public void setOfficePhone(String value) {
        this.valuesByColumn.put(thisTable.columnOfficePhone, value);
    }

    public String getOfficeEmail() {
        return (String) this.valuesByColumn.get(thisTable.columnOfficeEmail);
    }

    public void setOfficeEmail(String value) {
        this.valuesByColumn.put(thisTable.columnOfficeEmail, value);
    }

    public String getOfficeWeb() {
        return (String) this.valuesByColumn.get(thisTable.columnOfficeWeb);
    }

    public void setOfficeWeb(String value) {
        this.valuesByColumn.put(thisTable.columnOfficeWeb, value);
    }

    public String getOfficeTimetable() {
        return (String) this.valuesByColumn.get(thisTable.columnOfficeTimetable);
    }

    public void setOfficeTimetable(String value) {
        this.valuesByColumn.put(thisTable.columnOfficeTimetable, value);
    }

    public String getLegalInfo() {
        return (String) this.valuesByColumn.get(thisTable.columnLegalInfo);
    }

    public void setLegalInfo(String value) {
        this.valuesByColumn.put(thisTable.columnLegalInfo, value);
    }

    public String getAppQrUrl() {
        return (String) this.valuesByColumn.get(thisTable.columnAppQrUrl);
    }

    public void setAppQrUrl(String value) {
        this.valuesByColumn.put(thisTable.columnAppQrUrl, value);
    }

    public String getFaresAndTitlesUrl() {
        return (String) this.valuesByColumn.get(thisTable.columnFaresAndTitlesUrl);
    }

    public void setFaresAndTitlesUrl(String value) {
        this.valuesByColumn.put(thisTable.columnFaresAndTitlesUrl, value);
    }

    public String getAppUrl() {
        return (String) this.valuesByColumn.get(thisTable.columnAppUrl);
    }

    public void setAppUrl(String value) {
        this.valuesByColumn.put(thisTable.columnAppUrl, value);
    }

    public String getMd5Contents() {
        return (String) this.valuesByColumn.get(thisTable.columnMd5Contents);
    }

    public void setMd5Contents(String value) {
        this.valuesByColumn.put(thisTable.columnMd5Contents, value);
    }

    /**
     * Kept as raw text; nothing in this class parses it.
     */
    public String getMockControlJson() {
        return (String) this.valuesByColumn.get(thisTable.columnMockControlJson);
    }

    public void setMockControlJson(String value) {
        this.valuesByColumn.put(thisTable.columnMockControlJson, value);
    }

    /**
     * The only Long among the tracking columns; AppInfo.getSafeTrackRouteUpdateLocationFrequency
     * reads it from the table's first row and uses 3000 when it is null.
     */
    public Long getTrackRouteUpdateLocationFrequency() {
        return (Long) this.valuesByColumn.get(thisTable.columnTrackRouteUpdateLocationFrequency);
    }

    public void setTrackRouteUpdateLocationFrequency(Long value) {
        this.valuesByColumn.put(thisTable.columnTrackRouteUpdateLocationFrequency, value);
    }

    /**
     * AppInfo.getSafeDistanceToGoal uses this radius only when it is above 0, else 60.0.
     */
    public Integer getTrackRouteProximityRadio() {
        return (Integer) this.valuesByColumn.get(thisTable.columnTrackRouteProximityRadio);
    }

    public void setTrackRouteProximityRadio(Integer value) {
        this.valuesByColumn.put(thisTable.columnTrackRouteProximityRadio, value);
    }

    /**
     * Used by AppInfo.getSafeDistanceToParada only when above 0, else 60.0.
     */
    public Integer getTrackRouteProximityBusStopsRadio() {
        return (Integer) this.valuesByColumn.get(thisTable.columnTrackRouteProximityBusStopsRadio);
    }

    public void setTrackRouteProximityBusStopsRadio(Integer value) {
        this.valuesByColumn.put(thisTable.columnTrackRouteProximityBusStopsRadio, value);
    }

    /**
     * AppInfo.getSafeTrackRouteUpdateLocationDistance uses it whenever it is not null, including
     * 0, else 30.
     */
    public Integer getTrackRouteUpdateLocationDistance() {
        return (Integer) this.valuesByColumn.get(thisTable.columnTrackRouteUpdateLocationDistance);
    }

    public void setTrackRouteUpdateLocationDistance(Integer value) {
        this.valuesByColumn.put(thisTable.columnTrackRouteUpdateLocationDistance, value);
    }

    /**
     * AppInfo.getSafeMaxTimeToCancelOffset multiplies this by 60000, so 2 becomes 120000.
     */
    public Integer getTrackRouteCancelTimeOffset() {
        return (Integer) this.valuesByColumn.get(thisTable.columnTrackRouteCancelTimeOffset);
    }

    public void setTrackRouteCancelTimeOffset(Integer value) {
        this.valuesByColumn.put(thisTable.columnTrackRouteCancelTimeOffset, value);
    }

    public String getContactFormAddress() {
        return (String) this.valuesByColumn.get(thisTable.columnContactFormAddress);
    }

    public void setContactFormAddress(String value) {
        this.valuesByColumn.put(thisTable.columnContactFormAddress, value);
    }

    /**
     * AppInfo.getSafeMaxRealTimeLineStops ignores values of 0 or below and returns 2 instead.
     */
    public Integer getRealTimeMaxLinesSelection() {
        return (Integer) this.valuesByColumn.get(thisTable.columnRealTimeMaxLinesSelection);
    }

    public void setRealTimeMaxLinesSelection(Integer value) {
        this.valuesByColumn.put(thisTable.columnRealTimeMaxLinesSelection, value);
    }

    /**
     * Separate Android and iOS values are kept in two string columns.
     */
    public String getAppValenciaUrlAndroid() {
        return (String) this.valuesByColumn.get(thisTable.columnAppValenciaUrlAndroid);
    }

    public void setAppValenciaUrlAndroid(String value) {
        this.valuesByColumn.put(thisTable.columnAppValenciaUrlAndroid, value);
    }

    public String getAppValenciaUrlIos() {
        return (String) this.valuesByColumn.get(thisTable.columnAppValenciaUrlIos);
    }

    public void setAppValenciaUrlIos(String value) {
        this.valuesByColumn.put(thisTable.columnAppValenciaUrlIos, value);
    }

    /**
     * Multiplied by 60000 in AppInfo.getSafeIncidencesUpdateFrequency; a null falls back to a
     * fixed interval.
     */
    public Integer getIncidencesUpdateFrequency() {
        return (Integer) this.valuesByColumn.get(thisTable.columnIncidencesUpdateFrequency);
    }

    public void setIncidencesUpdateFrequency(Integer value) {
        this.valuesByColumn.put(thisTable.columnIncidencesUpdateFrequency, value);
    }

    /**
     * Counts only when above 0; AppInfo.getSafeBusStopDestinationOffset returns 0 for null or
     * non-positive values.
     */
    public Integer getTrackRouteBusStopDestinationOffset() {
        return (Integer) this.valuesByColumn.get(thisTable.columnTrackRouteBusStopDestinationOffset);
    }

    public void setTrackRouteBusStopDestinationOffset(Integer value) {
        this.valuesByColumn.put(thisTable.columnTrackRouteBusStopDestinationOffset, value);
    }

    /**
     * Same rule as the bus stop offset above, read by AppInfo.getSafeDestinationOffset.
     */
    public Integer getTrackRouteDestinationOffset() {
        return (Integer) this.valuesByColumn.get(thisTable.columnTrackRouteDestinationOffset);
    }

    public void setTrackRouteDestinationOffset(Integer value) {
        this.valuesByColumn.put(thisTable.columnTrackRouteDestinationOffset, value);
    }

    /**
     * AppInfo.getSafeMaxAlarmsUser falls back to 2 only when this is null.
     */
    public Integer getMaxAlarmsUser() {
        return (Integer) this.valuesByColumn.get(thisTable.columnMaxAlarmsUser);
    }

    public void setMaxAlarmsUser(Integer value) {
        this.valuesByColumn.put(thisTable.columnMaxAlarmsUser, value);
    }

    public Integer getMaxHistoryNotifications() {
        return (Integer) this.valuesByColumn.get(thisTable.columnMaxHistoryNotifications);
    }

    public void setMaxHistoryNotifications(Integer value) {
        this.valuesByColumn.put(thisTable.columnMaxHistoryNotifications, value);
    }

    /**
     * AppInfo.getSafeMaxLineStopsOnMultiestimation falls back to 3 only when this is null.
     */
    public Integer getMaxMultiestimationLineStops() {
        return (Integer) this.valuesByColumn.get(thisTable.columnMaxMultiestimationLineStops);
    }

    public void setMaxMultiestimationLineStops(Integer value) {
        this.valuesByColumn.put(thisTable.columnMaxMultiestimationLineStops, value);
    }

    /**
     * Read as a String with no default; a missing value comes back null.
     */
    public String getUrlEstimationService() {
        return (String) this.valuesByColumn.get(thisTable.columnUrlEstimationService);
    }

    public void setUrlEstimationService(String value) {
        this.valuesByColumn.put(thisTable.columnUrlEstimationService, value);
    }

    /**
     * Status is a free string; this class gives no set of allowed values.
     */
    public String getStatus() {
        return (String) this.valuesByColumn.get(thisTable.columnStatus);
    }

    public void setStatus(String value) {
        this.valuesByColumn.put(thisTable.columnStatus, value);
    }

    /**
     * The three user columns are Long while the three Fecha columns below are Integer; setters
     * accept any value, including null.
     */
    public Long getUseralta() {
        return (Long) this.valuesByColumn.get(thisTable.columnUseralta);
    }

    public void setUseralta(Long value) {
        this.valuesByColumn.put(thisTable.columnUseralta, value);
    }

    public Long getUsermod() {
        return (Long) this.valuesByColumn.get(thisTable.columnUsermod);
    }

    public void setUsermod(Long value) {
        this.valuesByColumn.put(thisTable.columnUsermod, value);
    }

    public Long getUserbaja() {
        return (Long) this.valuesByColumn.get(thisTable.columnUserbaja);
    }

    public void setUserbaja(Long value) {
        this.valuesByColumn.put(thisTable.columnUserbaja, value);
    }

    public Integer getFechaalta() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechaalta);
    }

    public void setFechaalta(Integer value) {
        this.valuesByColumn.put(thisTable.columnFechaalta, value);
    }

    public Integer getFechamod() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechamod);
    }

    public void setFechamod(Integer value) {
        this.valuesByColumn.put(thisTable.columnFechamod, value);
    }

    public Integer getFechabaja() {
        return (Integer) this.valuesByColumn.get(thisTable.columnFechabaja);
    }

    public void setFechabaja(Integer value) {
        this.valuesByColumn.put(thisTable.columnFechabaja, value);
    }

    public Integer getSinVersion() {
        return (Integer) this.valuesByColumn.get(thisTable.columnSinVersion);
    }

    public void setSinVersion(Integer value) {
        this.valuesByColumn.put(thisTable.columnSinVersion, value);
    }

}
