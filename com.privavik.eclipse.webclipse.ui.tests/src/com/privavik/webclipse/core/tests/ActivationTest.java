/*
 * Checks, in a running workbench, that the core plug-in starts on its own and finishes its startup
 * work. The bundle must become active, the plug-in icon must be in the image registry, and the
 * perspective migration must mark its preference as done.
 */
package com.privavik.webclipse.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.privavik.webclipse.core.WebclipseCorePlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class ActivationTest {

	@Test
	public void startupExtensionActivatesThePluginAndItsMigration() {
		Bundle bundle = Platform.getBundle(WebclipseCorePlugin.PLUGIN_ID);
		// waitFor only runs the event loop and gives up after ten seconds without failing, so the
		// assertion after it is what fails the test.
		TestUtil.waitFor(() -> bundle.getState() == Bundle.ACTIVE);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertNotNull(WebclipseCorePlugin.getDefault().getImageRegistry().get(WebclipseCorePlugin.WEBCLIPSE_ICON));
		IPreferenceStore store = WebclipseCorePlugin.getDefault().getPreferenceStore();
		TestUtil.waitFor(() -> "done".equals(store.getString("webclipse.perspectivemigrate.list")));
		assertEquals("done", store.getString("webclipse.perspectivemigrate.list"));
	}
}
