/*
 * Persists the app's small settings and state in the key/value storage inherited from
 * BaseApplicationCache, with one typed getter and setter per key over a single lazily created
 * instance. Most accessors pass straight through to the inherited get and save methods, adding a
 * default where absence has a meaning. List values (subscribed topics, map filters, received
 * notification ids) are handled by reading the whole list, changing it in memory and saving it
 * back. Device location is stored as two integers in millionths of a degree and route coordinates
 * as decimal strings. Web service call times are stored as millisecond longs that decide how often
 * a service may be called again.
 */
package es.quavovik.emt;

import android.content.Context;
import android.location.Location;

import com.cuatroochenta.commons.BaseApplicationCache;
import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.model.AppInfoTable;
import es.quavovik.emt.utils.StaticResources;

import java.util.ArrayList;

/**
 * Chache de la aplicación
 * 
 */
public class EMTApplicationCache extends BaseApplicationCache {

	//SHARED PREFERENCES KEYS
	private static final String KEY_INITIAL_DATA_LOADED = "INITIAL_DATA_LOADED";
	private static final String KEY_DATABASE_CREATED = "DATABASE_CREATED";
	private static final String KEY_LAST_SYNCHRONIZATION_TRY = "LAST_SYNCHRONIZATION_TRY";
	private static final String KEY_DROP_BIKE_STATION_FIRST_TIME = "DROP_BIKE_STATION_FIRST_TIME";

	/**
	 * Latitude and longitude are kept as int millionths of a degree, as written by
	 * setDeviceLocation and read back by getDeviceLocation.
	 */
	private static final String KEY_DEVICE_LOCATION_LATITUDE_E6 = "KEY_DEVICE_LOCATION_LATITUDE_E6";
	private static final String KEY_DEVICE_LOCATION_LONGITUDE_E6 = "KEY_DEVICE_LOCATION_LONGITUDE_E6";
	private static final String KEY_APP_VERSION_LAST_SUCCESFULL_SYNC = "KEY_APP_VERSION_LAST_SUCCESFULL_SYNC";
	private static final String KEY_INSTALLED_APP_TIME = "KEY_INSTALLED_APP_TIME";
	private static final String KEY_LAST_DATA_MASTER_VERSION = "KEY_LAST_DATA_MASTER_VERSION";
	
	private static final String KEY_FIRST_TIME_APP_LAUNCH = "KEY_FIRST_TIME_APP_LAUNCH";
	private static final String KEY_LAST_BUS_NUMBER_SEARCHED = "KEY_LAST_BUS_NUMBER_SEARCHED";

	private static final String KEY_LAST_WS_CALL_POINT_OF_SALE = "KEY_LAST_WS_CALL_POINT_OF_SALE";
	private static final String KEY_LAST_WS_CALL_SUBWAY = "KEY_LAST_WS_CALL_SUBWAY";
	private static final String KEY_LAST_WS_CALL_VALENBISI = "KEY_LAST_WS_CALL_VALENBISI";
	private static final String KEY_LAST_WS_CALL_INCIDENCES = "KEY_LAST_WS_CALL_INCIDENCES";
	private static final String KEY_LAST_INCIDENCES_WS_RETURNED_CHECKSUM = "KEY_LAST_INCIDENCES_WS_RETURNED_CHECKSUM";
	private static final String KEY_ALARMS_RELIABILITY_CHECKED = "KEY_ALARMS_RELIABILITY_CHECKED";

	private static final String KEY_APP_INFO_VERSION = "KEY_APP_INFO_VERSION";
	private static final String KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN";
	private static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
	private static final String KEY_FIREBASE_TOKEN = "KEY_FIREBASE_TOKEN";
	private static final String KEY_SUBSCRIBED_TOPICS ="KEY_SUBSCRIBED_TOPICS";
	private static final String KEY_SHOW_INITIAL_HELP ="KEY_SHOW_INITIAL_HELP";
	private static final String KEY_SHOW_MULTIESTIMATION_HELP ="KEY_SHOW_MULTIESTIMATION_HELP";

