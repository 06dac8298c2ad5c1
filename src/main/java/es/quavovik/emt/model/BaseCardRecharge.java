/*
 * Holds the field values of one CardRecharge row in the inherited valuesByColumn map, keyed by the
 * DatabaseColumn instances of the current CardRecharge table. The constructor binds the object to
 * CardRechargeTable.getCurrent() and keeps a typed reference, so each getter and setter can reach
 * its column field. Getters cast the stored value to the field's Java type and return null when
 * nothing is stored; setters put the value as given. The key column is the exception: it stores an
 * MDFTableKey tied to the table, which getOid unwraps to a Long.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;

import java.util.Date;

/**
 * Clase base para los objetos de la tabla CardRecharge
 */
public abstract class BaseCardRecharge extends BaseTableObject {

  public static final Parcelable.Creator<CardRecharge> CREATOR = new Parcelable.Creator<CardRecharge>() {
    @Override
    public CardRecharge createFromParcel(final Parcel in) {
      // Each instance is created empty through the public constructor and then filled from the
      // parcel by the inherited readFromParcel.
      CardRecharge r = new CardRecharge();
      r.readFromParcel(in);
      return r;
    }

    @Override
    public CardRecharge[] newArray(final int size) {
      return new CardRecharge[size];
    }
  };

  // Referencia a la tabla
  private BaseCardRechargeTable thisTable;

  // Constructor
  public BaseCardRecharge() {
    super(CardRechargeTable.getCurrent());
    // The inherited table field must be a BaseCardRechargeTable, otherwise this cast throws
    // ClassCastException during construction.
    thisTable = (BaseCardRechargeTable) table;
  }

  // Getters y setters

  // Oid
  public Long getOid() {
    // The key is stored as an MDFTableKey wrapper, so this returns the wrapped Long, or null when
    // no key is set.
    MDFTableKey key = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
    return key == null ? null : key.getValue();
  }

  public MDFTableKey getOidAsMDFTableKey() {
    return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
  }

  public void setOid(final Long value) {
    // A Long is wrapped in an MDFTableKey bound to this table, while null stores null for the
    // column.
    valuesByColumn.put(thisTable.columnOid, value == null ? null : new MDFTableKey(value, thisTable));
  }

  public void setOidWithMDFTableKey(final MDFTableKey value) {
    valuesByColumn.put(thisTable.columnOid, value);
  }

  // OrderNumber
  public String getOrderNumber() {
    return (String) valuesByColumn.get(thisTable.columnOrderNumber);
  }

  public void setOrderNumber(final String value) {
    valuesByColumn.put(thisTable.columnOrderNumber, value);
  }

  // CardNumber
  public String getCardNumber() {
    return (String) valuesByColumn.get(thisTable.columnCardNumber);
  }

  public void setCardNumber(final String value) {
    valuesByColumn.put(thisTable.columnCardNumber, value);
  }

  // RechargeType
  public String getRechargeType() {
    return (String) valuesByColumn.get(thisTable.columnRechargeType);
  }

  public void setRechargeType(final String value) {
    valuesByColumn.put(thisTable.columnRechargeType, value);
  }

  // Amount
  public Float getAmount() {
    // Each getter casts without checking, so a value of another type stored under the column
    // throws ClassCastException when read.
    return (Float) valuesByColumn.get(thisTable.columnAmount);
  }

  public void setAmount(final Float value) {
    valuesByColumn.put(thisTable.columnAmount, value);
  }

  // Date
  public Date getDate() {
    return (Date) valuesByColumn.get(thisTable.columnDate);
  }

  public void setDate(final Date value) {
    valuesByColumn.put(thisTable.columnDate, value);
  }

  // OperationDescription
  public String getOperationDescription() {
    return (String) valuesByColumn.get(thisTable.columnOperationDescription);
  }

  public void setOperationDescription(final String value) {
    valuesByColumn.put(thisTable.columnOperationDescription, value);
  }

  // Status
  public String getStatus() {
    return (String) valuesByColumn.get(thisTable.columnStatus);
  }

  public void setStatus(final String value) {
    valuesByColumn.put(thisTable.columnStatus, value);
  }

  // Useralta
  public Long getUseralta() {
    return (Long) valuesByColumn.get(thisTable.columnUseralta);
  }

  public void setUseralta(final Long value) {
    valuesByColumn.put(thisTable.columnUseralta, value);
  }

  // Usermod
  public Long getUsermod() {
    return (Long) valuesByColumn.get(thisTable.columnUsermod);
  }

  public void setUsermod(final Long value) {
    valuesByColumn.put(thisTable.columnUsermod, value);
  }

  // Userbaja
  public Long getUserbaja() {
    return (Long) valuesByColumn.get(thisTable.columnUserbaja);
  }

  public void setUserbaja(final Long value) {
    valuesByColumn.put(thisTable.columnUserbaja, value);
  }

  // Fechaalta
  public Integer getFechaalta() {
    // The alta, mod and baja fields are held as Integer values, whereas the Date field holds a
    // java.util.Date.
    return (Integer) valuesByColumn.get(thisTable.columnFechaalta);
  }

  public void setFechaalta(final Integer value) {
    valuesByColumn.put(thisTable.columnFechaalta, value);
  }

  // Fechamod
  public Integer getFechamod() {
    return (Integer) valuesByColumn.get(thisTable.columnFechamod);
  }

  public void setFechamod(final Integer value) {
    valuesByColumn.put(thisTable.columnFechamod, value);
  }

  // Fechabaja
  public Integer getFechabaja() {
    return (Integer) valuesByColumn.get(thisTable.columnFechabaja);
  }

  public void setFechabaja(final Integer value) {
    valuesByColumn.put(thisTable.columnFechabaja, value);
  }

  // SinVersion
  public Integer getSinVersion() {
    return (Integer) valuesByColumn.get(thisTable.columnSinVersion);
  }

  public void setSinVersion(final Integer value) {
    valuesByColumn.put(thisTable.columnSinVersion, value);
  }
}
