/*
 * Lists the home list categories; serialize and deserialize are empty, so no value is written or
 * read.
 */
package com.selsator.home.fragment;

import com.sina.mgp.framework.utils.Input;
import com.sina.mgp.framework.utils.Output;
import com.sina.mgp.framework.utils.Serializable;

import java.io.IOException;

public enum EHome implements Serializable{
	gameing,
	activity,
	elite,
	waterfall,
	paly_study,
	DEFAULT ;

	@Override
	public void serialize(Output out) throws IOException {
		
	}

	@Override
	public void deserialize(Input in) throws IOException {
		
	}
	
}
