/*
 * Help image type row whose constructor only calls the base constructor.
 */
package es.quavovik.emt.model;

public class HelpImageType extends BaseHelpImageType {
    public HelpImageType(){
        super();
    }
}
