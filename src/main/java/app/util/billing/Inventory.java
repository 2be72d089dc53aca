package app.util.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by product id, as found by an inventory query.
 */
public class Inventory {
    Map<String, Purchase> m_mapPurchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase p) {
        m_mapPurchases.put(p.m_strSku, p);
    }
}