	private static final String KEY_MODE_CALCULATE_ROUTE ="KEY_MODE_CALCULATE_ROUTE";
	private static final String KEY_ROUTE_DESTINATION_NAME ="KEY_ROUTE_DESTINATION_NAME";
	private static final String KEY_ROUTE_DESTINATION_LAT ="KEY_ROUTE_DESTINATION_LAT";
	private static final String KEY_ROUTE_DESTINATION_LON ="KEY_ROUTE_DESTINATION_LON";
	private static final String KEY_ROUTE_ORIGIN_NAME ="KEY_ROUTE_ORIGIN_NAME";
	private static final String KEY_ROUTE_ORIGIN_LAT ="KEY_ROUTE_ORIGIN_LAT";
	private static final String KEY_ROUTE_ORIGIN_LON ="KEY_ROUTE_ORIGIN_LON";

	/**
	 * Single shared instance, built by the first getInstance call.
	 */
	private static EMTApplicationCache _instance;

	private EMTApplicationCache(Context context) {
		super(context);
	}

	/**
	 * Creates the instance on first use with EMTApplication.getCurrent() as context, so the
	 * application object must exist before any call; later calls return the same object.
	 */
	public static EMTApplicationCache getInstance() {
		if (_instance == null)
			_instance = new EMTApplicationCache(EMTApplication.getCurrent());

		return _instance;
	}

	public boolean isDatabaseCreated(){
		return  getBoolean(KEY_DATABASE_CREATED, false);
	}

	public void setIsDatabaseCreated(boolean isCreated){
		saveBoolean(KEY_DATABASE_CREATED, isCreated);
	}

	public boolean isInitialDataLoaded(){
		return  getBoolean(KEY_INITIAL_DATA_LOADED, false);
	}

	public void setIsInitialDataLoaded(boolean isLoaded){
		saveBoolean(KEY_INITIAL_DATA_LOADED, isLoaded);
	}

	public Long getLastSynchronizationTry(){
		return getLong(KEY_LAST_SYNCHRONIZATION_TRY);
	}

	public void setLastSynchronizationTry(Long timeInMilis){
		saveLong(KEY_LAST_SYNCHRONIZATION_TRY,timeInMilis);
	}

	public void setDropBikeStationFirstTime(boolean isFirstTime){
		saveBoolean(KEY_DROP_BIKE_STATION_FIRST_TIME,isFirstTime);
	}

	public boolean getDropBikeStationFirstTime(){
		return  getBoolean(KEY_DROP_BIKE_STATION_FIRST_TIME, false);

	}

	/**
	 * Rebuilds a Location from the two stored integers; a -1 in either coordinate is read as no
	 * saved location and gives null. The Location has an empty provider name and only latitude and
	 * longitude set.
	 */
	public Location getDeviceLocation() {
		int lat = getInt(KEY_DEVICE_LOCATION_LATITUDE_E6);
		int lng = getInt(KEY_DEVICE_LOCATION_LONGITUDE_E6);

		if (lat != -1 && lng != -1) {
			Location location = new Location("");
			// Dividing by 1E6d restores degrees, e.g. a stored 39469975 becomes 39.469975.
			location.setLatitude(lat / 1E6d);
			location.setLongitude(lng / 1E6d);
			return location;
		} else
			return null;
	}

	public void setDeviceLocation(Location location) {
		// Multiplying by a million and casting to int truncates toward zero past the sixth
		// decimal, e.g. 39.4699758 is stored as 39469975; location must be non-null.
		int latE6 = (int) (location.getLatitude() * 1E6d), lngE6 = (int) (location.getLongitude() * 1E6d);
		saveInt(KEY_DEVICE_LOCATION_LATITUDE_E6, latE6);
		saveInt(KEY_DEVICE_LOCATION_LONGITUDE_E6, lngE6);
	}

