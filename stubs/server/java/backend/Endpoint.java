package backend;

/** One endpoint of the server: computes the reply to a request from the store. */
public interface Endpoint {

    Reply handle(Request request, Store store) throws Exception;
}
