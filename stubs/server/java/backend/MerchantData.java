package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What merchants store through their own screens (Merchant_MM): the sales families
 * (subcategories) each one chose to sell, and the documents it sent. A family a merchant never
 * chose is active when the merchant has a seed item in it. Prices, stock and delivery charges are
 * kept on the seed's own objects (Seed.Item, Seed.DeliveryCharge), which the customer side reads.
 */
public final class MerchantData {

    /** A document a merchant sent (PostMerchAttachment): its kind (code and description), the
     *  file name and the file's bytes. */
    public static final class Attachment {
        public String id;
        public String merchantId;
        public String code;
        public String configuration;
        public String fileName;
        public byte[] data;
    }

    /** Merchant id -> subcategory id -> FamilyActive ("Y"/"N") as the merchant posted it. */
    private final Map<String, Map<String, String>> families = new LinkedHashMap<>();
    public final List<Attachment> attachments = new ArrayList<>();

    /**
     * The merchant a MerchId names: a merchant's id, or the id of a merchant's user (the app sends
     * its CustVendorMasterId); null when it names none.
     */
    public static Seed.Merchant merchant(Seed seed, String id) {
        if (id == null) {
            return null;
        }
        for (Seed.Merchant m : seed.merchants) {
            if (id.equals(m.id)) {
                return m;
            }
        }
        for (Seed.User u : seed.users) {
            if (u.merchantId != null && id.equals(u.id)) {
                return merchant(seed, u.merchantId);
            }
        }
        return null;
    }

    /** "Y" when the merchant sells the family (subcategory), else "N". */
    public synchronized String familyActive(Seed seed, String merchantId, String subCategoryId) {
        Map<String, String> chosen = families.get(merchantId);
        if (chosen != null && chosen.containsKey(subCategoryId)) {
            return chosen.get(subCategoryId);
        }
        for (Seed.Item item : seed.items) {
            if (merchantId.equals(item.merchantId) && subCategoryId.equals(item.subCategoryId)) {
                return "Y";
            }
        }
        return "N";
    }

    public synchronized void setFamilyActive(String merchantId, String subCategoryId, String flag) {
        Map<String, String> chosen = families.get(merchantId);
        if (chosen == null) {
            chosen = new LinkedHashMap<>();
            families.put(merchantId, chosen);
        }
        chosen.put(subCategoryId, flag);
    }
}