	public void setAppVersionLastSync(String versionName) { saveString(KEY_APP_VERSION_LAST_SUCCESFULL_SYNC,versionName); }

	public void setFirstTimeAppLaunch(Boolean firstTimeAppLaunch) { saveBoolean(KEY_FIRST_TIME_APP_LAUNCH, firstTimeAppLaunch); }
	/**
	 * Defaults to true so a fresh install counts as a first launch until false is saved.
	 */
	public Boolean getFirstTimeAppLaunch() { return getBoolean(KEY_FIRST_TIME_APP_LAUNCH, true); }

	public void setLastDataMasterVersion(String versionName) { saveString(KEY_LAST_DATA_MASTER_VERSION,versionName); }
	public String getLastDataMasterVersion() { return getString(KEY_LAST_DATA_MASTER_VERSION); }

	public String getLastBusNumberSearched() { return  getString(KEY_LAST_BUS_NUMBER_SEARCHED); }
	public void setLastBusNumberSearched(String busNumber) { saveString(KEY_LAST_BUS_NUMBER_SEARCHED,busNumber); }

	private static final String KEY_OLD_FAVOURITES_CHECKED = "KEY_OLD_FAVOURITES_CHECKED";
	public boolean isOldFavouritesChecked() { return getBoolean(KEY_OLD_FAVOURITES_CHECKED, false); }
	public void setIsOldFavouritesChecked(boolean oldFavoutirtesChecked) { saveBoolean(KEY_OLD_FAVOURITES_CHECKED, oldFavoutirtesChecked); }

	/**
	 * A null stored Long is taken as the sign that no install time has been saved yet.
	 */
	public boolean isInstallAppTimeSet(){
		Long installedApp = getLong(KEY_INSTALLED_APP_TIME);
		return installedApp != null;
	}

	public void setInstallAppTime(long installTime){ saveLong(KEY_INSTALLED_APP_TIME, installTime); }

	/**
	 * The stored Long is unboxed to long, so call this only after isInstallAppTimeSet returns
	 * true; a null value would throw NullPointerException.
	 */
	public long getInstallAppTime(){ return getLong(KEY_INSTALLED_APP_TIME); }

	public void setLastWSCallPointOfSale(long lastWSCallPointOfSale) {saveLong(KEY_LAST_WS_CALL_POINT_OF_SALE,lastWSCallPointOfSale); }
	/**
	 * A missing or negative stored time comes back as 0, so an elapsed-time check against the
	 * current clock treats the service as never called.
	 */
	public Long getLastWSCallPointOfSale(){
		Long lastWSCallPointOfSale = getLong(KEY_LAST_WS_CALL_POINT_OF_SALE);
		if(lastWSCallPointOfSale == null || lastWSCallPointOfSale < 0)
			return 0L;
		else
			return lastWSCallPointOfSale;
	}

	public void setLastWSCallSubway(long lastWSCallSubway) {saveLong(KEY_LAST_WS_CALL_SUBWAY,lastWSCallSubway); }
	/**
	 * Same rule as getLastWSCallPointOfSale: a missing or negative value gives 0.
	 */
	public Long getLastWSCallSubway(){
		Long lastWSCallSubway = getLong(KEY_LAST_WS_CALL_SUBWAY);
		if(lastWSCallSubway == null || lastWSCallSubway < 0)
			return 0L;
		else
			return lastWSCallSubway;
	}

	public void setLastWSCallValenbisi(long lastWSCallValenbisi) {saveLong(KEY_LAST_WS_CALL_VALENBISI,lastWSCallValenbisi); }
	/**
	 * Same rule as getLastWSCallPointOfSale: a missing or negative value gives 0.
	 */
	public Long getLastWSCallValenbisi(){
		Long lastWSCallValenbisi = getLong(KEY_LAST_WS_CALL_VALENBISI);
		if(lastWSCallValenbisi == null || lastWSCallValenbisi < 0)
			return 0L;
		else
			return lastWSCallValenbisi;
	}



