/*
 * Holds one signature string in a public, mutable field.
 */
package com.alnotix.yczs.model;

public class CosSign {

	public String sign;
	
	public CosSign(String sign){
		this.sign = sign;
	}
}
