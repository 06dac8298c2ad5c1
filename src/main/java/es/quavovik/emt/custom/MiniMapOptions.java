/*
 * Holds the parcelable settings for MiniMapFragment: a mode constant, whether to show the user's
 * location, and the model object or line ids that the mode uses. Static factories build each mode
 * with an empty id list, and only the user-location factory turns location on. When parcelled, the
 * station and the stop travel as oids and are looked up again in their tables on the way back,
 * while the line ids travel as strings.
 */
package es.quavovik.emt.custom;

import android.os.Parcel;
import android.os.Parcelable;

import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.BikeStationTable;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.MetroStationTable;

import java.util.ArrayList;

/**
 * Class to create options for the mini map fragment
 */

public class MiniMapOptions implements Parcelable {

    /**
     * Mode values compared in MiniMapFragment.onMapReady; MINI_MAP_MODE_USER_LOCATION has no
     * branch there, so that mode only starts location updates.
     */
    public static final int MINI_MAP_MODE_USER_LOCATION = 10;
    public static final int MINI_MAP_MODE_LINE_STOP = 11;
    public static final int MINI_MAP_MODE_LINE = 12;
    public static final int MINI_MAP_MODE_BIKE_STATION = 13;
    public static final int MINI_MAP_MODE_METRO_STATION = 14;

    private int type;
    /**
     * Carried through the parcel, but every factory passes an empty list.
     */
    private ArrayList<Long> ids = new ArrayList<>();
    private boolean showUserLocation;

    /**
     * Each factory sets only the object that matches its mode; the others stay null.
     */
    private BikeStation mBikeStation;
    private MetroStation mMetroStation;
    private LineStop mLineStop;
    /**
     * Line ids for MINI_MAP_MODE_LINE; the fragment sends one route request per id.
     */
    private ArrayList<String> mLinesId = new ArrayList<>();


    public static MiniMapOptions createUserLocationMiniOptions() {
        // The only factory that sets showUserLocation to true.
        return new MiniMapOptions(MINI_MAP_MODE_USER_LOCATION, new ArrayList<Long>(), true);
    }

    public static MiniMapOptions createBikeStationMiniOptions(BikeStation bikeStation) {
        MiniMapOptions miniMapOptions = new MiniMapOptions(MINI_MAP_MODE_BIKE_STATION, new ArrayList<Long>(), false);
        miniMapOptions.setBikeStation(bikeStation);
        return miniMapOptions;
    }

    public static MiniMapOptions createMetroStationMiniOptions(MetroStation station) {
        MiniMapOptions miniMapOptions = new MiniMapOptions(MINI_MAP_MODE_METRO_STATION, new ArrayList<Long>(), false);
        miniMapOptions.setMetroStation(station);
        return miniMapOptions;
    }

    public static MiniMapOptions createLineStopMiniOptions(LineStop lineStop) {
        MiniMapOptions miniMapOptions = new MiniMapOptions(MINI_MAP_MODE_LINE_STOP, new ArrayList<Long>(), false);
        miniMapOptions.setLineStop(lineStop);
        return miniMapOptions;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public static MiniMapOptions createLineMiniOptions(ArrayList<String> linesId) {
        MiniMapOptions miniMapOptions = new MiniMapOptions(MINI_MAP_MODE_LINE, new ArrayList<Long>(), false);
        miniMapOptions.setLinesId(linesId);
        return miniMapOptions;
    }


    /**
     * Keeps the given ids list by reference.
     */
    public MiniMapOptions(int type, ArrayList<Long> ids, boolean showUserLocation) {
        this.type = type;
        this.ids = ids;
        this.showUserLocation = showUserLocation;
    }

    /**
     * Reads in the same order writeToParcel writes. Any non-zero byte means true. The station and
     * the stop are found again in their tables by oid.
     */
    protected MiniMapOptions(Parcel in) {
        type = in.readInt();
        ids = new ArrayList<>();
        in.readList(ids, Long.class.getClassLoader());
        showUserLocation = in.readByte() != 0x00;
        mBikeStation = (BikeStation) BikeStationTable.getCurrent().findOneByPk((Long) in.readValue(Long.class.getClassLoader()));
        mMetroStation = (MetroStation) MetroStationTable.getCurrent().findOneByPk((Long) in.readValue(Long.class.getClassLoader()));
        mLineStop = (LineStop) LineStopTable.getCurrent().findOneByPk((Long) in.readValue(Long.class.getClassLoader()));
        // Reads into the list created at field initialisation, matching writeStringList.
        in.readStringList(mLinesId);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Long> getIds() {
        return ids;
    }

    public void setIds(ArrayList<Long> ids) {
        this.ids = ids;
    }

    public boolean isShowUserLocation() {
        return showUserLocation;
    }

    public void setShowUserLocation(boolean showUserLocation) {
        this.showUserLocation = showUserLocation;
    }

    public static final Creator<MiniMapOptions> CREATOR = new Creator<MiniMapOptions>() {
        @Override
        public MiniMapOptions createFromParcel(Parcel in) {
            return new MiniMapOptions(in);
        }

        @Override
        public MiniMapOptions[] newArray(int size) {
            return new MiniMapOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The station and the stop are written as their oids, null when absent, then the line ids.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the Parcel constructor; a field added or moved on one
        // side only would misread every field after it.
        dest.writeInt(type);
        dest.writeList(ids);
        dest.writeByte((byte) (showUserLocation ? 0x01 : 0x00));
        dest.writeValue(mBikeStation != null ? mBikeStation.getOid() : null);
        dest.writeValue(mMetroStation != null ? mMetroStation.getOid() : null);
        dest.writeValue(mLineStop != null ? mLineStop.getOid() : null);
        dest.writeStringList(mLinesId);
    }

    public MetroStation getMetroStation() {
        return mMetroStation;
    }

    public void setMetroStation(MetroStation mMetroStation) {
        this.mMetroStation = mMetroStation;
    }

    public void setBikeStation(BikeStation mBikeStation) {
        this.mBikeStation = mBikeStation;
    }

    public BikeStation getBikeStation() {
        return mBikeStation;
    }

    public LineStop getLineStop() {
        return mLineStop;
    }

    public void setLineStop(LineStop mLineStop) {
        this.mLineStop = mLineStop;
    }

    public ArrayList<String> getLinesId() {
        return mLinesId;
    }

    public void setLinesId(ArrayList<String> mLinesId) {
        this.mLinesId = mLinesId;
    }
}
