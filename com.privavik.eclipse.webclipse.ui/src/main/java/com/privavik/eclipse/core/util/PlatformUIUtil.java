package com.privavik.eclipse.core.util;

import com.privavik.webclipse.core.handlers.WebClipseHelpMenuCommandHandler;

public class PlatformUIUtil {

	/**
	 * Opens the URL in the workbench web browser; a failure is logged.
	 */
	public static void openLink(String url) {
		WebClipseHelpMenuCommandHandler.openWebBrowser(url);
	}
}
