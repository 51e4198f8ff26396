package com.privavik.eclipse.core.ui.util;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * One listener for the perspective events of every workbench window, open now or later. Its
 * methods do nothing unless overridden.
 */
public class AllInOneWorkbenchListener implements IWindowListener, IPerspectiveListener {

	/**
	 * Registers with the running workbench and each of its windows.
	 */
	public void initialize() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.addWindowListener(this);
		for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
			window.addPerspectiveListener(this);
		}
	}

	public void dispose() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.removeWindowListener(this);
		for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
			window.removePerspectiveListener(this);
		}
	}

	public void windowOpened(IWorkbenchWindow window) {
		window.addPerspectiveListener(this);
	}

	public void windowClosed(IWorkbenchWindow window) {
		window.removePerspectiveListener(this);
	}

	public void windowActivated(IWorkbenchWindow window) {
	}

	public void windowDeactivated(IWorkbenchWindow window) {
	}

	public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
	}

	public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective,
			String changeId) {
	}
}
