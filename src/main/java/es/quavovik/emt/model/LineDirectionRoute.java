/*
 * Row type with nothing beyond BaseLineDirectionRoute's members.
 */
package es.quavovik.emt.model;

public class LineDirectionRoute extends BaseLineDirectionRoute {

}
