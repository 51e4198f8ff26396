package com.privavik.webclipse.core.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.browser.WebBrowserEditorInput;
import org.eclipse.ui.internal.browser.WebBrowserPreference;

class TestUtil {

	/**
	 * Runs the event loop until the condition holds or ten seconds pass.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!Display.getCurrent().readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Returns the controls of the given type below the parent, depth first.
	 */
	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Chooses the internal web browser and closes all editors.
	 */
	static void useInternalBrowser() {
		WebBrowserPreference.setBrowserChoice(WebBrowserPreference.INTERNAL);
		page().closeAllEditors(false);
	}

	/**
	 * Returns the URL of the active web browser editor, or null when none is active.
	 */
	static String browserUrl() {
		IEditorPart editor = page().getActiveEditor();
		if (editor == null || !(editor.getEditorInput() instanceof WebBrowserEditorInput)) {
			return null;
		}
		return ((WebBrowserEditorInput) editor.getEditorInput()).getURL().toString();
	}
}
