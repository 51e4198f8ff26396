/*
 * Implements the workbench early-startup hook with a callback that does nothing.
 */
package com.privavik.webclipse.core;

import org.eclipse.ui.IStartup;

public class WebclipseCoreStartup implements IStartup {

	public void earlyStartup() {
		// do nothing
	}
}
