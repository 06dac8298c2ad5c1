/*
 * Converts a service's raw response text, which may be null or empty, into a typed result.
 */
package es.quavovik.emt.webservice.base;

public abstract class BaseParser<E> {

	public abstract E parse(String xml);
}
