/*
 * Creates one shared instance on first request; it loads manifest.properties from beside the class
 * and serves views of it as lambdas. Those views are the release label and update information,
 * which is present only when an updates key exists. The auto update setting is static and kept in
 * the core plug-in's instance preferences, flushed on every change. The centrally managed flag
 * comes from a system property.
 */
package com.privavik.eclipse.webclipse.evergreen;

import com.privavik.eclipse.webclipse.evergreen.manifest.IReleaseNotes;
import com.privavik.eclipse.webclipse.evergreen.manifest.IUpdates;
import com.privavik.eclipse.webclipse.evergreen.manifest.IWebclipseManifest;
import com.privavik.webclipse.core.WebclipseCorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Knows the installed release, read from manifest.properties beside this class, and keeps the
 * auto update setting.
 */
public class EvergreenManager {
	private static final String SDC_PACKAGE_PROPERTY = "com.privavik.eclipse.webclipse.isSDCPackage";
	private static final String AUTO_UPDATES = "evergreen.autoUpdates";
	private static EvergreenManager instance;
	private final Properties manifest = new Properties();

	/**
	 * Being synchronized, two threads asking at the same time still create only one instance.
	 */
	public static synchronized EvergreenManager getInstance() {
		if (instance == null) {
			instance = new EvergreenManager();
		}
		return instance;
	}

	private EvergreenManager() {
		try (InputStream in = EvergreenManager.class.getResourceAsStream("manifest.properties")) {
			// A missing resource leaves in null and load throws, and an IOException becomes
			// unchecked, so getInstance fails.
			manifest.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public IWebclipseManifest getCurrentManifest() {
		// Only whether the updates key exists matters; its value is never read.
		return () -> manifest.getProperty("updates") == null ? null : new IUpdates() {
		};
	}

	public IReleaseNotes getReleaseNotes() {
		return () -> manifest.getProperty("releaseLabel");
	}

	/**
	 * Whether this installation is a centrally managed package.
	 */
	public static boolean isSDCPackage() {
		// Only the text "true", in any case, gives true; an unset property gives false.
		return Boolean.parseBoolean(System.getProperty(SDC_PACKAGE_PROPERTY, null));
	}

	public static boolean isAutoUpdateEnabled() {
		// While nothing is stored, auto updates count as enabled.
		return preferences().getBoolean(AUTO_UPDATES, true);
	}

	public static void setAutoUpdatesEnabled(boolean enabled) {
		IEclipsePreferences preferences = preferences();
		preferences.putBoolean(AUTO_UPDATES, enabled);
		try {
			// Flushing writes the node to its backing store; on failure the error is logged and
			// the new value stays in memory.
			preferences.flush();
		} catch (BackingStoreException e) {
			WebclipseCorePlugin.getDefault().log("Could not save the auto update setting", e);
		}
	}

	private static IEclipsePreferences preferences() {
		return InstanceScope.INSTANCE.getNode(WebclipseCorePlugin.PLUGIN_ID);
	}
}
