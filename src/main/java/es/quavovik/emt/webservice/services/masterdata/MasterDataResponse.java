/*
 * Adds nothing to BaseResponse. MasterDataParser only sets its success flag.
 */
package es.quavovik.emt.webservice.services.masterdata;

import es.quavovik.emt.webservice.base.BaseResponse;

public class MasterDataResponse extends BaseResponse {

}
