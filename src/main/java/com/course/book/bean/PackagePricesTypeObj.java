/*
 * One package type with its title and price; Serializable so it can travel inside its details
 * object.
 */
package com.course.book.bean;

import java.io.Serializable;

/**
 * 套餐类型及价格
 */
public class PackagePricesTypeObj implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public double price;
}
