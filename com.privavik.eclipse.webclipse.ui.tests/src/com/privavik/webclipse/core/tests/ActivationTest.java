package com.privavik.webclipse.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.privavik.webclipse.core.WebclipseCorePlugin;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class ActivationTest {

	@Test
	public void startupExtensionActivatesThePlugin() {
		Bundle bundle = Platform.getBundle(WebclipseCorePlugin.PLUGIN_ID);
		TestUtil.waitFor(() -> bundle.getState() == Bundle.ACTIVE);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertNotNull(WebclipseCorePlugin.getDefault().getImageRegistry().get(WebclipseCorePlugin.WEBCLIPSE_ICON));
	}
}
