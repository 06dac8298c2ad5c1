/*
 * Hands every reply to a new GetAlarmsResponseParser, so the alarm sorting rules live there.
 */
package es.quavovik.emt.webservice.services.alarms.getAlarms;

import es.quavovik.emt.webservice.base.BaseParser;

public class GetAlarmsParser extends BaseParser<GetAlarmsResponse> {

    @Override
    public GetAlarmsResponse parse(String response) {

        return new GetAlarmsResponseParser().parseResponse(response);
    }
}