	/**
	 * Keeps any existing topic list and only stores an empty one when none exists, so calling it
	 * on every start does not drop subscriptions.
	 */
	public void initTopics(){
		ArrayList<String> topicsList = getAllTopics();
		if(topicsList == null){
			topicsList=new ArrayList<String>();
		}

		saveStringArray(KEY_SUBSCRIBED_TOPICS,topicsList);
	}

	/**
	 * Read-modify-write of the whole stored list; storage is written only when the topic is new,
	 * so this method never adds a duplicate.
	 */
	public void addTopic(String topic){
		ArrayList<String> topicsList = getAllTopics();
		if(topicsList == null){
			topicsList = new ArrayList<String>();
		}

		if(!topicsList.contains(topic)) {
			topicsList.add(topic);
			saveStringArray(KEY_SUBSCRIBED_TOPICS, topicsList);
		}
	}

	/**
	 * Writes back only when the topic was present; removing an absent topic leaves storage
	 * untouched.
	 */
	public void removeTopic(String topic){
		ArrayList<String> topicsList = getAllTopics();
		if(topicsList == null){
			topicsList = new ArrayList<String>();
		}

		if(topicsList.contains(topic)) {
			topicsList.remove(topic);
			saveStringArray(KEY_SUBSCRIBED_TOPICS, topicsList);
		}
	}

	public ArrayList<String> getAllTopics(){
		return getStringArray(KEY_SUBSCRIBED_TOPICS);
	}

	private static final String KEY_MAP_SELECTED_FILTERS = "KEY_MAP_SELECTED_FILTERS";
	/**
	 * Overwrites any saved selection with a list holding only the bus filter, so it resets the
	 * selection rather than filling in a missing one.
	 */
	public void initMapSelectedFilters(){
		ArrayList<Integer> selectedFilters = new ArrayList<>();
		selectedFilters.add(StaticResources.MAP_FILTER_BUS);

		saveIntegerArray(KEY_MAP_SELECTED_FILTERS,selectedFilters);
	}

	public void addMapFilter(Integer filterId){
		ArrayList<Integer> filters = getMapSelectedFilters();
		if(filters == null)
			filters = new ArrayList<>();

		// Like addTopic, saves only when the id is not already in the list.
		if(!filters.contains(filterId)){
			filters.add(filterId);
			saveIntegerArray(KEY_MAP_SELECTED_FILTERS, filters);
		}
	}

	public void removeMapFilter(Integer filterId){
		ArrayList<Integer> filters = getMapSelectedFilters();
		if(filters == null)
			filters = new ArrayList<>();

		if(filters.contains(filterId)) {
			// filterId is an Integer, so List.remove(Object) removes the matching value, not the
			// element at that index; e.g. removing 2 from [5, 2] leaves [5].
			filters.remove(filterId);
			saveIntegerArray(KEY_MAP_SELECTED_FILTERS, filters);
		}
	}
	public ArrayList<Integer> getMapSelectedFilters(){
		return getIntegerArray(KEY_MAP_SELECTED_FILTERS);
	}
	/**
	 * A null argument is saved as an empty list, so getMapSelectedFilters then returns an empty
	 * list.
	 */
	public void setMapSelectedFilters(ArrayList<Integer> selectedFilters){
		if(selectedFilters == null)
			selectedFilters = new ArrayList<>();
		saveIntegerArray(KEY_MAP_SELECTED_FILTERS, selectedFilters);
	}

	public boolean getAlarmsReliabilityChecked(){
		return getBoolean(KEY_ALARMS_RELIABILITY_CHECKED, false);
	}
	public void setAlarmsReliabilityChecked(boolean wasChecked){
		saveBoolean(KEY_ALARMS_RELIABILITY_CHECKED, wasChecked);
	}


