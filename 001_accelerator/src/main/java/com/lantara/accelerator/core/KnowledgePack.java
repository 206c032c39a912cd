/*
 * Contract for a pluggable generator that seeds a Config, generates a list of strings from it, and
 * names two project archives.
 */
package com.lantara.accelerator.core;

import java.util.List;

public interface KnowledgePack {
	public String getName();
	public List<String> generate(Config configuration);
	public void initializeConfig(Config config);
	public String getParentProjectArchiveName();
	public String getRuleTestProjectArchiveName();
}
