/*
 * Mutable result holder with a data object, an int code and a message. Each value is readable
 * under two getter names, and each pair returns the same field.
 */
package cn.weldabex.lib.async;

public final class Response {

	private Object data;

	private int code;

	private String message;

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}

	public final Object getData() {
		return data;
	}

	public final int getCode() {
		return code;
	}

	public final int getResultCode() {
		return code;
	}

	public final Object getResultData() {
		return data;
	}

	public final String getResultDesc() {
		return message;
	}
}
