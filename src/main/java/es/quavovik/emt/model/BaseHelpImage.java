/*
 * Holds one help image record in memory, keeping each property in the inherited valuesByColumn map
 * under column objects from the current HelpImageTable. Getters cast whatever is stored, and the
 * key properties (oid and help image type id) are wrapped in MDFTableKey. The help image type
 * relationship keeps a cached HelpImageType next to its foreign key. Setting the key clears the
 * cache, and getHelpImageType fetches the row again by primary key when the cache is empty or
 * stale. The Parcelable creator rebuilds a HelpImage from a Parcel through readFromParcel.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFFileManager;
import com.cuatroochenta.mdf.MDFTableKey;

import java.io.File;

public abstract class BaseHelpImage extends BaseTableObject {
    
    // Parcelable
    public static final Parcelable.Creator<HelpImage> CREATOR = new Parcelable.Creator<HelpImage>() {
        public HelpImage createFromParcel(Parcel in) {
            HelpImage o = new HelpImage();
            o.readFromParcel(in);
            return o;
        }
        public HelpImage[] newArray(int size) {
            return new HelpImage[size];
        }
    };
    
    /**
     * The inherited table, cast once in the constructor, so the typed column fields of
     * BaseHelpImageTable can be used as map keys.
     */
    private BaseHelpImageTable thisTable;
    
    /* CONSTRUCTOR */
    public BaseHelpImage()
    {
        super(HelpImageTable.getCurrent());
        thisTable = (BaseHelpImageTable) table;
    }


    /* METHODS PUBLIC */
    // OID Property
    public Long getOid() {
        // The oid is stored as an MDFTableKey, and this getter unwraps it. It returns null when no
        // oid has been set.
        MDFTableKey key =  (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
        if (key == null) return null;
        return (Long) key.getValue();
    }
    public MDFTableKey getOidAsMDFTableKey() {
        return (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
    }
    public void setOid(Long oid) {
        // A null oid stores null instead of a key that wraps null, so getOid returns null again.
        valuesByColumn.put(thisTable.columnOid,oid == null ? null : new MDFTableKey(oid,thisTable));
    }
    public void setOidWithMDFTableKey(MDFTableKey oid) {
        valuesByColumn.put(thisTable.columnOid,oid);
    }

    // Image Property
    public String getImage() {
        return (String) (valuesByColumn.get(thisTable.columnImage));
    }

    /**
     * Resolves the file in this order: the explicit local path, then the image URL through
     * MDFFileManager, then null. Example: with a local path of "/a/b.png" and an image URL both
     * set, the result is File("/a/b.png").
     */
    public File getImageLocalFile() {
        if (getImageLocalPath() != null) {
            return new File(getImageLocalPath());
        } else if (getImage() != null) {
            return MDFFileManager.getInstance().getFileForMDFUrl(getImage());
        } else {
            return null;
        }
    }

    /**
     * The local path is kept in its own column, separate from the image URL, so setting one never
     * changes the other.
     */
    public void setImageLocalPath(String filePath){
        valuesByColumn.put(thisTable.columnImageLocalPath, filePath);
    }

    public String getImageLocalPath(){
        return (String) (valuesByColumn.get(thisTable.columnImageLocalPath));
    }
    

    public void setImage(String image) {
        valuesByColumn.put(thisTable.columnImage,image);
    }
    
    // HelpImageDescription Property
    public String getHelpImageDescription() {
        return (String) (valuesByColumn.get(thisTable.columnHelpImageDescription));
    }
    public void setHelpImageDescription(String helpImageDescription) {
        valuesByColumn.put(thisTable.columnHelpImageDescription,helpImageDescription);
    }
    
    // SortOrder Property
    public Integer getSortOrder() {
        return (Integer) (valuesByColumn.get(thisTable.columnSortOrder));
    }
    public void setSortOrder(Integer sortOrder) {
        valuesByColumn.put(thisTable.columnSortOrder,sortOrder);
    }
    
    // HelpImageTypeId Property
    public Long getHelpImageTypeId() {
        // When no key is stored, this falls back to the oid of a cached HelpImageType object, if
        // there is one.
        MDFTableKey key =  (MDFTableKey) valuesByColumn.get(thisTable.columnHelpImageTypeId);
        if (key == null) {
            HelpImageType helpImageTypeColumn = (HelpImageType) getValue(thisTable.helpImageTypeRelationship);
            if (helpImageTypeColumn != null) return helpImageTypeColumn.getOid();
            else return null;
        } else {
            return (Long) key.getValue();
        }
    }
    public MDFTableKey getHelpImageTypeIdAsMDFTableKey() {
        return (MDFTableKey) valuesByColumn.get(thisTable.columnHelpImageTypeId);
    }
    public void setHelpImageTypeId(Long helpImageTypeId) {
        // Storing a new key clears the cached object, so getHelpImageType cannot return a type
        // that belongs to the old key.
        valuesByColumn.put(thisTable.columnHelpImageTypeId,helpImageTypeId == null ? null : new MDFTableKey(helpImageTypeId, HelpImageTypeTable.getCurrent()));
        setValue(thisTable.helpImageTypeRelationship,null); // remove model object
    }
    public void setHelpImageTypeIdWithMDFTableKey(MDFTableKey helpImageTypeId) {
        valuesByColumn.put(thisTable.columnHelpImageTypeId,helpImageTypeId);
        setValue(thisTable.helpImageTypeRelationship,null); // remove model object
    }
    
    // Status Property
    public String getStatus() {
        return (String) (valuesByColumn.get(thisTable.columnStatus));
    }
    public void setStatus(String status) {
        valuesByColumn.put(thisTable.columnStatus,status);
    }
    
    // Useralta Property
    public Long getUseralta() {
        return (Long) (valuesByColumn.get(thisTable.columnUseralta));
    }
    public void setUseralta(Long useralta) {
        valuesByColumn.put(thisTable.columnUseralta,useralta);
    }
    
    // Usermod Property
    public Long getUsermod() {
        return (Long) (valuesByColumn.get(thisTable.columnUsermod));
    }
    public void setUsermod(Long usermod) {
        valuesByColumn.put(thisTable.columnUsermod,usermod);
    }
    
    // Userbaja Property
    public Long getUserbaja() {
        return (Long) (valuesByColumn.get(thisTable.columnUserbaja));
    }
    public void setUserbaja(Long userbaja) {
        valuesByColumn.put(thisTable.columnUserbaja,userbaja);
    }
    
    // Fechaalta Property
    public Integer getFechaalta() {
        return (Integer) (valuesByColumn.get(thisTable.columnFechaalta));
    }
    public void setFechaalta(Integer fechaalta) {
        valuesByColumn.put(thisTable.columnFechaalta,fechaalta);
    }
    
    // Fechamod Property
    public Integer getFechamod() {
        return (Integer) (valuesByColumn.get(thisTable.columnFechamod));
    }
    public void setFechamod(Integer fechamod) {
        valuesByColumn.put(thisTable.columnFechamod,fechamod);
    }
    
    // Fechabaja Property
    public Integer getFechabaja() {
        return (Integer) (valuesByColumn.get(thisTable.columnFechabaja));
    }
    public void setFechabaja(Integer fechabaja) {
        valuesByColumn.put(thisTable.columnFechabaja,fechabaja);
    }
    
    // SinVersion Property
    public Integer getSinVersion() {
        return (Integer) (valuesByColumn.get(thisTable.columnSinVersion));
    }
    public void setSinVersion(Integer sinVersion) {
        valuesByColumn.put(thisTable.columnSinVersion,sinVersion);
    }
    

    /* METHODS RELATIONSHIPS */

    // helpImageType OneToOne Relationship
    public void setHelpImageType(HelpImageType helpImageType)
    {
        // The id is set first, and that clears the cache. The object is cached afterwards, at the
        // end. If the order were reversed, setHelpImageTypeId would erase the object that had just
        // been stored.
        if (helpImageType == null) {
            setHelpImageTypeId(null);
        } else {
            setHelpImageTypeId(helpImageType.getOid());
        }
        // Only when change tracking is on does this record the new value under the name
        // "helpImageType".
        if (checkRelationshipFieldChanges) {
            addChangedRelationshipField("helpImageType",helpImageType);
        }
        setValue(thisTable.helpImageTypeRelationship,helpImageType);
    }
    public HelpImageType getHelpImageType()
    {
        HelpImageType temp = (HelpImageType) getValue(thisTable.helpImageTypeRelationship);
        Long tempForeignKeyValue = getHelpImageTypeId();
        
        if (temp != null) {
            // The cached object is reused only while its oid matches the stored key.
            if (temp.getOid() == null ? tempForeignKeyValue == null : temp.getOid().equals(tempForeignKeyValue)) {
                return temp;
            } else {
                // A cached object whose oid no longer matches the key is dropped before the lookup
                // below.
                setValue(thisTable.helpImageTypeRelationship,null);
            }
        }
        
        // Example: the key is 7 and the cache holds a type with oid 5. The cache is cleared, row 7
        // is fetched and cached, and that row is returned. If findOneByPk finds nothing, null is
        // cached and returned.
        if (tempForeignKeyValue != null) {
            temp = (HelpImageType) HelpImageTypeTable.getCurrent().findOneByPk(tempForeignKeyValue);
            setValue(thisTable.helpImageTypeRelationship,temp);
            return temp;
        } else {
            return null;
        }
    }
    /**
     * Returns only the cached object, with no database access and no check against the current
     * key, so it can be null or out of date.
     */
    public HelpImageType getHelpImageTypeWithoutFetch()
    {
        return (HelpImageType) getValue(thisTable.helpImageTypeRelationship);
    }
    
}
