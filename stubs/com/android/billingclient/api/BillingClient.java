// Stand-in for Google Play Billing 1.x (int response codes), which no registry serves. It answers
// unpaid: it connects, lists the details of the products that its small catalogue sells, finds no
// purchases, and a purchase flow ends cancelled. Only a test's own call (for example to a
// PurchasesUpdatedListener) may hand in a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /** The store's catalogue: product id, type, price text, price in micros and currency code of each product. */
    private static final Object[][] CATALOGUE = {
            {"df_mt_1911_3", "subs", "$2.99", 2_990_000L, "USD"},
            {"df_yr_1911_12", "subs", "$23.88", 23_880_000L, "USD"},
            {"df_lt_1901_995", "inapp", "$9.95", 9_950_000L, "USD"},
            {"df_lt_1911_1995", "inapp", "$19.95", 19_950_000L, "USD"},
    };

    private boolean ready;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int isFeatureSupported(String feature) {
        // Answers OK for any feature name, where Play Billing reports what the installed Play
        // Store supports.
        return BillingResponse.OK;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        // Calls back at once on the caller's thread, where Play Billing answers later, once bound
        // to the Play Store's service.
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        ready = false;
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        return BillingResponse.USER_CANCELED;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<Purchase>());
    }

    /** Lists, as Play sends them, the details of each product asked for that the catalogue sells as the type asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (Object[] product : CATALOGUE) {
            if (product[1].equals(params.getSkuType()) && params.getSkusList().contains(product[0])) {
                try {
                    details.add(new SkuDetails(new JSONObject().put("productId", product[0]).put("type", product[1])
                            .put("price", product[2]).put("price_amount_micros", product[3])
                            .put("price_currency_code", product[4]).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, details);
    }

    public static class Builder {
        private Builder() {
        }

        /** The stand-in never completes a purchase, so it never calls the listener. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            // Builds without any listener, where Play Billing's build throws
            // IllegalArgumentException if no listener was set.
            return new BillingClient();
        }
    }
}
