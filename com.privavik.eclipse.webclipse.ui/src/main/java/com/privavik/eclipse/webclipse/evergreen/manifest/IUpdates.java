package com.privavik.eclipse.webclipse.evergreen.manifest;

/**
 * The update information of a release manifest.
 */
public interface IUpdates {
}
