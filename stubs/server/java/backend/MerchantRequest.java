package backend;

/**
 * A shop a customer asked to have on the app (PostCustMerchantRequest): the place shared from a maps
 * app, geocoded by the app, and who asked.
 */
public final class MerchantRequest {

    public String id;
    public String customerId;
    public String shopName;
    public String address;
    public double latitude;
    public double longitude;
    public String rating;
    /** yyyy-MM-dd'T'HH:mm:ss */
    public String requestDate;
}
