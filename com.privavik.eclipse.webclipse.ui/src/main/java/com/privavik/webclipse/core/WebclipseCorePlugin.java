package com.privavik.webclipse.core;

import com.privavik.eclipse.core.AbstractPrivavikUIPlugin;
import com.privavik.eclipse.core.ui.util.SafeUIJob;
import com.privavik.eclipse.core.util.PrivavikProduct;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
@SuppressWarnings("restriction")
public class WebclipseCorePlugin extends AbstractPrivavikUIPlugin implements
		IStartup {
	public static final String PLUGIN_ID = "com.privavik.eclipse.webclipse.ui";

	// keys used for themes
	public static final String WEBCLIPSE_PREF_IMAGE = "images/webclipse-logo-vertical.png";
	public static final String WEBCLIPSE_PREF_IMAGE_DARK = "images/webclipse_logo-dark.png";
	public static final String ANGULARIDE_PREF_IMAGE = "images/angular-ide-vertical.png";
	public static final String ANGULARIDE_PREF_IMAGE_DARK = "images/angular-ide-vertical-dark.png";

	// the SRC of the webclipse favicon
	public static final String WEBCLIPSE_ICON = "icons/webclipse16.png";

	// The shared instance.
	private static WebclipseCorePlugin plugin;
	private WebclipseIconInjector webclipseIconInjector;

	/**
	 * The constructor.
	 */
	public WebclipseCorePlugin() {
		super();
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance must be set before the injector is built on the next line, because
		// the injector's field initializer calls getDefault().getImage(...).
		plugin = this;

		// Built here, so its set of registered page classes is read once at activation.
		webclipseIconInjector = new WebclipseIconInjector();

		// adds the custom Webclipse filter
		SafeUIJob jobFilter = new SafeUIJob(
				"Initialize preference page injector") {
			{
				setSystem(true);
			}

			// Runs as a UI job because the display filter must be added on the UI thread. From
			// then on it sees SWT.Activate for every shell.
			protected IStatus runSafelyInUIThread(IProgressMonitor monitor) {
				Display display = PlatformUI.getWorkbench().getDisplay();
				display.addFilter(SWT.Activate, webclipseIconInjector);
				return Status.OK_STATUS;
			}
		};
		jobFilter.schedule();

		WebclipsePerspectiveMigrator.getInstance().init();
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// getDefault() returns null from here on, including while super.stop runs.
		plugin = null;
		super.stop(context);

		if (this.webclipseIconInjector != null) {
			// remove the injector as a filter when the plugin is shutting down
			final Display display = PlatformUI.getWorkbench().getDisplay();
			if (display != null && !display.isDisposed()) {
				// Removal is deferred with asyncExec because stop is not guaranteed to run on the
				// UI thread. It is skipped when the display is already gone.
				display.asyncExec(new Runnable() {
					public void run() {
						// remove the filter
						display.removeFilter(SWT.Activate,
								WebclipseCorePlugin.this.webclipseIconInjector);
					}
				});
			}
		}

	}

	/**
	 * Returns the shared instance.
	 */
	public static WebclipseCorePlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns whether the current product is Angular IDE.
	 */
	public static boolean isAngularIDEProduct() {
		if (PrivavikProduct.getCurrentProduct() == PrivavikProduct.ANGULAR_IDE) {
			return true;
		}
		return false;
	}

	/**
	 * No work is done here. Everything this plugin sets up happens in start.
	 */
	public void earlyStartup() {
	}

	/**
	 * Initialize custom image registry.
	 */
	protected void initializeImageRegistry(ImageRegistry reg) {
		super.initializeImageRegistry(reg);
		addImagesToRegistry(reg, new String[] { WEBCLIPSE_PREF_IMAGE });
		addImagesToRegistry(reg, new String[] { WEBCLIPSE_PREF_IMAGE_DARK });
		addImagesToRegistry(reg, new String[] { ANGULARIDE_PREF_IMAGE });
		addImagesToRegistry(reg, new String[] { ANGULARIDE_PREF_IMAGE_DARK });
		addImagesToRegistry(reg, new String[] { WEBCLIPSE_ICON });
	}
}
