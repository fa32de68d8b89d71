// Stand-in for com.newprodaction.chichack.ProCedure (in-app billing helper, not served by any registry): one purchase, built from the request it answers.
package com.newprodaction.chichack;

public class ProCedure {

	private final String sku, developerPayload, token;

	ProCedure(String sku, String developerPayload, String token) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.token = token;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}
}
