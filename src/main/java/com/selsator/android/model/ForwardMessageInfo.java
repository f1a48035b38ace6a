/*
 * A serializable holder for a forwarded message's body, voice duration and image or audio flags.
 */
package com.selsator.android.model;

import java.io.Serializable;

public class ForwardMessageInfo implements Serializable{
	
	private static final long serialVersionUID = -9130087830159098658L;
	public String msgBody;
	public long chatVoiceTime;
	public boolean isImageMsg=false;
	public boolean isAudioMsg=false;
}
