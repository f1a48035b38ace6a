/*
 * Reply to an upload read from JSON: the stored link, a store id and an info completion value,
 * taken from the keys link, store_id and info_done.
 */
package com.selsator.type;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UploadResultInfo implements Serializable {
	private static final long serialVersionUID = 2719232447623491176L;

	private String link;
	private String storeId;
	private int infoCompletion;

	/**
	 * The field is named link, but its accessors are getImageLink and setImageLink.
	 */
	public String getImageLink() {
		return link;
	}

	@JsonProperty("link")
	public void setImageLink(String link) {
		this.link = link;
	}

	public int getInfoCompletion() {
		return infoCompletion;
	}

	@JsonProperty("info_done")
	public void setInfoCompletion(int infoCompletion) {
		this.infoCompletion = infoCompletion;
	}

	public String getStoreId() {
		return storeId;
	}

	@JsonProperty("store_id")
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
}
