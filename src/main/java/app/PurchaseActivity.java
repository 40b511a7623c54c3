/*
 * Adds nothing to the shared purchase activity; gives this package its own class.
 */
package app;

import com.app.media.BasePurchaseActivity;

public class PurchaseActivity extends BasePurchaseActivity
{
}
