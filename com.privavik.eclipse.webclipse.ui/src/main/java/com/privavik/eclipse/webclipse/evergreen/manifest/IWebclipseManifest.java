package com.privavik.eclipse.webclipse.evergreen.manifest;

/**
 * The manifest of a release.
 */
public interface IWebclipseManifest {

	/**
	 * Returns the release's update information, or null when it has none.
	 */
	IUpdates getUpdates();
}
