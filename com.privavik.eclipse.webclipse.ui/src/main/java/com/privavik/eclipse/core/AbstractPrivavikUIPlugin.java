package com.privavik.eclipse.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class of the UI plug-ins: images kept in the image registry under their bundle path, and
 * logging to the plug-in's log.
 */
public abstract class AbstractPrivavikUIPlugin extends AbstractUIPlugin {

	/**
	 * Returns the image registered under the given bundle path, or null.
	 */
	public Image getImage(String path) {
		return getImageRegistry().get(path);
	}

	/**
	 * Registers the image file at each bundle path under that path.
	 */
	protected void addImagesToRegistry(ImageRegistry reg, String[] paths) {
		for (String path : paths) {
			reg.put(path, ImageDescriptor.createFromURL(getBundle().getEntry(path)));
		}
	}

	public void log(IStatus status) {
		getLog().log(status);
	}

	public void log(String message, Throwable e) {
		log(new Status(IStatus.ERROR, getBundle().getSymbolicName(), message, e));
	}
}
