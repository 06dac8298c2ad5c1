/*
 * Holds one message as three LanguageText fields keyed by language.
 */
package es.quavovik.emt.requests.app_version;

public class AppVersionText {

    public LanguageText es;
    public LanguageText en;
    public LanguageText ca;

}
