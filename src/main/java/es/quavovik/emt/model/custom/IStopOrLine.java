/*
 * Exposes three strings: a name, an id for parsing and a public id.
 */
package es.quavovik.emt.model.custom;

public interface IStopOrLine {

    String getStopOrLineName();

    String getStopOrLineIdForParse();

    String getStopOrLinePublicId();
}
