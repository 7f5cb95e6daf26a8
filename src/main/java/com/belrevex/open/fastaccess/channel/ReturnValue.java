/*
 * Mutable generic result. The no-argument constructor and setters let fastjson build it from the
 * server's JSON, as validateSid does. The three-argument constructor builds local results such as
 * a failed sid check.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * A result with its value on success and a message on failure.
 */
public class ReturnValue<T> {
	private boolean success;
	private T value;
	private String message;

	public ReturnValue() {
	}

	public ReturnValue(boolean success, T value, String message) {
		this.success = success;
		this.value = value;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
