// Stand-in for the billing library's error of turning a purchase into points.
package com.drasator.core.billing.inapp.error;

public class PointifyError extends Exception {
}
