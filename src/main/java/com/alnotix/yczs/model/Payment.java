/*
 * Payment states with integer codes; fromInt maps a code back to its constant and returns null for
 * null or unmatched codes.
 */
package com.alnotix.yczs.model;

public enum Payment {

	NOT_PAY(0),
	PAID_DEPOSIT(1),
	PAID(2);
	
	private int value;
	
	private Payment(int value){
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	public static Payment fromInt(Integer value){
		if (null != value) {
			for(Payment payment: values()){
				if (payment.getValue() == value) {
					return payment;
				}
			}
		}
		return null;
	}

}
