// Stands in for the maker's commons library (not available): callbacks for loading and saving the
// application context, as the app implements them.
package com.cuatroochenta.commons;

public interface IApplicationContextListener {

    void onApplicationContextLoadError();

    void onApplicationContextLoadFinished();

    void onApplicationContextSaveError();

    void onApplicationContextSaveFinished();
}
