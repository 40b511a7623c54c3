// Stand-in for the points library's inventory signer: an HMAC-SHA256 of the locally kept
// inventory, keyed with the application's salt.
package com.drasator.core.points;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class InventorySignerProvider {
	public interface InventorySaltSupplier {
		byte[] getSalt();
	}

	private final InventorySaltSupplier saltSupplier;

	public InventorySignerProvider(InventorySaltSupplier saltSupplier) {
		this.saltSupplier = saltSupplier;
	}

	public String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(saltSupplier.getSalt(), "HmacSHA256"));
			StringBuilder sb = new StringBuilder();
			for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
