/*
 * Runs the help menu commands through the workbench handler service and checks where they lead.
 * Each known command must open its page in the internal web browser editor, whose input URL is
 * read back. An event for a command the handler does not know must return null and leave the page
 * without editors.
 */
package com.privavik.webclipse.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privavik.webclipse.core.handlers.WebClipseHelpMenuCommandHandler;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Before;
import org.junit.Test;

public class HelpMenuTest {

	@Before
	public void setUp() {
		// With the internal browser a page opens as an editor whose URL can be read, and closing
		// all editors first keeps an earlier page from counting as the result.
		TestUtil.useInternalBrowser();
	}

	@Test
	public void commandsOpenTheirPagesInTheWebBrowser() throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		// Each pair holds a command id, then the URL that command is expected to open.
		String[][] commandUrls = {
				{ "com.privavik.webclipse.about.educationalmaterial.commandid",
						"https://www.vendor.example/products/webclipse/learning-center/" },
				{ "com.privavik.webclipse.about.feedbackaction.commandid",
						"http://feedback.vendor.example/forums/309487-webclipse-suggestions" },
				{ "com.privavik.webclipse.about.searchsupport.commandid",
						"https://www.vendor.example/forums/topics/webclipse/" } };
		for (String[] commandUrl : commandUrls) {
			handlers.executeCommand(commandUrl[0], null);
			// The browser editor may appear only after more events run, so the loop waits before
			// it compares.
			TestUtil.waitFor(() -> commandUrl[1].equals(TestUtil.browserUrl()));
			assertEquals(commandUrl[1], TestUtil.browserUrl());
		}
	}

	@Test
	public void unknownCommandOpensNothing() throws Exception {
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		// The event uses an id the help handler has no page for, with no parameters, trigger or
		// application context.
		ExecutionEvent event = new ExecutionEvent(commands.getCommand("org.eclipse.ui.help.aboutAction"), Map.of(),
				null, null);
		assertNull(new WebClipseHelpMenuCommandHandler().execute(event));
		assertEquals(0, TestUtil.page().getEditorReferences().length);
	}
}
