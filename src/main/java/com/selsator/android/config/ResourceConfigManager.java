/*
 * Lazily creates one process-wide instance holding a single ResourceConfig set at construction.
 * Nothing in the class replaces it, so every caller gets the same object. getInstance is
 * synchronized so concurrent first calls create only one manager.
 */
package com.selsator.android.config;

/**
 * Holds the environment the app talks to.
 */
public class ResourceConfigManager {
	private static ResourceConfigManager instance;

	private ResourceConfig currentResourceConfig = new ResourceConfig("api.example/server_api",
			"chat.demo.example", 5222, "chat.demo.example", "conference.chat.demo.example");

	public static synchronized ResourceConfigManager getInstance() {
		if (instance == null) {
			instance = new ResourceConfigManager();
		}
		return instance;
	}

	public ResourceConfig getCurrentResourceConfig() {
		return currentResourceConfig;
	}
}
