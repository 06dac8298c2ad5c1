/*
 * Wraps one of several location kinds behind a single type tag: a line stop, metro station, bike
 * station, POI, point of sale, or a bare coordinate with a custom name. Each constructor sets the
 * tag and the payload that matches it. Every accessor then branches on the tag to reach that
 * payload. Favorite checks and removal go to FavoriteManager, keyed by the payload id or, for POI
 * and coordinate entries, by the location. The whole wrapper, tag included, passes between Android
 * components as a Parcelable.
 */
package es.quavovik.emt.model.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.commons.utils.LogUtils;
import com.google.android.gms.maps.model.LatLng;

import es.quavovik.emt.favorites.managers.FavoriteManager;
import es.quavovik.emt.model.BikeStation;
import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.MetroStation;
import es.quavovik.emt.model.POI;
import es.quavovik.emt.model.POIFav;
import es.quavovik.emt.model.PointOfSale;

public class UbicacionWrapper implements Parcelable {

    /**
     * Selects which payload field the accessors read. setType can change it without touching the
     * payloads, after which getId, getLocation and getUbicacionName give null or an empty string
     * for the missing payload.
     */
    private UbicaccionWrapperType mType;
    private LineStop mLineStop;
    private MetroStation mMetroStation;
    private BikeStation mBikeStation;
    private POI mPOI;
    private PointOfSale mPointOfSale;
    /**
     * No constructor sets it, so it defaults to false; it still travels through the parcel.
     */
    private boolean isOrigin;
    private LatLng mLocation;
    private String mCustomName;

    public UbicacionWrapper(LineStop lineStop) {
        mLineStop = lineStop;
        mType = UbicaccionWrapperType.UWT_PARADA;
    }

    public UbicacionWrapper(MetroStation metroStation) {
        mMetroStation = metroStation;
        mType = UbicaccionWrapperType.UWT_METRO;
    }

    public UbicacionWrapper(BikeStation bikeStation) {
        mBikeStation = bikeStation;
        mType = UbicaccionWrapperType.UWT_VALENBISI;
    }

    public UbicacionWrapper(POI poi) {
        mPOI = poi;
        mType = UbicaccionWrapperType.UWT_POI;
    }

    /**
     * Builds a fresh POI from the favorite's street, number, location and type, so the wrapper
     * holds a POI rather than the POIFav, and favorite lookups use that location.
     */
    public UbicacionWrapper(POIFav poi) {
        mPOI = new POI();
        mPOI.setStreet(poi.getStreet());
        mPOI.setNumber(poi.getNumber());
        mPOI.setLocation(poi.getLocation());
        mPOI.setType(poi.getType());
        mType = UbicaccionWrapperType.UWT_POI;
    }

    public UbicacionWrapper(PointOfSale pdv) {
        mPointOfSale = pdv;
        mType = UbicaccionWrapperType.UWT_PDV;
    }

    /**
     * The only constructor for UWT_LOCATION: mCustomName becomes the display name, and mLocation
     * is both the position and the favorites key.
     */
    public UbicacionWrapper(LatLng location, String customName) {
        mType = UbicaccionWrapperType.UWT_LOCATION;
        mLocation = location;
        mCustomName = customName;
    }

    public UbicaccionWrapperType getType() {
        return mType;
    }

    public boolean isOrigin() {
        return isOrigin;
    }

    public void setOrigin(boolean isOrigin) {
        this.isOrigin = isOrigin;
    }

    /**
     * Only stop, metro and bike entries have an id, and a bike station's number is turned into a
     * string, so 12 becomes "12". Any other tag, or a null payload, gives null.
     */
    public String getId() {
        if (mType == UbicaccionWrapperType.UWT_PARADA) {
            return (mLineStop != null) ? mLineStop.getLineStopId() : null;
        }
        if (mType == UbicaccionWrapperType.UWT_METRO) {
            return (mMetroStation != null) ? mMetroStation.getMetroStationId() : null;
        }
        if (mType == UbicaccionWrapperType.UWT_VALENBISI) {
            return (mBikeStation != null) ? String.valueOf(mBikeStation.getNumber()) : null;
        }
        return null;
    }

