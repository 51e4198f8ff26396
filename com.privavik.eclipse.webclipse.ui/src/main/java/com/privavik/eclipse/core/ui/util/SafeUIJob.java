package com.privavik.eclipse.core.ui.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * A UI job whose failure ends in an error status instead of an exception.
 */
public abstract class SafeUIJob extends UIJob {

	public SafeUIJob(String name) {
		super(name);
	}

	@Override
	public IStatus runInUIThread(IProgressMonitor monitor) {
		try {
			return runSafelyInUIThread(monitor);
		} catch (RuntimeException e) {
			return Status.error(getName() + " failed", e);
		}
	}

	protected abstract IStatus runSafelyInUIThread(IProgressMonitor monitor);
}
