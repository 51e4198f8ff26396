/*
 * Gives a release's notes, reduced to the label of that release.
 */
package com.privavik.eclipse.webclipse.evergreen.manifest;

public interface IReleaseNotes {

	String getReleaseLabel();
}
