package com.selsator.android.group.model;

import java.util.List;

/**
 * Answer of speak/list and speak/friendlist: one page of speaks.
 */
public class Speaks extends BasePage {

	private static final long serialVersionUID = 1L;

	private List<Speak> data;

	public List<Speak> getData() {
		return data;
	}

	public void setData(List<Speak> data) {
		this.data = data;
	}
}