	public void setLastWSCallIncidences(long lastWSCallIncidences) {
		saveLong(KEY_LAST_WS_CALL_INCIDENCES,lastWSCallIncidences);
	}

	/**
	 * Unlike the other call-time getters, a missing or negative value yields -1, which
	 * isAllowedToCallIncidences reads as never called.
	 */
	public Long getLastWSCallIncidences(){
		Long lastWSCallIncidences = getLong(KEY_LAST_WS_CALL_INCIDENCES);
		if(lastWSCallIncidences == null || lastWSCallIncidences < 0)
			return -1L;
		else
			return lastWSCallIncidences;
	}

	/**
	 * Allows a call when no previous call is recorded, or when the milliseconds since the last
	 * call reach the safe incidences update frequency from the app info. E.g. last call at
	 * 1,000,000, now 1,300,000, frequency 600,000: 300,000 elapsed is below the frequency, so the
	 * result is false. The frequency is compared with a millisecond difference, so it must be
	 * given in milliseconds.
	 */
	public boolean isAllowedToCallIncidences(){
		boolean allowedToCallWS = false;

		if(getLastWSCallIncidences() == -1)
			allowedToCallWS = true;
		else if(System.currentTimeMillis() - getLastWSCallIncidences() >= AppInfoTable.getCurrent().getApplicationAppInfo().getSafeIncidencesUpdateFrequency()){
			allowedToCallWS = true;
		}

		return allowedToCallWS;
	}



	public void setLastIncidencesWsReturnedChecksum(String incidencesWsReturnedChecksum) {saveString(KEY_LAST_INCIDENCES_WS_RETURNED_CHECKSUM,incidencesWsReturnedChecksum); }
	public String getLastIncidencesWsReturnedChecksum(){
		return StringUtils.getStringNullSafe(getString(KEY_LAST_INCIDENCES_WS_RETURNED_CHECKSUM));
	}


	public boolean isShowInitialHelp(){
		// Defaults to true so the initial help shows until setShowInitialHelp(false) is saved.
		return getBoolean(KEY_SHOW_INITIAL_HELP, true);
	}

	public void setShowInitialHelp(boolean showInitialHelp){
		saveBoolean(KEY_SHOW_INITIAL_HELP, showInitialHelp);
	}

	public boolean isShowMultiestimationHelp(){
		// Defaults to true, like isShowInitialHelp.
		return getBoolean(KEY_SHOW_MULTIESTIMATION_HELP, true);
	}

	public void setShowMultiestimationHelp(boolean showMultiestimationHelp){
		saveBoolean(KEY_SHOW_MULTIESTIMATION_HELP, showMultiestimationHelp);
	}

	private static final String KEY_NOTIFICATIONS_RECEIVED_IDS = "KEY_NOTIFICATIONS_RECEIVED_IDS";
	public ArrayList<String> getNotificationsReceivedIds() {
		return getStringArray(KEY_NOTIFICATIONS_RECEIVED_IDS);
	}
	/**
	 * Appends without checking for an existing id, so the same id can appear more than once; the
	 * whole list is rewritten on each call.
	 */
	public void addNotificationReceivedId(String notificationId){
		ArrayList<String> notificationIds = getNotificationsReceivedIds();
		if(notificationIds == null)
			notificationIds = new ArrayList<String>();
		notificationIds.add(notificationId);
		saveStringArray(KEY_NOTIFICATIONS_RECEIVED_IDS, notificationIds);
	}

	public void setModeCalculateRoute(String mode){ saveString(KEY_MODE_CALCULATE_ROUTE,mode); }
	public String getModeCalculateRoute(){
		return getString(KEY_MODE_CALCULATE_ROUTE);
	}

	public void setRouteDestination(String destination){ saveString(KEY_ROUTE_DESTINATION_NAME,destination); }
	public String getRouteDestination(){
		return getString(KEY_ROUTE_DESTINATION_NAME);
	}

