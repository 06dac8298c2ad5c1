/*
 * A single message in one language: its name and content.
 */
package es.quavovik.emt.requests.app_version;

public class LanguageText {

    public String name;
    public String content;

}