    /**
     * An exception from the payload, such as a null payload after setType, is printed and the
     * method falls through to null; UWT_MY_LOCATION also gives null.
     */
    public LatLng getLocation() {
        try {
            if (mType == UbicaccionWrapperType.UWT_PARADA) {
                return mLineStop.getLocation();
            } else if (mType == UbicaccionWrapperType.UWT_METRO) {
                return mMetroStation.getLocation();
            } else if (mType == UbicaccionWrapperType.UWT_VALENBISI) {
                return mBikeStation.getLocation();
            } else if (mType == UbicaccionWrapperType.UWT_POI) {
                return mPOI.getLocation();
            } else if (mType == UbicaccionWrapperType.UWT_PDV) {
                return mPointOfSale.getLocation();
            } else if (mType == UbicaccionWrapperType.UWT_LOCATION) {
                return mLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each kind formats its own label. A failure, or a tag with no branch, gives an empty string
     * instead of null.
     */
    public String getUbicacionName() {
        try {
            if (mType == UbicaccionWrapperType.UWT_PARADA) {
                return mLineStop.getDenominacionWithLineStopIdSeparatedByDots();
            } else if (mType == UbicaccionWrapperType.UWT_METRO) {
                return mMetroStation.getPreparedName();
            } else if (mType == UbicaccionWrapperType.UWT_VALENBISI) {
                return mBikeStation.getFormattedNumberAndFullAddress();
            } else if (mType == UbicaccionWrapperType.UWT_POI) {
                return mPOI.getPreparedName();
            } else if (mType == UbicaccionWrapperType.UWT_PDV) {
                return mPointOfSale.getName();
            } else if (mType == UbicaccionWrapperType.UWT_LOCATION) {
                return mCustomName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isFavorite() {
        try {
            if (mType == UbicaccionWrapperType.UWT_PARADA) {
                // Line stop favorites are keyed by a Long, so the string id is parsed; a null or
                // non-numeric id throws inside the try and the answer is false.
                return FavoriteManager.isLineStopFav(Long.valueOf(getId()));
            } else if (mType == UbicaccionWrapperType.UWT_METRO) {
                return FavoriteManager.isMetroStationFav(getId());
            } else if (mType == UbicaccionWrapperType.UWT_VALENBISI) {
                return FavoriteManager.isBikeStationFav(getId());
            } else if (mType == UbicaccionWrapperType.UWT_POI || mType == UbicaccionWrapperType.UWT_LOCATION) {
                // POI and custom-location entries both go through isPOIFav and are matched by the
                // coordinates from getLocation, so two such wrappers at the same point report the
                // same state.
                return FavoriteManager.isPOIFav(getLocation());
            } else if (mType == UbicaccionWrapperType.UWT_PDV) {

            } else if (mType == UbicaccionWrapperType.UWT_MY_LOCATION) {
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Follows isFavorite branch for branch and returns what FavoriteManager reports.
     * Point-of-sale, UWT_MY_LOCATION and any exception give false.
     */
    public boolean removeItemAsFavorite() {
        try {
            if (mType == UbicaccionWrapperType.UWT_PARADA) {
                return FavoriteManager.removeLineStopFav(Long.valueOf(getId()));
            } else if (mType == UbicaccionWrapperType.UWT_METRO) {
                return FavoriteManager.removeMetroStationFav(getId());
            } else if (mType == UbicaccionWrapperType.UWT_VALENBISI) {
                return FavoriteManager.removeBikeStationFav(getId());
            } else if (mType == UbicaccionWrapperType.UWT_POI || mType == UbicaccionWrapperType.UWT_LOCATION) {
                return FavoriteManager.removePOIFav(getLocation());
            } else if (mType == UbicaccionWrapperType.UWT_PDV) {

            } else if (mType == UbicaccionWrapperType.UWT_MY_LOCATION) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gives the POI's number only for UWT_POI; every other tag gets an empty string.
     */
    public String getUbicacionNumber() {
        if (mType == UbicaccionWrapperType.UWT_POI) {
            return  mPOI.getNumber();
        }
        return "";
    }

    public String getPOIType() {
        if (mType == UbicaccionWrapperType.UWT_POI) {
            return  mPOI.getType();
        }
        return "";
    }

    public LineStop getLineStop() {
        return mLineStop;
    }

    public MetroStation getMetroStation() {
        return mMetroStation;
    }

    public void setType(UbicaccionWrapperType type) {
        mType = type;
    }

    public BikeStation getBikeStation() {
        return mBikeStation;
    }

    public POI getPOI() {
        return mPOI;
    }

    public void setPOI(POI POI) {
        this.mPOI = POI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // The tag is stored as its enum ordinal, with -1 for null, and the Parcel constructor
            // turns it back with values()[index].
            dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
            // Fields are written in this fixed order and must be read in the same order in the
            // Parcel constructor. Null payloads are allowed and are read back as null.
            dest.writeParcelable(this.mLineStop, flags);
            dest.writeParcelable(this.mMetroStation, flags);
            dest.writeParcelable(this.mBikeStation, flags);
            dest.writeParcelable(this.mPOI, flags);
            dest.writeParcelable(this.mPointOfSale, flags);
            dest.writeByte(this.isOrigin ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.mLocation, flags);
            dest.writeString(this.mCustomName);
        }
        catch (Exception e) {
            // An exception stops writing at that point; it is printed and logged, not rethrown, so
            // the caller sees no failure.
            e.printStackTrace();
            LogUtils.d("Error while writing Parcelable object");
        }
    }

    protected UbicacionWrapper(Parcel in) {
        try
        {
            // Each payload is read with its own class's loader so the parcel can recreate the
            // concrete type.
            int tmpMType = in.readInt();
            this.mType = tmpMType == -1 ? null : UbicaccionWrapperType.values()[tmpMType];
            this.mLineStop = in.readParcelable(LineStop.class.getClassLoader());
            this.mMetroStation = in.readParcelable(MetroStation.class.getClassLoader());
            this.mBikeStation = in.readParcelable(BikeStation.class.getClassLoader());
            this.mPOI = in.readParcelable(POI.class.getClassLoader());
            this.mPointOfSale = in.readParcelable(PointOfSale.class.getClassLoader());
            this.isOrigin = in.readByte() != 0;
            this.mLocation = in.readParcelable(LatLng.class.getClassLoader());
            this.mCustomName = in.readString();
        }
        catch (Exception e) {
            // If reading fails part way, the error is logged, and the fields not yet read keep
            // their defaults, null and false.
            e.printStackTrace();
            LogUtils.d("Error while reading Parcelable object");
        }
    }

    public static final Creator<UbicacionWrapper> CREATOR = new Creator<UbicacionWrapper>() {
        @Override
        public UbicacionWrapper createFromParcel(Parcel source) {
            return new UbicacionWrapper(source);
        }

        @Override
        public UbicacionWrapper[] newArray(int size) {
            return new UbicacionWrapper[size];
        }
    };

    /**
     * Parcels store the ordinal, so inserting or reordering constants changes what already-written
     * parcels decode to. No constructor assigns UWT_MY_LOCATION; only setType or a parcel can.
     */
    public enum UbicaccionWrapperType {
        UWT_PARADA,
        UWT_METRO,
        UWT_VALENBISI,
        UWT_POI,
        UWT_PDV,
        UWT_LOCATION,
        UWT_MY_LOCATION
    }
}
