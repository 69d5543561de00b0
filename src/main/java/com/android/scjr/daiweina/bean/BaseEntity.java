/*
 * Common base for server responses that carries the Message text; subclasses add a typed Data
 * field.
 */
package com.android.scjr.daiweina.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分: Message, 子类带 Data
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Message;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

}
