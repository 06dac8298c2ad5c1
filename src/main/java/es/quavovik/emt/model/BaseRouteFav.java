/*
 * Holds one saved route row as values in valuesByColumn, keyed by the column objects of its table,
 * which it reaches through thisTable. Each getter casts the map entry to its Java type, and each
 * setter puts the value back. The start and end points are stored as separate latitude and
 * longitude columns; a LatLng is built on demand and cached in from_location or to_location until
 * a coordinate setter clears it. The static CREATOR rebuilds instances from a Parcel by
 * constructing a RouteFav and calling readFromParcel on it.
 */
package es.quavovik.emt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cuatroochenta.mdf.BaseTableObject;
import com.cuatroochenta.mdf.MDFTableKey;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

/**
 * Abstract base; CREATOR instantiates the concrete RouteFav in its place.
 */
public abstract class BaseRouteFav extends BaseTableObject{
/*====================================================================================================*/
/*======================================= Implementación de Parcelable =======================================*/
/*====================================================================================================*/
	public static final Parcelable.Creator<RouteFav> CREATOR = new Parcelable.Creator<RouteFav>()
	{
		@Override
		public RouteFav createFromParcel(Parcel source)
		{
			RouteFav reg = new RouteFav();
			reg.readFromParcel(source);
			return reg;
		}

		@Override
		public RouteFav[] newArray(int size)
		{
			// Array factory for Parcelable arrays; the elements start as null.
			return new RouteFav[size];
		}};

		/**
		 * A typed view of the inherited table field, set once in the constructor so getters can
		 * reach the column objects without casting each time.
		 */
		private BaseRouteFavTable thisTable;
		/**
		 * Caches for getFromLocation and getToLocation. Null means not yet built or cleared by a
		 * setter. They are not columns, so they never enter valuesByColumn.
		 */
		private LatLng from_location;
		private LatLng to_location;
		
		/**
		 * Binds the object to whatever RouteFavTable.getCurrent() returns; the cast throws
		 * ClassCastException if that table is not a BaseRouteFavTable.
		 */
		public BaseRouteFav() {
			super(RouteFavTable.getCurrent());
			thisTable = (BaseRouteFavTable)table;
		}
			    /**
			     * The oid is stored wrapped in an MDFTableKey; this unwraps it and returns null
			     * when no key is set.
			     */
			    public Long getOid(){
				    MDFTableKey columnValue = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
				    if(columnValue == null) return null;
				    else return columnValue.getValue();
			    }
			    
			    /**
			     * Returns the stored key without unwrapping it, so callers keep the table it was
			     * created with.
			     */
			    public MDFTableKey getOidAsMDFTableKey(){
				    MDFTableKey columnValue = (MDFTableKey) valuesByColumn.get(thisTable.columnOid);
				    return columnValue;
			    }
			    
		    	/**
		    	 * Wraps a non-null id together with this object's table; null stores null for the
		    	 * column instead of a key that holds null.
		    	 */
		    	public void setOid(Long oid){
				    valuesByColumn.put(thisTable.columnOid, (oid == null) ? null : new MDFTableKey(oid, thisTable));
		    	}
		    	
		    	public void setOidWithMDFTableKey(MDFTableKey oid){
				    valuesByColumn.put(thisTable.columnOid, oid);
		    	}
		    	
		    	
			    /**
			     * Getters like this one cast the stored value directly, so a value of another type
			     * put under this column throws ClassCastException here.
			     */
			    public Integer getWalkTime(){
				    return (Integer) valuesByColumn.get(thisTable.columnWalkTime);
			    }

		    	public void setWalkTime(Integer walktime){
				    valuesByColumn.put(thisTable.columnWalkTime, walktime);
		    	}
			
			        		    	
		    	
			    public String getWalkTimeLabel(){
				    return (String) valuesByColumn.get(thisTable.columnWalkTimeLabel);
			    }

		    	public void setWalkTimeLabel(String walkTimeLabel){
				    valuesByColumn.put(thisTable.columnWalkTimeLabel, walkTimeLabel);
		    	}
			
			        		    	
		    	
