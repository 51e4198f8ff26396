/*
 * Checks how the perspective migrator adds two views to perspectives. It is driven by a preference
 * that lists the perspectives still to fix, joined by "::", and holds "done" once none remain.
 * Each test starts with only the Web perspective open and no navigator view, then sets the
 * preference and calls init. It then waits for the preference to reach the expected value. A fixed
 * perspective must show the navigator in the part stack topLeft and the minimap in topRight.
 */
package com.privavik.webclipse.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privavik.webclipse.core.WebclipseCorePlugin;
import com.privavik.webclipse.core.WebclipsePerspectiveMigrator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.WorkbenchPage;
import org.junit.Before;
import org.junit.Test;

public class PerspectiveMigrationTest {
	private static final String PREFERENCE = "webclipse.perspectivemigrate.list";
	private static final String JAVA_EE = "org.eclipse.jst.j2ee.J2EEPerspective";
	private static final String WEB = "org.eclipse.wst.web.ui.webDevPerspective";
	private static final String NAVIGATOR = "com.privavik.eclipse.meexplorer.MENavigator";
	private static final String MINIMAP = "com.privavik.eclipse.tools.MinimapView";
	private final IPreferenceStore store = WebclipseCorePlugin.getDefault().getPreferenceStore();

	@Before
	public void openOnlyTheWebPerspective() throws WorkbenchException {
		TestUtil.page().closeAllPerspectives(false, false);
		show(WEB);
		assertNull(TestUtil.page().findView(NAVIGATOR));
	}

	private void show(String perspectiveId) throws WorkbenchException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.showPerspective(perspectiveId, workbench.getActiveWorkbenchWindow());
	}

	private void assertViewsAdded() {
		assertEquals("topLeft", stackOf(NAVIGATOR));
		assertEquals("topRight", stackOf(MINIMAP));
	}

	private String stackOf(String viewId) {
		WorkbenchPage page = (WorkbenchPage) TestUtil.page();
		// Reads the id of the part stack that holds the view through internal workbench types, so
		// it assumes the view is open in the active perspective.
		return page.findPart(page.findView(viewId)).getCurSharedRef().getParent().getElementId();
	}

	private void waitForPreference(String value) {
		TestUtil.waitFor(() -> value.equals(store.getString(PREFERENCE)));
		assertEquals(value, store.getString(PREFERENCE));
	}

	@Test
	public void initFixesTheOpenWebPerspective() {
		// With an empty list and the Web perspective open, init must still fix that perspective
		// and end with done.
		store.setValue(PREFERENCE, "");
		WebclipsePerspectiveMigrator.getInstance().init();
		waitForPreference("done");
		assertViewsAdded();
	}

	@Test
	public void listedPerspectivesAreFixedWhenActivated() throws WorkbenchException {
		// Both perspectives are listed but only Web is open, so init fixes Web at once and leaves
		// only Java EE in the list until it is shown.
		store.setValue(PREFERENCE, JAVA_EE + "::" + WEB);
		WebclipsePerspectiveMigrator.getInstance().init();
		waitForPreference(JAVA_EE);
		assertViewsAdded();
		show(JAVA_EE);
		waitForPreference("done");
		assertViewsAdded();
	}
}
