package com.privavik.webclipse.core.tests;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;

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
}
