// Stand-in for com.newprodaction.chichack.ProductionComand (in-app billing helper, not served by any registry): the result of a billing call.
package com.newprodaction.chichack;

public class ProductionComand {

	static final int OK = 0, ERROR = 6;

	private final int response;
	private final String message;

	ProductionComand(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "billing " + response + ": " + message;
	}
}
