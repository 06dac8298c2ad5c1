/*
 * Value type for one day of the week: a bit in a day mask, a sort order from 0 to 6, and long and
 * short translated names. Seven shared constants cover Monday to Sunday, and the type is
 * Parcelable so lists of days can travel in Intents between the chooser and its caller. Equality
 * and hashing use only the two names, so a day rebuilt from a Parcel equals the constant it came
 * from.
 */
package es.quavovik.emt.alarms.newAlarm.choosers.dayOfWeekChooser;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.commons.i18n.I18nUtils;

import es.quavovik.emt.R;

public class WeekDay implements Parcelable {
    /**
     * Each day has its own single bit (Monday 1, Tuesday 2 up to Sunday 64), so days can be OR-ed
     * into one int; Monday and Friday give 1 | 16 = 17. The names are resolved once, when the
     * class is initialised.
     */
    public static final WeekDay MONDAY = new WeekDay(1 << 0, 0, I18nUtils.getTranslatedResource(R.string.TR_LOS_LUNES), I18nUtils.getTranslatedResource(R.string.TR_LU));
    public static final WeekDay TUESDAY = new WeekDay(1 << 1, 1, I18nUtils.getTranslatedResource(R.string.TR_LOS_MARTES), I18nUtils.getTranslatedResource(R.string.TR_MA));
    public static final WeekDay WEDNESDAY = new WeekDay(1 << 2, 2, I18nUtils.getTranslatedResource(R.string.TR_LOS_MIERCOLES), I18nUtils.getTranslatedResource(R.string.TR_MI));
    public static final WeekDay THURSDAY = new WeekDay(1 << 3, 3, I18nUtils.getTranslatedResource(R.string.TR_LOS_JUEVES), I18nUtils.getTranslatedResource(R.string.TR_JU));
    public static final WeekDay FRIDAY = new WeekDay(1 << 4, 4, I18nUtils.getTranslatedResource(R.string.TR_LOS_VIERNES), I18nUtils.getTranslatedResource(R.string.TR_VI));
    public static final WeekDay SATURDAY = new WeekDay(1 << 5, 5, I18nUtils.getTranslatedResource(R.string.TR_LOS_SABADOS), I18nUtils.getTranslatedResource(R.string.TR_SA));
    public static final WeekDay SUNDAY = new WeekDay(1 << 6, 6, I18nUtils.getTranslatedResource(R.string.TR_LOS_DOMINGOS), I18nUtils.getTranslatedResource(R.string.TR_DO));

    public static final Creator<WeekDay> CREATOR = new Creator<WeekDay>() {
        @Override
        public WeekDay createFromParcel(Parcel in) {
            return new WeekDay(in);
        }

        @Override
        public WeekDay[] newArray(int size) {
            return new WeekDay[size];
        }
    };

    private int mDowMask;
    private String mShortName;
    private String mLongName;
    private int mOrder;

    /**
     * The constructor takes the long name before the short one, the reverse of the Parcel order.
     */
    public WeekDay(int dowMask, int order, String longName, String shortName) {
        mDowMask = dowMask;
        mOrder = order;
        mLongName = longName;
        mShortName = shortName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (mask, order, short name, long
     * name); changing one without the other would mix the values up.
     */
    protected WeekDay(Parcel in) {
        mDowMask = in.readInt();
        mOrder = in.readInt();
        mShortName = in.readString();
        mLongName = in.readString();
    }

    public String getShortName() {
        return mShortName;
    }

    public String getLongName() {
        return mLongName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDowMask);
        dest.writeInt(mOrder);
        dest.writeString(mShortName);
        dest.writeString(mLongName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeekDay)) return false;

        WeekDay weekDay = (WeekDay) o;

        // The mask and order are not compared; two days with the same names are equal even if
        // those differ.
        return mShortName.equals(weekDay.mShortName)
                && mLongName.equals(weekDay.mLongName);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal days always give equal hashes.
        return 31 * mShortName.hashCode() + mLongName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getOrder() {
        return mOrder;
    }

    public int getDowMask() {
        return mDowMask;
    }
}
