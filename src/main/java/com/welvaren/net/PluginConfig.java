package com.welvaren.net;

/**
 * Names the plug-in's main class and whether its dev log is on; read by Plugin when it loads the
 * plug-in.
 */
public class PluginConfig {
	
	private final String className;
	private final boolean devLogEnabled;
	
	public PluginConfig(String className, boolean devLogEnabled) {
		this.className = className;
		this.devLogEnabled = devLogEnabled;
	}
	
	public String getClassName() {
		return className;
	}
	
	public boolean isDevLogEnabled() {
		return devLogEnabled;
	}
}
