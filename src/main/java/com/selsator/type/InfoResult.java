/*
 * Extends Info with a single TypeSuccess payload held in the data field.
 */
package com.selsator.type;

public class InfoResult extends Info {
	private TypeSuccess data;

	public TypeSuccess getData() {
		return data;
	}

	public void setData(TypeSuccess data) {
		this.data = data;
	}
}
