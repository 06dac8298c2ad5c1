/*
 * Holds the route-calculation settings (time type, route type, maximum walking time and date) and
 * carries them between activities as a Parcelable. The no-argument constructor supplies defaults.
 * writeToParcel stores each enum as its ordinal and the date as epoch milliseconds, using -1 for
 * null, and the Parcel constructor reads the four values back in the same order.
 */
package es.quavovik.emt.calculateroute;

import android.os.Parcel;
import android.os.Parcelable;

import es.quavovik.emt.model.custom.calculateroute.RouteType;
import es.quavovik.emt.model.custom.calculateroute.TimeType;
import es.quavovik.emt.model.custom.calculateroute.WalkingTime;

import java.util.Date;

public class RouteOptions implements Parcelable {

    private TimeType timeType;
    private RouteType routeType;
    private WalkingTime walkingTime;
    private Date dateTime;

    /**
     * Defaults used when no options are passed in: departure, fastest route, 20 minutes and the
     * current moment.
     */
    public RouteOptions() {
        timeType = TimeType.DEPARTURE;
        routeType = RouteType.MAS_RAPIDA;
        walkingTime = WalkingTime.WALKING_TIME_20_MIN;
        dateTime = new Date();
    }

    public TimeType getTimeType() {
        return timeType;
    }

    public void setTimeType(TimeType timeType) {
        this.timeType = timeType;
    }

    public RouteType getRouteType() {
        return routeType;
    }

    public void setRouteType(RouteType routeType) {
        this.routeType = routeType;
    }

    public WalkingTime getWalkingTime() {
        return walkingTime;
    }

    public void setWalkingTime(WalkingTime walkingTime) {
        this.walkingTime = walkingTime;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (time type, route type, walking time, date) must match the reads in
        // RouteOptions(Parcel). Ordinals are only valid while the sender and receiver share the
        // same enum declaration order.
        dest.writeInt(this.timeType == null ? -1 : this.timeType.ordinal());
        dest.writeInt(this.routeType == null ? -1 : this.routeType.ordinal());
        dest.writeInt(this.walkingTime == null ? -1 : this.walkingTime.ordinal());
        dest.writeLong(this.dateTime != null ? this.dateTime.getTime() : -1);
    }

    /**
     * Rebuilds an instance from a parcel. A -1 turns back into null, and any other value is looked
     * up through values()[ordinal].
     */
    protected RouteOptions(Parcel in) {
        int tmpTimeType = in.readInt();
        this.timeType = tmpTimeType == -1 ? null : TimeType.values()[tmpTimeType];
        int tmpRouteType = in.readInt();
        this.routeType = tmpRouteType == -1 ? null : RouteType.values()[tmpRouteType];
        int tmpWalkingTime = in.readInt();
        this.walkingTime = tmpWalkingTime == -1 ? null : WalkingTime.values()[tmpWalkingTime];
        long tmpDateTime = in.readLong();
        this.dateTime = tmpDateTime == -1 ? null : new Date(tmpDateTime);
    }

    /**
     * Android uses this creator to rebuild instances, for example when getParcelableExtra reads
     * OPTIONS.
     */
    public static final Parcelable.Creator<RouteOptions> CREATOR = new Parcelable.Creator<RouteOptions>() {
        @Override
        public RouteOptions createFromParcel(Parcel source) {
            return new RouteOptions(source);
        }

        @Override
        public RouteOptions[] newArray(int size) {
            return new RouteOptions[size];
        }
    };
}
