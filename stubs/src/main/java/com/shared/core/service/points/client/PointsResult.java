// Stand-in for the points service's (V2) call result.
package com.shared.core.service.points.client;

public class PointsResult<T> {
	private final String error;

	private PointsResult(String error) {
		this.error = error;
	}

	public static <T> PointsResult<T> success() {
		return new PointsResult<>(null);
	}

	public static <T> PointsResult<T> failure(String error) {
		return new PointsResult<>(error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
