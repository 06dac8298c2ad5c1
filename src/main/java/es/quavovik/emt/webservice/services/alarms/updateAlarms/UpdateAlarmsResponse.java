/*
 * Carries only the base success flag and error message of an alarm update.
 */
package es.quavovik.emt.webservice.services.alarms.updateAlarms;

import es.quavovik.emt.webservice.base.BaseResponse;

public class UpdateAlarmsResponse extends BaseResponse {

}
