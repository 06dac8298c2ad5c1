/*
 * Adds the master-data version string to the common response fields. It stays null unless the
 * parser sets it.
 */
package es.quavovik.emt.webservice.services.masterdata.version;

import es.quavovik.emt.webservice.base.BaseResponse;

public class MasterDataVersionResponse extends BaseResponse {

	private String mVersionMasterdata;
	
	public void setVersionMasterData(String version){
		mVersionMasterdata = version;
	}
	
	public String getVersionMasterdata(){
		return mVersionMasterdata;
	}
}