	public void setRouteOrigin(String origin){ saveString(KEY_ROUTE_ORIGIN_NAME,origin); }
	public String getRouteOrigin(){
		return getString(KEY_ROUTE_ORIGIN_NAME);
	}

	/**
	 * Coordinates are kept as Double.toString text; the argument must be non-null or toString
	 * throws.
	 */
	public void setRouteDestinationLat(Double latitude){ saveString(KEY_ROUTE_DESTINATION_LAT, latitude.toString()); }
	public Double getRouteDestinationLat(){
		// A missing or empty string gives 0; any other text goes to Double.parseDouble, which
		// throws NumberFormatException if it is not a number. Storage is read up to three times
		// per call.
		return (getString(KEY_ROUTE_DESTINATION_LAT) != null && !getString(KEY_ROUTE_DESTINATION_LAT).isEmpty()) ? Double.parseDouble(getString(KEY_ROUTE_DESTINATION_LAT)): 0;
	}

	public void setRouteDestinationLon(Double longitude){ saveString(KEY_ROUTE_DESTINATION_LON, longitude.toString()); }
	public Double getRouteDestinationLon(){
		return (getString(KEY_ROUTE_DESTINATION_LON) != null && !getString(KEY_ROUTE_DESTINATION_LON).isEmpty()) ? Double.parseDouble(getString(KEY_ROUTE_DESTINATION_LON)): 0;
	}

	public void setRouteOriginLat(Double latitude){ saveString(KEY_ROUTE_ORIGIN_LAT, latitude.toString()); }
	public Double getRouteOriginLat(){
		return (getString(KEY_ROUTE_ORIGIN_LAT) != null && !getString(KEY_ROUTE_ORIGIN_LAT).isEmpty()) ? Double.parseDouble(getString(KEY_ROUTE_ORIGIN_LAT)): 0;
	}

	public void setRouteOriginLon(Double longitude){ saveString(KEY_ROUTE_ORIGIN_LON, longitude.toString()); }
	public Double getRouteOriginLon(){
		return (getString(KEY_ROUTE_ORIGIN_LON) != null && !getString(KEY_ROUTE_ORIGIN_LON).isEmpty()) ? Double.parseDouble(getString(KEY_ROUTE_ORIGIN_LON)): 0;
	}

	/**
	 * Removes the name and both coordinates together, so the origin coordinate getters then fall
	 * back to 0.
	 */
	public void clearOrigin(){
		removeKey(KEY_ROUTE_ORIGIN_NAME);
		removeKey(KEY_ROUTE_ORIGIN_LAT);
		removeKey(KEY_ROUTE_ORIGIN_LON);
	}

	public void clearDestination(){
		removeKey(KEY_ROUTE_DESTINATION_NAME);
		removeKey(KEY_ROUTE_DESTINATION_LAT);
		removeKey(KEY_ROUTE_DESTINATION_LON);
	}

	public void setAccessToken(String token){ saveString(KEY_ACCESS_TOKEN,token); }
	public String getAccessToken(){
		return getString(KEY_ACCESS_TOKEN);
	}

	public void setRefreshToken(String token){ saveString(KEY_REFRESH_TOKEN,token); }
	public String getRefreshToken(){
		return getString(KEY_REFRESH_TOKEN);
	}

	public void setFirebaseToken(String token){ saveString(KEY_FIREBASE_TOKEN,token); }
	public String getFirebaseToken(){
		return getString(KEY_FIREBASE_TOKEN);
	}

	public void setAppInfoVersion(Long version){ saveLong(KEY_APP_INFO_VERSION,version); }
	/**
	 * May return null when nothing was saved, the same case isInstallAppTimeSet checks for.
	 */
	public Long getAppInfoVersion(){
		return getLong(KEY_APP_INFO_VERSION);
	}
}
