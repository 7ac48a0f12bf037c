/*
 * A product's code and display name; the code is what BActivity passes to connectService.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

public class Products {
	private String productcode;
	private String name;

	public Products(String productcode, String name) {
		this.productcode = productcode;
		this.name = name;
	}

	public String getProductcode() {
		return productcode;
	}

	public String getName() {
		return name;
	}
}
