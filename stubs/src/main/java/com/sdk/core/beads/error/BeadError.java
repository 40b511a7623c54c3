// Stand-in for the bead SDK's load error.
package com.sdk.core.beads.error;

public class BeadError {
	private final String message;

	public BeadError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