			    public String getRoutePriority(){
				    return (String) valuesByColumn.get(thisTable.columnRoutePriority);
			    }

		    	public void setRoutePriority(String routePriority){
				    valuesByColumn.put(thisTable.columnRoutePriority, routePriority);
		    	}
			
			        		    	
	    	
		    /**
		     * The Boolean flags return null, not false, when never set; unboxing that null to
		     * boolean throws NullPointerException.
		     */
		    public Boolean getIsTimeFrom(){
			    return (Boolean) valuesByColumn.get(thisTable.columnIsTimeFrom);
		    }

	    	public void setIsTimeFrom(Boolean isTimeFrom){
			    valuesByColumn.put(thisTable.columnIsTimeFrom, isTimeFrom);
	    	}
		
		    	
		    public Boolean getIsBus(){
			    return (Boolean) valuesByColumn.get(thisTable.columnIsBus);
		    }

	    	public void setIsBus(Boolean isBus){
			    valuesByColumn.put(thisTable.columnIsBus, isBus);
	    	}
		
		    	
		    public Boolean getIsTrain(){
			    return (Boolean) valuesByColumn.get(thisTable.columnIsTrain);
		    }

	    	public void setIsTrain(Boolean isTrain){
			    valuesByColumn.put(thisTable.columnIsTrain, isTrain);
	    	}
		
		    	
		    public Boolean getIsValenbisi(){
			    return (Boolean) valuesByColumn.get(thisTable.columnIsValenbisi);
		    }

	    	public void setIsValenbisi(Boolean isValenbisi){
			    valuesByColumn.put(thisTable.columnIsValenbisi, isValenbisi);
	    	}
		
		    	
		    public Boolean getIsWalking(){
			    return (Boolean) valuesByColumn.get(thisTable.columnIsWalking);
		    }

	    	public void setIsWalking(Boolean isWalking){
			    valuesByColumn.put(thisTable.columnIsWalking, isWalking);
	    	}
		
		    	
		    public Boolean getIsBike(){
			    return (Boolean) valuesByColumn.get(thisTable.columnIsBike);
		    }

	    	public void setIsBike(Boolean isBike){
			    valuesByColumn.put(thisTable.columnIsBike, isBike);
	    	}
		
		    	    /**
		    	     * The raw coordinate getters read the columns directly and bypass the LatLng
		    	     * cache.
		    	     */
		    	    public Double getFromLocationLatitude(){
					    return (Double) valuesByColumn.get(thisTable.columnFromLocationLatitude);
				    }
				    
	    			public Double getFromLocationLongitude(){
					    return (Double) valuesByColumn.get(thisTable.columnFromLocationLongitude);
				    }
				    
			    	/**
			    	 * Builds the LatLng only when both coordinates exist; if either is null it
			    	 * returns null without caching, so the next call checks again. For example,
			    	 * latitude 39.47 and longitude -0.37 give LatLng(39.47, -0.37), which is
			    	 * reused until a setter clears it. LatLng clamps latitude and wraps longitude,
			    	 * so a stored longitude of 190 caches as -170 while the column keeps 190.
			    	 */
			    	public LatLng getFromLocation(){
	    				if(from_location == null){
		    				Double lat = getFromLocationLatitude();
				    		Double lng = getFromLocationLongitude();
		    				if(lat == null || lng == null) return null;
						    from_location = new LatLng(lat, lng);
	    				}
					    return from_location;
			    	}

		    		/**
		    		 * Setting a single coordinate clears the cached LatLng too.
		    		 */
		    		public void setFromLocationLatitude(Double latitude){
				    	valuesByColumn.put(thisTable.columnFromLocationLatitude, latitude);
				    	from_location = null;
		    		}
		    		
		    		public void setFromLocationLongitude(Double longitude){
				    	valuesByColumn.put(thisTable.columnFromLocationLongitude, longitude);
				    	from_location = null;
		    		}
		    		
