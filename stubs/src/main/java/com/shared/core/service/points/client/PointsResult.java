// Stand-in for the points service's (V2) call result.
package com.shared.core.service.points.client;

public class PointsResult<T> {
	private final T value;
	private final String error;

	private PointsResult(T value, String error) {
		this.value = value;
		this.error = error;
	}

	public static <T> PointsResult<T> success(T value) {
		return new PointsResult<>(value, null);
	}

	public static <T> PointsResult<T> failure(String error) {
		return new PointsResult<>(null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}

	public T getValue() {
		return value;
	}

	public String getError() {
		return error;
	}
}
