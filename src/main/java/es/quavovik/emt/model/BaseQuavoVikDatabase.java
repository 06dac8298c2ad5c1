/*
 * Builds the app's whole database schema in one constructor: it sets the schema version and name,
 * creates each table object, stores it in its public field, registers it with addTable, and
 * finally calls initRelationships. The public fields let table classes reach sibling tables
 * directly, as BaseEMTNotificationViewTable does when it casts its database to this type to read
 * eMTNotificationTable. Relationship setup comes last, so any of it that reads these fields finds
 * each one assigned.
 */
package es.quavovik.emt.model;

import com.cuatroochenta.mdf.BaseDatabase;

public abstract class BaseQuavoVikDatabase extends BaseDatabase 
{
	/**
	 * Each field is assigned right before its addTable call, so the field and the registered table
	 * are the same instance.
	 */
	public AppInfoTable appInfoTable;
	public HelpImageTable helpImageTable;
	public HelpImageTypeTable helpImageTypeTable;
	public LineTable lineTable;
	public SubLineTable subLineTable;
	public LineStopTable lineStopTable;
	public LineStopLineTable lineStopLineTable;
	public LineDirectionRouteTable lineDirectionRouteTable;
	public EstimationTable estimationTable;
	public POITable pOITable;
	public MetroStationTable metroStationTable;
	public MetroLineTable metroLineTable;
	public BikeStationTable bikeStationTable;
	public PointOfSaleTable pointOfSaleTable;
	public RecentPOISearchedTable recentPOISearchedTable;
	public RecentSearchedCardTable recentSearchedCardTable;
	public CardRechargeTable cardRechargeTable;
	public RecentLineStopSearchedTable recentLineStopSearchedTable;
	public MultiEstimationTable multiEstimationTable;
	public MultiEstimationLineStopTable multiEstimationLineStopTable;
	public MultiEstimationLineStopLineTable multiEstimationLineStopLineTable;
	public CardFavTable cardFavTable;
	public LineStopFavTable lineStopFavTable;
	public LineFavTable lineFavTable;
	public PointOfSaleFavTable pointOfSaleFavTable;
	public POIFavTable pOIFavTable;
	public RouteFavTable routeFavTable;
	public MetroStationFavTable metroStationFavTable;
	public BikeStationFavTable bikeStationFavTable;
	public BusPositionTable busPositionTable;
	public LineArrivalToStopAlarmTable lineArrivalToStopAlarmTable;
	public CurrentBusStopArrivalAlarmTable currentBusStopArrivalAlarmTable;
	public BusToStopArrivalAlarmTable busToStopArrivalAlarmTable;
	public IncidenceLineTable incidenceLineTable;
	public EMTNotificationTable eMTNotificationTable;
	public EMTNotificationViewTable eMTNotificationViewTable;
	public IncidenceLineStopTable incidenceLineStopTable;
	public IncidenceDescriptionTable incidenceDescriptionTable;

	public BaseQuavoVikDatabase()
	{
		super();

		// Set before any table is created or added.
		setMdfDatabaseSchemaVersion(3L);
		
		databaseName = "QuavoVik";

		appInfoTable = new AppInfoTable();
		addTable(appInfoTable);

		helpImageTable = new HelpImageTable();
		addTable(helpImageTable);

		helpImageTypeTable = new HelpImageTypeTable();
		addTable(helpImageTypeTable);

		lineTable = new LineTable();
		addTable(lineTable);

		subLineTable = new SubLineTable();
		addTable(subLineTable);

		lineStopTable = new LineStopTable();
		addTable(lineStopTable);

		lineStopLineTable = new LineStopLineTable();
		addTable(lineStopLineTable);

		lineDirectionRouteTable = new LineDirectionRouteTable();
		addTable(lineDirectionRouteTable);

		estimationTable = new EstimationTable();
		addTable(estimationTable);

		pOITable = new POITable();
		addTable(pOITable);

		metroStationTable = new MetroStationTable();
		addTable(metroStationTable);

		metroLineTable = new MetroLineTable();
		addTable(metroLineTable);

		bikeStationTable = new BikeStationTable();
		addTable(bikeStationTable);

		pointOfSaleTable = new PointOfSaleTable();
		addTable(pointOfSaleTable);

		recentPOISearchedTable = new RecentPOISearchedTable();
		addTable(recentPOISearchedTable);

		recentSearchedCardTable = new RecentSearchedCardTable();
		addTable(recentSearchedCardTable);

		cardRechargeTable = new CardRechargeTable();
		addTable(cardRechargeTable);

		recentLineStopSearchedTable = new RecentLineStopSearchedTable();
		addTable(recentLineStopSearchedTable);

		multiEstimationTable = new MultiEstimationTable();
		addTable(multiEstimationTable);

		multiEstimationLineStopTable = new MultiEstimationLineStopTable();
		addTable(multiEstimationLineStopTable);

		multiEstimationLineStopLineTable = new MultiEstimationLineStopLineTable();
		addTable(multiEstimationLineStopLineTable);

		cardFavTable = new CardFavTable();
		addTable(cardFavTable);

		lineStopFavTable = new LineStopFavTable();
		addTable(lineStopFavTable);

		lineFavTable = new LineFavTable();
		addTable(lineFavTable);

		pointOfSaleFavTable = new PointOfSaleFavTable();
		addTable(pointOfSaleFavTable);

		pOIFavTable = new POIFavTable();
		addTable(pOIFavTable);

		routeFavTable = new RouteFavTable();
		addTable(routeFavTable);

		metroStationFavTable = new MetroStationFavTable();
		addTable(metroStationFavTable);

		bikeStationFavTable = new BikeStationFavTable();
		addTable(bikeStationFavTable);

		busPositionTable = new BusPositionTable();
		addTable(busPositionTable);

		lineArrivalToStopAlarmTable = new LineArrivalToStopAlarmTable();
		addTable(lineArrivalToStopAlarmTable);

		currentBusStopArrivalAlarmTable = new CurrentBusStopArrivalAlarmTable();
		addTable(currentBusStopArrivalAlarmTable);

		busToStopArrivalAlarmTable = new BusToStopArrivalAlarmTable();
		addTable(busToStopArrivalAlarmTable);

		incidenceLineTable = new IncidenceLineTable();
		addTable(incidenceLineTable);

		// The notification table is created before the view table, but the view table's link to it
		// is resolved later in initRelationships, so this order alone is not what makes the link
		// work.
		eMTNotificationTable = new EMTNotificationTable();
		addTable(eMTNotificationTable);

		eMTNotificationViewTable = new EMTNotificationViewTable();
		addTable(eMTNotificationViewTable);

		incidenceLineStopTable = new IncidenceLineStopTable();
		addTable(incidenceLineStopTable);

		incidenceDescriptionTable = new IncidenceDescriptionTable();
		addTable(incidenceDescriptionTable);

		// Must stay after every assignment above: the view table's relationship reads
		// eMTNotificationTable through this object, and calling this earlier would leave such
		// fields null.
		initRelationships();
	}

}
