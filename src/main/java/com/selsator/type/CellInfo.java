/*
 * Holds one cell's identifying codes. All four are set by the constructor and read back only
 * through getters, with no setters to change them.
 */
package com.selsator.type;

public class CellInfo {
	private String mcc; // 国家码
	private String mnc; // 运营商
	private int cellId; // 基站id
	private int lac; // 位置区域码

	public CellInfo(String mcc, String mnc, int cellId, int lac) {
		this.mcc = mcc;
		this.mnc = mnc;
		this.cellId = cellId;
		this.lac = lac;
	}

	public String getMCC() {
		return mcc;
	}

	public String getMNC() {
		return mnc;
	}

	public int getCellId() {
		return cellId;
	}

	public int getLac() {
		return lac;
	}
}
