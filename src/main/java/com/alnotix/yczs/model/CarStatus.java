/*
 * Maps each car status to a stored integer code, a Chinese display label and an action label;
 * fromInt turns a stored code back into its constant.
 */
package com.alnotix.yczs.model;

public enum CarStatus {

	DELETED(0), 
	NEW(1), 
	PAID_DEPOSIT(2), 
	DISPATCHED(3), 
	PICKED_UP(4), 
	PAID(5), 
	DELIVERED(6);

	private int value;

	private CarStatus(int value) {

		this.value = value;
	}

	public int getValue() {

		return value;
	}
	
	public String displayName() {
		String name = "";
		switch (this) {
		case DELETED:
			name = "已作废";
			break;
		case NEW:
			name = "待发车";
			break;
		case PAID_DEPOSIT:
			name = "已付定金";
			break;
		case DISPATCHED:
			name = "已派单";
			break;
		case PICKED_UP:
			name = "已提车";
			break;
		case PAID:
			name = "已支付";
			break;
		case DELIVERED:
			name = "已交车";
			break;
		}
		return name;
	}
	
	/**
	 * NEW and PAID_DEPOSIT share one label, as do PICKED_UP and PAID; DELETED and DELIVERED match
	 * no case and so return the empty string.
	 */
	public String actionName() {
		String action = "";
		switch (this) {
		case NEW:
		case PAID_DEPOSIT:
			action = "派单";
			break;
		case DISPATCHED:
			action = "提车";
			break;
		case PICKED_UP:
		case PAID:
			action = "交车";
			break;
		}
		return action;
	}

	/**
	 * Scans values() in declaration order; a null code or one that matches no constant, e.g. 7,
	 * returns null.
	 */
	public static CarStatus fromInt(Integer value) {

		if (value != null) {
			for (CarStatus status : values()) {
				if (status.getValue() == value) {
					return status;
				}
			}
		}
		return null;
	}
}
