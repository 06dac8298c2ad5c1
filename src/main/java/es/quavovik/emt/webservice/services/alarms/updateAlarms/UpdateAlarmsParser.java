/*
 * Hands every reply to a new UpdateAlarmsResponseParser and returns its result unchanged.
 */
package es.quavovik.emt.webservice.services.alarms.updateAlarms;

import es.quavovik.emt.webservice.base.BaseParser;

public class UpdateAlarmsParser extends BaseParser<UpdateAlarmsResponse> {

    @Override
    public UpdateAlarmsResponse parse(String response) {

        return new UpdateAlarmsResponseParser().parseResponse(response);
    }
}
