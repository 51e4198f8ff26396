/*
 * Exposes the platform's shared OK status under a local name.
 */
package com.privavik.eclipse.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class StatusInfo {
	public static final IStatus OK_STATUS = Status.OK_STATUS;
}
