/*
 * Holds a stop entry (id, order, type, name, two flags, a list of strings and mSentidoParada) and
 * passes it between Android components as a Parcelable. The name is resolved on demand: getName
 * looks the id up in LineStopTable and falls back to the stored name only when that lookup gives
 * nothing. Writing to a parcel and the protected Parcel constructor must handle the same eight
 * fields in the same order.
 */
package es.quavovik.emt.model.custom;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.commons.utils.StringUtils;

import es.quavovik.emt.model.LineStop;
import es.quavovik.emt.model.LineStopTable;

import java.util.ArrayList;
import java.util.List;

public class LineLineStop implements Parcelable {
    private String idLineStop;
    private int    order;
    private String type;
    private String name;
    private boolean active;
    private boolean deflected;
    private String mSentidoParada;
    private List<String> linesLineStop;

    /**
     * Starts with an empty list, but setLinesLineStop can still replace it with null, which is why
     * addLineStop checks again.
     */
    public LineLineStop() {
        linesLineStop = new ArrayList<>();
    }

    public String getIdLineStop() {
        return idLineStop;
    }

    public void setIdLineStop(String idLineStop) {
        this.idLineStop = idLineStop;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        // A non-empty id takes precedence: the row whose columnLineStopId equals it supplies its
        // translated denomination. Only an empty id or a missing row returns the stored name, and
        // each call runs a fresh lookup.
        if (!StringUtils.isEmpty(idLineStop)) {
            LineStop lineStop = LineStopTable.getCurrent().findOneWithColumn(LineStopTable.getCurrent().columnLineStopId, idLineStop);
            if (lineStop != null) {
                return lineStop.getTranslatedDenominacion();
            }
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDeflected() {
        return deflected;
    }

    public void setDeflected(boolean deflected) {
        this.deflected = deflected;
    }

    public List<String> getLinesLineStop() {
        return linesLineStop;
    }

    public void setLinesLineStop(List<String> linesLineStop) {
        this.linesLineStop = linesLineStop;
    }

    public void addLineStop(String line) {
        if (linesLineStop == null) linesLineStop = new ArrayList<>();
        linesLineStop.add(line);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format, and the Parcel constructor reads the same sequence,
        // so an added or reordered field must change both. The raw name field is written, not the
        // looked-up name.
        dest.writeString(this.idLineStop);
        dest.writeInt(this.order);
        dest.writeString(this.name);
        dest.writeString(this.type);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deflected ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.linesLineStop);
        dest.writeString(this.mSentidoParada);
    }

    protected LineLineStop(Parcel in) {
        this.idLineStop = in.readString();
        this.order = in.readInt();
        this.name = in.readString();
        this.type = in.readString();
        this.active = in.readByte() != 0;
        this.deflected = in.readByte() != 0;
        this.linesLineStop = in.createStringArrayList();
        mSentidoParada = in.readString();
    }

    public void setSentidoParada(String sentidoParada) {
        mSentidoParada = sentidoParada;
    }

    /**
     * Returns the value stored by setSentidoParada, since both use the mSentidoParada field.
     */
    public String getSentidoRuta() {
        return mSentidoParada;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and typed
     * arrays from a parcel.
     */
    public static final Creator<LineLineStop> CREATOR = new Creator<LineLineStop>() {
        @Override
        public LineLineStop createFromParcel(Parcel source) {
            return new LineLineStop(source);
        }

        @Override
        public LineLineStop[] newArray(int size) {
            return new LineLineStop[size];
        }
    };
}
