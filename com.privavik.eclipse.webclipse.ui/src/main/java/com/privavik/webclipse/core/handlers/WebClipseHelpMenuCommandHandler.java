/*
 * Maps a help-menu command's id to one of three fixed web pages and opens that page in a workbench
 * browser. execute reads the id from the event, picks the matching URL constant, and passes it to
 * openWebBrowser. An id matching none of the three constants does nothing. openWebBrowser is
 * public and static, so it can also be called on its own, and it logs any failure through the core
 * plugin instead of throwing.
 */
package com.privavik.webclipse.core.handlers;

import com.privavik.webclipse.core.WebclipseCorePlugin;

import java.net.URL;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class WebClipseHelpMenuCommandHandler extends AbstractHandler {

	private final static String LEARNINGCENTER_COMMANDID = "com.privavik.webclipse.about.educationalmaterial.commandid";
	private final static String FEEDBACK_COMMANDID = "com.privavik.webclipse.about.feedbackaction.commandid";
	private final static String FORUM_COMMANDID = "com.privavik.webclipse.about.searchsupport.commandid";
	private final static String LEARNINGCENTER_URL = "https://www.vendor.example/products/webclipse/learning-center/";
	private final static String FEEDBACK_URL = "http://feedback.vendor.example/forums/309487-webclipse-suggestions";
	private final static String FORUM_URL = "https://www.vendor.example/forums/topics/webclipse/";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// The id is compared with equals below, so the event's command must have a non-null id.
		String commandID = event.getCommand().getId();
		String browserUrl = null;
		if (commandID.equals(LEARNINGCENTER_COMMANDID)) {
			browserUrl = LEARNINGCENTER_URL;
		} else if (commandID.equals(FEEDBACK_COMMANDID)) {
			browserUrl = FEEDBACK_URL;
		} else if (commandID.equals(FORUM_COMMANDID)) {
			browserUrl = FORUM_URL;
		}

		// A null URL here means none of the three ids matched, so no browser opens; the handler
		// result is null either way.
		if (browserUrl != null)
			openWebBrowser(browserUrl);
		return null;
	}

	public static void openWebBrowser(String theUrl) {
		try {
			IWorkbenchBrowserSupport browserSupport = WebclipseCorePlugin.getDefault()
					.getWorkbench().getBrowserSupport();
			IWebBrowser browser = browserSupport
					.createBrowser(IWorkbenchBrowserSupport.LOCATION_BAR | IWorkbenchBrowserSupport.NAVIGATION_BAR, null, null, null);
			browser.openURL(new URL(theUrl));
		} catch (Exception ex) {
			WebclipseCorePlugin.getDefault().log("Could not open the webpage", ex);
		}
	}

}