		    		/**
		    		 * Null clears both coordinate columns; otherwise the point's components are
		    		 * written. The individual setters already drop the cache, so from_location is
		    		 * null afterwards in both branches and is rebuilt from the columns on the next
		    		 * getFromLocation.
		    		 */
		    		public void setFromLocation(LatLng point){
		    			if(point == null){
		    				setFromLocationLatitude(null);
				    		setFromLocationLongitude(null);
		    			} else {
		    				setFromLocationLatitude(point.latitude);
				    		setFromLocationLongitude(point.longitude);
		    			}
		    			from_location = null;
		    		}
		    			    	    public Double getToLocationLatitude(){
					    return (Double) valuesByColumn.get(thisTable.columnToLocationLatitude);
				    }
				    
	    			public Double getToLocationLongitude(){
					    return (Double) valuesByColumn.get(thisTable.columnToLocationLongitude);
				    }
				    
			    	/**
			    	 * Same rule as getFromLocation, applied to the to_location cache: nothing is
			    	 * cached while either to-coordinate is null.
			    	 */
			    	public LatLng getToLocation(){
	    				if(to_location == null){
		    				Double lat = getToLocationLatitude();
				    		Double lng = getToLocationLongitude();
		    				if(lat == null || lng == null) return null;
						    to_location = new LatLng(lat, lng);
	    				}
					    return to_location;
			    	}

		    		/**
		    		 * Like the from-side setters, this clears to_location.
		    		 */
		    		public void setToLocationLatitude(Double latitude){
				    	valuesByColumn.put(thisTable.columnToLocationLatitude, latitude);
				    	to_location = null;
		    		}
		    		
		    		public void setToLocationLongitude(Double longitude){
				    	valuesByColumn.put(thisTable.columnToLocationLongitude, longitude);
				    	to_location = null;
		    		}
		    		
		    		/**
		    		 * Writes or clears both to-coordinates through the setters above, so
		    		 * to_location is null when this returns.
		    		 */
		    		public void setToLocation(LatLng point){
		    			if(point == null){
		    				setToLocationLatitude(null);
				    		setToLocationLongitude(null);
		    			} else {
		    				setToLocationLatitude(point.latitude);
				    		setToLocationLongitude(point.longitude);
		    			}
		    			to_location = null;
		    		}
		    			    	
		    	
			    public String getFromObjectId(){
				    return (String) valuesByColumn.get(thisTable.columnFromObjectId);
			    }

		    	public void setFromObjectId(String fromObjectId){
				    valuesByColumn.put(thisTable.columnFromObjectId, fromObjectId);
		    	}
			
			        		    	
		    	
			    public String getToObjectId(){
				    return (String) valuesByColumn.get(thisTable.columnToObjectId);
			    }

		    	public void setToObjectId(String toObjectId){
				    valuesByColumn.put(thisTable.columnToObjectId, toObjectId);
		    	}
			
			        		    	
		    	
			    public String getFromObjectType(){
				    return (String) valuesByColumn.get(thisTable.columnFromObjectType);
			    }

		    	public void setFromObjectType(String fromObjectType){
				    valuesByColumn.put(thisTable.columnFromObjectType, fromObjectType);
		    	}
			
			        		    	
		    	
			    public String getToObjectType(){
				    return (String) valuesByColumn.get(thisTable.columnToObjectType);
			    }

		    	public void setToObjectType(String toObjectType){
				    valuesByColumn.put(thisTable.columnToObjectType, toObjectType);
		    	}
			
			        		    	
		    	
			    public String getFromName(){
				    return (String) valuesByColumn.get(thisTable.columnFromName);
			    }

		    	public void setFromName(String fromName){
				    valuesByColumn.put(thisTable.columnFromName, fromName);
		    	}
			
			        		    	
		    	
			    public String getToName(){
				    return (String) valuesByColumn.get(thisTable.columnToName);
			    }

		    	public void setToName(String toName){
				    valuesByColumn.put(thisTable.columnToName, toName);
		    	}
			
			        		    	
		    	
