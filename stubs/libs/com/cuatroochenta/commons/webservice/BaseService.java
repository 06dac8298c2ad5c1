// Stands in for the maker's commons library (not available): the base of the app's web services,
// which only names the service; the app's subclass does the networking.
package com.cuatroochenta.commons.webservice;

public class BaseService {

    private final String mServiceId;

    public BaseService(String serviceId) {
        mServiceId = serviceId;
    }
}
