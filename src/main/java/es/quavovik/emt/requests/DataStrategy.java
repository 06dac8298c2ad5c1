package es.quavovik.emt.requests;

/**
 * Base of the API manager calls. The result of each call comes back through an
 * InteractDispatcherObject, on the main thread.
 */
public abstract class DataStrategy {

    public interface InteractDispatcherObject<T> {

        /**
         * The server answered; object is null when the code is not 2xx.
         */
        void response(int code, T object);

        /**
         * The call failed before an answer, or the answer could not be read.
         */
        void error(Throwable t);
    }

}
