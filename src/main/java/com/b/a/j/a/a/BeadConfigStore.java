/*
 * One application-wide, synchronized map from every BeadPosition to its BeadConfig.
 */
package com.b.a.j.a.a;

import com.b.a.j.a.b.BeadPosition;

import java.util.EnumMap;
import java.util.Map;

/**
 * The bead interstitial config of each slot: whose package it advertises for, its label and tag.
 */
public class BeadConfigStore {

	public static class BeadConfig {
		public String packageId;
		public String label;
		public String tag;

		public BeadConfig() {
		}

		/**
		 * Copies all three fields, so a caller can edit a copy and put it back.
		 */
		public BeadConfig(BeadConfig source) {
			packageId = source.packageId;
			label = source.label;
			tag = source.tag;
		}
	}

	private static final BeadConfigStore instance = new BeadConfigStore();

	public static BeadConfigStore getInstance() {
		return instance;
	}

	private final Map<BeadPosition, BeadConfig> configs = new EnumMap<BeadPosition, BeadConfig>(BeadPosition.class);

	private BeadConfigStore() {
		for (BeadPosition position : BeadPosition.values()) {
			// Each slot starts with a config whose fields are all null, so get does not return
			// null unless null was put.
			configs.put(position, new BeadConfig());
		}
	}

	public synchronized BeadConfig get(BeadPosition position) {
		// Returns the stored object itself, not a copy.
		return configs.get(position);
	}

	public synchronized void put(BeadPosition position, BeadConfig config) {
		configs.put(position, config);
	}
}