			    public String getRequestUrl(){
				    return (String) valuesByColumn.get(thisTable.columnRequestUrl);
			    }

		    	public void setRequestUrl(String requestUrl){
				    valuesByColumn.put(thisTable.columnRequestUrl, requestUrl);
		    	}
			
			        		    	
		    	
			    public String getAlias(){
				    return (String) valuesByColumn.get(thisTable.columnAlias);
			    }

		    	public void setAlias(String alias){
				    valuesByColumn.put(thisTable.columnAlias, alias);
		    	}
			
			        		    	
		    	
			    public Date getDate(){
				    return (Date) valuesByColumn.get(thisTable.columnDate);
			    }

		    	public void setDate(Date date){
				    valuesByColumn.put(thisTable.columnDate, date);
		    	}
			
			        		    	
		    	
			    public String getModeCalculateRouteLabel(){
				    return (String) valuesByColumn.get(thisTable.columnModeCalculateRouteLabel);
			    }

		    	public void setModeCalculateRouteLabel(String modeCalculateRouteLabel){
				    valuesByColumn.put(thisTable.columnModeCalculateRouteLabel, modeCalculateRouteLabel);
		    	}
			
			        		    	
		    	
			    /**
			     * These setters change only their own column; none of them updates the date, user
			     * or version columns.
			     */
			    public String getStatus(){
				    return (String) valuesByColumn.get(thisTable.columnStatus);
			    }

		    	public void setStatus(String status){
				    valuesByColumn.put(thisTable.columnStatus, status);
		    	}
			
			        		    	
		    	
			    /**
			     * User audit ids are cast to Long, so a value stored as Integer would throw
			     * ClassCastException here.
			     */
			    public Long getUseralta(){
				    return (Long) valuesByColumn.get(thisTable.columnUseralta);
			    }

		    	public void setUseralta(Long useralta){
				    valuesByColumn.put(thisTable.columnUseralta, useralta);
		    	}
			
			        		    	
		    	
			    public Long getUsermod(){
				    return (Long) valuesByColumn.get(thisTable.columnUsermod);
			    }

		    	public void setUsermod(Long usermod){
				    valuesByColumn.put(thisTable.columnUsermod, usermod);
		    	}
			
			        		    	
		    	
			    public Long getUserbaja(){
				    return (Long) valuesByColumn.get(thisTable.columnUserbaja);
			    }

		    	public void setUserbaja(Long userbaja){
				    valuesByColumn.put(thisTable.columnUserbaja, userbaja);
		    	}
			
			        		    	
		    	
			    /**
			     * Date audit fields are typed Integer, not Date or Long, so the stored values must
			     * be Integer objects for these casts to succeed.
			     */
			    public Integer getFechaalta(){
				    return (Integer) valuesByColumn.get(thisTable.columnFechaalta);
			    }

		    	public void setFechaalta(Integer fechaalta){
				    valuesByColumn.put(thisTable.columnFechaalta, fechaalta);
		    	}
			
			        		    	
		    	
			    public Integer getFechamod(){
				    return (Integer) valuesByColumn.get(thisTable.columnFechamod);
			    }

		    	public void setFechamod(Integer fechamod){
				    valuesByColumn.put(thisTable.columnFechamod, fechamod);
		    	}
			
			        		    	
		    	
			    public Integer getFechabaja(){
				    return (Integer) valuesByColumn.get(thisTable.columnFechabaja);
			    }

		    	public void setFechabaja(Integer fechabaja){
				    valuesByColumn.put(thisTable.columnFechabaja, fechabaja);
		    	}
			
			        		    	
		    	
			    /**
			     * Version value read as an Integer; it returns null when never set.
			     */
			    public Integer getSinVersion(){
				    return (Integer) valuesByColumn.get(thisTable.columnSinVersion);
			    }

		    	public void setSinVersion(Integer sinVersion){
				    valuesByColumn.put(thisTable.columnSinVersion, sinVersion);
		    	}
			
			        		    
}
